/*
 * Drives CommonDialog through its Builder inside a Robolectric activity and checks the inflated
 * views by id. One test shows a full dialog and clicks both buttons. The others build without
 * showing and check how an empty dialog and a custom content view change what is visible.
 */
package cn.bratetra.pieuilibs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.bratetra.pieuilibs.R;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void buildShowsTitleMessageAndButtonsThatRunTheirListeners() {
        ColorDrawable icon = new ColorDrawable(Color.GREEN);
        // Records the listeners' calls in order, so the last assertion proves each ran once,
        // confirm before cancel.
        StringBuilder clicks = new StringBuilder();
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle("Update").setTitleIcon(icon).setMessage("A new version is out")
                .setNegativeButton("Later", v -> clicks.append("cancel "))
                .setPositiveButton("Install", v -> clicks.append("confirm "))
                .setPositiveTextColor(Color.RED).setNegativeBgColor(Color.BLUE)
                .build();
        dialog.show();

        TextView title = dialog.findViewById(R.id.tv_common_dialog_title);
        assertEquals("Update", title.getText().toString());
        // Index 1 of the relative compound drawables is the top slot, so the icon sits above the
        // title text and is the same instance that was passed in.
        assertSame(icon, title.getCompoundDrawablesRelative()[1]);
        assertEquals("A new version is out", ((TextView) dialog.findViewById(R.id.tv_common_dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_btn_layout).getVisibility());
        TextView sure = dialog.findViewById(R.id.tv_common_dialog_sure);
        TextView cancel = dialog.findViewById(R.id.tv_common_dialog_cancel);
        assertEquals(Color.RED, sure.getCurrentTextColor());
        // The negative colour is read back through a GradientDrawable, so the cancel button's
        // background must be one for this cast to pass.
        assertEquals(Color.BLUE, ((GradientDrawable) cancel.getBackground()).getColor().getDefaultColor());
        // The window width is 80% of the screen width, truncated to int; a 480 px wide screen
        // would give 384.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8), dialog.getWindow().getAttributes().width);

        sure.performClick();
        assertTrue("confirm leaves the dialog open", dialog.isShowing());
        cancel.performClick();
        assertFalse("cancel dismisses", dialog.isShowing());
        assertEquals("confirm cancel ", clicks.toString());
    }

    @Test
    public void withoutTitleOrContentTheIconIsDroppedAndTheNoContentTextShows() {
        // The dialog is built but never shown, yet the lookups below still work, which relies on
        // build() having set the dialog's content.
        CommonDialog dialog = new CommonDialog.Builder(activity).setTitleIcon(new ColorDrawable(Color.GREEN)).build();
        TextView title = dialog.findViewById(R.id.tv_common_dialog_title);
        assertEquals(View.GONE, title.getVisibility());
        // Only an icon was given; with no title text the icon is removed from the top slot as well
        // as the title being hidden.
        assertEquals(null, title.getCompoundDrawablesRelative()[1]);
        assertEquals(activity.getString(R.string.common_dialog_no_content),
                ((TextView) dialog.findViewById(R.id.tv_common_dialog_message)).getText().toString());
        // With no button set, the whole button row is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_btn_layout).getVisibility());
    }

    @Test
    public void aCustomViewShowsWhenThereIsNoMessage() {
        TextView custom = new TextView(activity);
        CommonDialog dialog = new CommonDialog.Builder(activity).setContentView(custom).build();
        View customRoot = dialog.findViewById(R.id.ll_custom_layout);
        assertEquals(View.VISIBLE, customRoot.getVisibility());
        // The custom view is added directly into ll_custom_layout, with no container between them.
        assertSame(customRoot, custom.getParent());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_common_dialog_message).getVisibility());
    }
}
