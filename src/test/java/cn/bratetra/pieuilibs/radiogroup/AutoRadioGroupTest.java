/*
 * Lays out an AutoRadioGroup at a fixed width and checks that its children wrap into rows, with
 * padding and margins chosen so every coordinate is distinct.
 */
package cn.bratetra.pieuilibs.radiogroup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoRadioGroupTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Measures at exactly 300 px wide with unbounded height, so the measured height is whatever
     * the rows need, then lays out at that size.
     */
    private void measureAndLayout(AutoRadioGroup group) {
        group.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, 300, group.getMeasuredHeight());
    }

    @Test
    public void childrenFlowIntoRowsThatWrapAtTheWidthAndGoneChildrenTakeNoRoom() {
        AutoRadioGroup group = new AutoRadioGroup(activity);
        group.setPadding(10, 10, 10, 10);
        RadioButton[] buttons = new RadioButton[4];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new RadioButton(activity);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(100, 40);
            params.leftMargin = 5;
            params.bottomMargin = 2;
            group.addView(buttons[i], params);
        }
        measureAndLayout(group);
        // 10 + 2 * 105 fits in 300 - 10; a third child does not
        assertEquals(120, buttons[1].getLeft());
        // The third child wraps to padding 10 plus margin 5 = 15, one row down at 10 + 40 + 2
        // bottom margin = 52.
        assertEquals(15, buttons[2].getLeft());
        assertEquals(52, buttons[2].getTop());
        assertEquals(10 + 42 + 42 + 10, group.getMeasuredHeight());

        buttons[1].setVisibility(View.GONE);
        buttons[3].setVisibility(View.GONE);
        measureAndLayout(group);
        // With children 1 and 3 gone, child 2 moves up beside child 0 at 15 + 105 = 120 on the
        // first row, and the group is one row tall.
        assertEquals(120, buttons[2].getLeft());
        assertEquals(10, buttons[2].getTop());
        assertEquals(10 + 42 + 10, group.getMeasuredHeight());
    }
}
