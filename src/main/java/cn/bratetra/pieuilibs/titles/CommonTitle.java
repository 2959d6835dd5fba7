/*
 * Builds a title bar by inflating a fixed layout into this RelativeLayout, then styling its title
 * text, title indicator image, center area and three buttons (left, right, other) from XML
 * attributes. The constructor sets default sizes first and only then inflates and reads
 * attributes, so each attribute lookup falls back to those defaults. Clicks on the three buttons
 * and the center area all go to this view's onClick. It maps the clicked view to a CommonTitleBtn
 * value and forwards it to the single registered OnTitleBtnClickListener. Getters hand out the
 * inner views for changes after construction.
 */
package cn.bratetra.pieuilibs.titles;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratetra.pieuilibs.R;

public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    /**
     * All three come from the inflated layout; left and right default to visible, while other
     * defaults to hidden unless its visible attribute is set.
     */
    private Button mBtnLeft, mBtnRight, mBtnOther;
    private TextView mTvTitle;
    private ImageView mIvTitleSelect;  // 标题小三角
    // common_title 高度
    private int mCommonTitleHeight;
    /**
     * Used only as fallbacks when the matching size attribute is missing, in the units setTextSize
     * expects.
     */
    private int mCommonTitleTextSize;
    private int mCommonBtnTextSize;
    // 按钮点击监听器
    private OnTitleBtnClickListener mBtnClickListener;
    // 中间区域 布局
    private LinearLayout mLlCenterLayout;

    public CommonTitle(Context context) {
        // Delegates with null attrs, so no XML values are supplied and the attribute reads below
        // mostly return their coded defaults.
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initAttrs, because the attribute reads there use these fields as their
        // fallback values.
        initDefValue(context);
        initAttrs(context, attrs);
    }

    /**
     * 初始化默认值
     *
     * @param context
     */
    private void initDefValue(Context context) {
        // 45dp 默认高度
        mCommonTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                45, context.getResources().getDisplayMetrics());
        // 15sp 默认字体大小 (setTextSize takes sp, so the sizes stay in sp)
        mCommonTitleTextSize = 15;
        // 14sp 默认按钮文字字体大小
        mCommonBtnTextSize = 14;
    }

    /**
     * 自定义属性的初始化
     *
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // Inflates with this view as parent and attaches the result, so the findViewById calls
        // below search the newly added children; each id must exist in that layout, or the
        // setOnClickListener calls below throw NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.common_title_layout, this, true);
        mBtnLeft = findViewById(R.id.common_btn_left);
        mBtnRight = findViewById(R.id.common_btn_right);
        mBtnOther = findViewById(R.id.common_btn_other);
        mTvTitle = findViewById(R.id.common_tv_title);
        mIvTitleSelect = findViewById(R.id.iv_title_select);
        mLlCenterLayout = findViewById(R.id.ll_center_layout);

        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mBtnOther.setOnClickListener(this);
        mLlCenterLayout.setOnClickListener(this);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonTitle);
        if (array != null) {
            // title 高度
            mCommonTitleHeight = array.getInt(R.styleable.CommonTitle_common_title_height, mCommonTitleHeight);
            // getResourceId returns the -1 default when the attribute is absent, so the > -1 test
            // applies a background only when one was given; the same pattern guards each drawable
            // below.
            int layout_background = array.getResourceId(R.styleable.CommonTitle_common_title_background, -1);
            if (layout_background > -1) {
                // 设置背景
                this.setBackgroundResource(layout_background);
            }
            // 标题内容
            String title = array.getString(R.styleable.CommonTitle_common_title_text);
            if (!TextUtils.isEmpty(title))
                mTvTitle.setText(title);
            // 标题字体大小
            int title_textSize = array.getInt(R.styleable.CommonTitle_common_title_textSize, mCommonTitleTextSize);
            // The size comes from getInt and goes to setTextSize in sp: a value of 18 in XML gives
            // 18sp text, and a missing attribute gives 15sp.
            mTvTitle.setTextSize(title_textSize);
            // 标题 字体颜色
            int title_textColor = array.getColor(R.styleable.CommonTitle_common_title_textColor, Color.WHITE);
            // The color is always applied, white when unset, so it replaces any text color set in
            // the inflated layout.
            mTvTitle.setTextColor(title_textColor);
            // 标题小三角是否可见
            boolean title_drawable_visible = array.getBoolean(R.styleable.CommonTitle_common_title_drawable_visible, false);
            // 小三角的背景
            int title_drawable = array.getResourceId(R.styleable.CommonTitle_common_title_drawable, -1);
            // A hidden indicator uses GONE and gives up its space, unlike the buttons below, which
            // stay INVISIBLE.
            mIvTitleSelect.setVisibility(title_drawable_visible ? VISIBLE : GONE);
            // title 小三角的背景
            if (title_drawable > -1) {
                mIvTitleSelect.setBackgroundResource(title_drawable);
            }
            int center_layout_background = array.getResourceId(R.styleable.CommonTitle_common_title_centerbg, 0);
            if (center_layout_background > -1) {
                // 设置 居中区域背景
                mLlCenterLayout.setBackgroundResource(center_layout_background);
            }
            // 左边按钮文字内容
            String leftText = array.getString(R.styleable.CommonTitle_common_left_btn_text);
            // 左边按钮 字体大小
            int leftBtn_textSize = array.getInt(R.styleable.CommonTitle_common_left_btn_textSize, mCommonBtnTextSize);
            // 左边 按钮文字颜色
            int leftBtn_textColor = array.getColor(R.styleable.CommonTitle_common_left_btn_textColor, Color.WHITE);
            // 左边按钮是否可见
            boolean leftBtn_visibile = array.getBoolean(R.styleable.CommonTitle_common_left_btn_visible, true);
            // 左边按钮背景
            int leftBtn_background = array.getResourceId(R.styleable.CommonTitle_common_left_btn_drawable, -1);
            // Size and color are applied only together with text, so a size or color attribute
            // given without a text attribute leaves the left button unchanged.
            if (!TextUtils.isEmpty(leftText)) {
                mBtnLeft.setText(leftText);
                mBtnLeft.setTextSize(leftBtn_textSize);
                mBtnLeft.setTextColor(leftBtn_textColor);
            }
            // 是否可见   不可见时使用 INVISIBLE，仍占据位置
            mBtnLeft.setVisibility(leftBtn_visibile ? VISIBLE : INVISIBLE);
            // 左边 按钮背景
            if (leftBtn_background > -1)
                mBtnLeft.setBackgroundResource(leftBtn_background);
            // 右边 按钮内容
            String rightText = array.getString(R.styleable.CommonTitle_common_right_btn_text);
            // 右边按钮字体大小
            int rightBtn_textSize = array.getInt(R.styleable.CommonTitle_common_right_btn_textSize, mCommonBtnTextSize);
            // 右边 按钮字体颜色
            int rightBtn_textColor = array.getColor(R.styleable.CommonTitle_common_right_btn_textColor, Color.WHITE);
            // 右边按钮是否可见
            boolean rightBtn_visibile = array.getBoolean(R.styleable.CommonTitle_common_right_btn_visible, true);
            // 右边按钮背景
            int rightBtn_background = array.getResourceId(R.styleable.CommonTitle_common_right_btn_drawable, -1);
            // Same rule as the left button: size and color follow only when text is present.
            if (!TextUtils.isEmpty(rightText)) {
                mBtnRight.setText(rightText);
                mBtnRight.setTextSize(rightBtn_textSize);
                mBtnRight.setTextColor(rightBtn_textColor);
            }
            mBtnRight.setVisibility(rightBtn_visibile ? VISIBLE : INVISIBLE);
            // 右边按钮背景
            if (rightBtn_background > -1)
                mBtnRight.setBackgroundResource(rightBtn_background);

            // 右边1 按钮内容
            String otherText = array.getString(R.styleable.CommonTitle_common_other_btn_text);
            // 右边1 按钮字体大小
            int otherBtn_textSize = array.getInt(R.styleable.CommonTitle_common_other_btn_textSize, mCommonBtnTextSize);
            // 右边1 按钮字体颜色
            int otherBtn_textColor = array.getColor(R.styleable.CommonTitle_common_other_btn_textColor, Color.WHITE);
            // 右边1按钮是否可见
            boolean otherBtn_visibile = array.getBoolean(R.styleable.CommonTitle_common_other_btn_visible, false);
            // 右边1按钮背景
            int otherBtn_background = array.getResourceId(R.styleable.CommonTitle_common_other_btn_drawable, -1);
            if (!TextUtils.isEmpty(otherText)) {
                mBtnOther.setText(otherText);
                mBtnOther.setTextSize(otherBtn_textSize);
                mBtnOther.setTextColor(otherBtn_textColor);
            }
            // Unlike left and right, this button's visible attribute defaults to false.
            mBtnOther.setVisibility(otherBtn_visibile ? VISIBLE : INVISIBLE);
            // 右边1按钮背景
            if (otherBtn_background > -1)
                mBtnOther.setBackgroundResource(otherBtn_background);
            // Called only after every attribute has been read; the array must not be used after
            // recycling.
            array.recycle();
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Used when a child is added without layout params: width wraps content and height is
        // mCommonTitleHeight at call time, e.g. the 45dp default is 135px on a screen with density
        // 3.0.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, mCommonTitleHeight);
    }

    /**
     * 设置中间标题文字
     *
     * @param title 标题
     */
    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Gives callers the indicator image so they can change its drawable or visibility after
     * construction.
     */
    public ImageView getTitleDrawable() {
        return mIvTitleSelect;
    }

    /***
     * 设置左边按钮文字
     *
     * @param leftText 文字
     */
    public void setLeftBtnText(String leftText) {
        mBtnLeft.setText(leftText);
    }

    /***
     * 设置右边按钮文字
     *
     * @param rightText 文字
     */
    public void setRightBtnText(String rightText) {
        mBtnRight.setText(rightText);
    }

    /**
     * Returns the live inner view, so changes made through it act directly on the bar.
     */
    public Button getmBtnLeft() {
        return mBtnLeft;
    }

    public Button getmBtnRight() {
        return mBtnRight;
    }

    public Button getmBtnOther() {
        return mBtnOther;
    }

    public TextView getmTvTitle() {
        return mTvTitle;
    }

    /**
     * 按钮点击监听器
     */
    public interface OnTitleBtnClickListener {
        /**
         * btn names which of the four clickable areas fired, and view is that clicked child
         * itself.
         */
        void onTitleBtnClick(CommonTitleBtn btn, View view);
    }

    /**
     * 按钮事件的监听设置
     *
     * @param listener
     */
    public void setOnTitleBtnClickListener(OnTitleBtnClickListener listener) {
        // Only one listener is kept: a later call replaces the earlier one, and passing null stops
        // all callbacks.
        this.mBtnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on the four registered views are ignored.
        if (mBtnClickListener != null) {
            // View does not override equals, so each test is an identity check against a stored
            // child; a view that matches none of the four sends nothing.
            if (v.equals(mBtnLeft)) {
                mBtnClickListener.onTitleBtnClick(CommonTitleBtn.LEFT, v);
            } else if (v.equals(mBtnRight)) {
                mBtnClickListener.onTitleBtnClick(CommonTitleBtn.RIGHT, v);
            } else if (v.equals(mBtnOther)) {
                mBtnClickListener.onTitleBtnClick(CommonTitleBtn.OTHER, v);
            } else if (v.equals(mLlCenterLayout)) {
                mBtnClickListener.onTitleBtnClick(CommonTitleBtn.CENTER, v);
            }
        }
    }

    /**
     * 按钮点击事件 枚举
     */
    public enum CommonTitleBtn {
        /**
         * onClick sends exactly one of these per click, with CENTER standing for the center layout
         * rather than a button.
         */
        LEFT, RIGHT, OTHER, CENTER
    }
}
