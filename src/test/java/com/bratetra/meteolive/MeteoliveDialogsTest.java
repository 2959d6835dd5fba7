/*
 * Robolectric tests for the app's two dialog classes, run against a bare Activity that each test
 * instance builds. The alert dialog test shows the dialog and lets the main looper run so its
 * views are laid out. It then taps each button through its parent frame and checks that the
 * positive and negative listeners fire in that order with the matching which codes. The progress
 * dialog test sets the bar and its text after show, then clicks the cancel view directly.
 */
package com.bratetra.meteolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratetra.meteolive.view.CommonAlertDialog;
import com.bratetra.meteolive.view.StyleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeteoliveDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void commonAlertDialogShowsTheTitleAndItsButtonsCallTheirListeners() {
        List<Integer> which = new ArrayList<>();
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(activity).setTitle("Download the new map?")
                .setPositiveButton("Yes", (d, w) -> which.add(w))
                .setNegativeButton("No", (d, w) -> which.add(w))
                .create();
        dialog.show();
        assertEquals("Download the new map?", ((TextView) dialog.findViewById(R.id.common_tips)).getText().toString());
        // The dialog must not close on a back press or an outside tap.
        assertFalse(shadowOf(dialog).isCancelable());
        // Idling the main looper lets pending layout run; before it runs the label has no width
        // and the check in tapTheWordOn fails.
        shadowOf(Looper.getMainLooper()).idle();
        // The words read back are the ones the layout shows over each button, not the Yes and No
        // labels given to the builder.
        assertEquals("确定", tapTheWordOn(dialog.findViewById(R.id.common_alertdialog_confirm)));
        assertEquals("取消", tapTheWordOn(dialog.findViewById(R.id.common_alertdialog_cancel)));
        // BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2, so the list must read [-1, -2]; a tap
        // that missed its button would leave its code out.
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), which);
    }

    /** Reads the word laid over a button and taps at the word's centre, as a finger would. */
    private static String tapTheWordOn(View button) {
        ViewGroup frame = (ViewGroup) button.getParent();
        // Index 1 is the label laid over the button; the button itself is another child of the
        // same frame.
        TextView word = (TextView) frame.getChildAt(1);
        float x = word.getLeft() + word.getWidth() / 2f, y = word.getTop() + word.getHeight() / 2f;
        // The label must have a width, and its centre must lie before the button's right and
        // bottom edges, or the tap would land outside the button.
        assertTrue(word.getWidth() > 0 && x < button.getRight() && y < button.getBottom());
        // The down event and then the up event at the same point, ten milliseconds later, complete
        // a click; a down alone would not fire the listener.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return word.getText().toString();
    }

    @Test
    public void styleDialogShowsProgressAndItsCancelButtonCallsTheListener() {
        boolean[] cancelled = {false};
        StyleDialog dialog = new StyleDialog(activity);
        dialog.setNegativeButton(v -> cancelled[0] = true);
        dialog.show();
        dialog.setBarProgress(40);
        dialog.setProgressText("40%");
        assertEquals(40, ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("40%", ((TextView) dialog.findViewById(R.id.textview_progress_bar)).getText().toString());
        dialog.findViewById(R.id.dialog_button_cancel_tv).performClick();
        assertTrue(cancelled[0]);
    }
}
