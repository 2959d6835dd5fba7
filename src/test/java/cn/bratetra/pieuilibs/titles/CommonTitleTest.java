/*
 * Builds CommonTitle once from a Robolectric attribute set and once with no attributes. It checks
 * the visibility, text, colour and background the constructor derives. It then checks that the
 * setters change the texts and that each tapped area reports itself to the listener as a
 * CommonTitleBtn value.
 */
package cn.bratetra.pieuilibs.titles;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.bratetra.pieuilibs.R;

@RunWith(RobolectricTestRunner.class)
public class CommonTitleTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void attributesSetTheBarAndEachClickNamesItsArea() {
        // Attribute values are given as the strings XML would hold; #ff0000 resolves to Color.RED
        // and the drawable reference to R.drawable.btn_confirm.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.common_title_text, "Forecast")
                .addAttribute(R.attr.common_title_textColor, "#ff0000")
                .addAttribute(R.attr.common_title_drawable_visible, "true")
                .addAttribute(R.attr.common_left_btn_text, "Back")
                .addAttribute(R.attr.common_left_btn_textColor, "#00ff00")
                .addAttribute(R.attr.common_right_btn_visible, "false")
                .addAttribute(R.attr.common_other_btn_visible, "true")
                .addAttribute(R.attr.common_other_btn_drawable, "@drawable/btn_confirm")
                .build();
        CommonTitle title = new CommonTitle(activity, attrs);
        assertEquals("Forecast", title.getmTvTitle().getText().toString());
        assertEquals(Color.RED, title.getmTvTitle().getCurrentTextColor());
        assertEquals(View.VISIBLE, title.getTitleDrawable().getVisibility());
        assertEquals("Back", title.getmBtnLeft().getText().toString());
        assertEquals(Color.GREEN, title.getmBtnLeft().getCurrentTextColor());
        // A false right-button flag hides the button with INVISIBLE, which keeps its space, rather
        // than GONE.
        assertEquals(View.INVISIBLE, title.getmBtnRight().getVisibility());
        assertEquals(View.VISIBLE, title.getmBtnOther().getVisibility());
        // The other button's background is checked by the resource id it was created from.
        assertEquals(R.drawable.btn_confirm, org.robolectric.Shadows.shadowOf(title.getmBtnOther().getBackground()).getCreatedFromResId());

        title.setTitleText("Radar");
        title.setLeftBtnText("Close");
        title.setRightBtnText("Map");
        assertEquals("Radar", title.getmTvTitle().getText().toString());
        assertEquals("Close", title.getmBtnLeft().getText().toString());
        assertEquals("Map", title.getmBtnRight().getText().toString());

        List<CommonTitle.CommonTitleBtn> clicks = new ArrayList<>();
        // The listener gets the enum naming the area plus the clicked view; only the enum is
        // recorded, in click order.
        title.setOnTitleBtnClickListener((btn, view) -> clicks.add(btn));
        title.getmBtnLeft().performClick();
        title.getmBtnRight().performClick();
        title.getmBtnOther().performClick();
        // The centre layout itself is clickable and reports CENTER.
        title.findViewById(R.id.ll_center_layout).performClick();
        assertEquals(List.of(CommonTitle.CommonTitleBtn.LEFT, CommonTitle.CommonTitleBtn.RIGHT,
                CommonTitle.CommonTitleBtn.OTHER, CommonTitle.CommonTitleBtn.CENTER), clicks);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void withoutAttributesTheDefaultsHold() {
        CommonTitle title = new CommonTitle(activity);
        assertEquals(View.GONE, title.getTitleDrawable().getVisibility());
        assertEquals(View.VISIBLE, title.getmBtnLeft().getVisibility());
        assertEquals(View.VISIBLE, title.getmBtnRight().getVisibility());
        assertEquals(View.INVISIBLE, title.getmBtnOther().getVisibility());
        assertEquals(Color.WHITE, title.getmTvTitle().getCurrentTextColor());
        // 15sp at xhdpi (density 2) is 30 px
        assertEquals(30f, title.getmTvTitle().getTextSize(), 0.01f);
    }
}
