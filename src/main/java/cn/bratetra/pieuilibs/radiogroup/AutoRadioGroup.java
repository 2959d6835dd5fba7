/*
 * Lays out a RadioGroup's children in wrapping rows instead of one line. onMeasure and onLayout
 * make the same left-to-right pass over children that are not GONE. Each child takes its width
 * plus its horizontal margins, and when that would pass the width minus horizontal padding, it
 * starts a new row below the current row's tallest child. onMeasure sizes the group from this pass
 * and onLayout repeats it to place the children, so the two wrap tests must stay in step.
 */
package cn.bratetra.pieuilibs.radiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class AutoRadioGroup extends RadioGroup {
    private int mChildCount;

    private int mRows;

    private int[] mCountPerRow;

    public AutoRadioGroup(Context context) {
        super(context);
    }

    public AutoRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 采用流式布局作为RadioGroup的展示
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthsize = MeasureSpec.getSize(widthMeasureSpec);
        int heightsize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;// 自己测量的
        int height = 0;// 自己测量的

        int cWidth = 0;
        int cHeight = 0;

        int cCount = getChildCount();

        int cL = 0;
        int cR = 0;
        // Children are measured first so the measured sizes read below are current for this pass.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        MarginLayoutParams cParams = null;

        // 当前行的宽高
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            // GONE children take no room, as in onLayout.
            if (childView.getVisibility() == GONE) {
                continue;
            }
            cWidth = childView.getMeasuredWidth();
            cHeight = childView.getMeasuredHeight();

            // The cast holds because RadioGroup's layout params extend MarginLayoutParams.
            cParams = (MarginLayoutParams) childView.getLayoutParams();

            cL = lineWidth + cParams.leftMargin;
            cR = cL + cWidth + cParams.rightMargin;

            // Example: widthsize 300, padding 10 per side, and children 100 wide with margins of
            // 5. The third child would end at 330, plus 20 of padding is 350 > 300, so it wraps
            // and the first row keeps a width of 220.
            if (cR + getPaddingLeft() + getPaddingRight() > widthsize) {// 换行
                width = Math.max(lineWidth, width);// 上一行的宽度
                lineWidth = cWidth + cParams.leftMargin + cParams.rightMargin;
                // For an oversized first child lineHeight is still 0, so no empty row is added
                // above it.
                height += lineHeight;
                lineHeight = cHeight + cParams.topMargin + cParams.bottomMargin;

            } else {// 不换行
                lineWidth += cWidth + cParams.leftMargin + cParams.rightMargin;
                lineHeight = Math.max(lineHeight, cHeight + cParams.topMargin + cParams.bottomMargin);
            }

        }
        // 最后一行
        width = Math.max(width, lineWidth);
        // The last row never meets a wrap, so its width and height are added after the loop.
        height += lineHeight;
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        // 设置自己的大小
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthsize : width, (heightMode == MeasureSpec.EXACTLY) ? heightsize : height);
    }


    private int[] rowLengths;

    /**
     * preLeft is where the next child's left margin begins and preTop is the top of the current
     * row. In the example above, the third child fails 230 + 110 + 10 > 300, so preLeft resets to
     * 10 and preTop drops by the first row's height.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int preLeft = getPaddingLeft();
        int preTop = getPaddingTop();
        Log.d("ajax_onLayout", "preLeft:" + preLeft);
        //换行后的高度
        int lineHeight = 0;
        int cL = 0;
        int cT = 0;
        int cR = 0;
        int cB = 0;
        for (int i = 0; i < childCount; i++) {
            View cView = getChildAt(i);
            // INVISIBLE children still take their place so the rows match onMeasure, while GONE
            // ones are skipped.
            if (cView.getVisibility() == View.VISIBLE || cView.getVisibility() == INVISIBLE) {
                MarginLayoutParams cParams = (MarginLayoutParams) cView.getLayoutParams();
                if (preLeft + cParams.leftMargin + cParams.rightMargin + cView.getMeasuredWidth() + getPaddingRight() > r - l) {
                    preLeft = getPaddingLeft();
                    preTop += lineHeight;    //记录换行后的高度
                    lineHeight = getChildAt(i).getMeasuredHeight()+cParams.topMargin+cParams.bottomMargin;

                } else {
                    lineHeight = Math.max(lineHeight, cView.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin);
                }

                cL = preLeft+cParams.leftMargin;
                Log.d("ajax_onLayout", "left:" + cL);
                cT = preTop+cParams.topMargin;
                cR = cL+cView.getMeasuredWidth();
                cB = cT+cView.getMeasuredHeight();
                cView.layout(cL, cT, cR, cB);
                //叠加左侧
                preLeft = preLeft + cParams.leftMargin + cView.getMeasuredWidth() + cParams.rightMargin;
            }
        }
    }

}
