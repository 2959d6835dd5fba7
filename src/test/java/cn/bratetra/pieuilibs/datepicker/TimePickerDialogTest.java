/*
 * Checks the picker through its public surface. Each test builds a shown dialog with given bounds
 * and start time, moves wheels by item index and confirms. The result is compared with a time
 * built the same way getSelectedMillseconds builds one. The last test drives a standalone
 * WheelView with synthetic touch events and checks the exact order of change, click and scroll
 * events.
 */
package cn.bratetra.pieuilibs.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.bratetra.pieuilibs.R;
import cn.bratetra.pieuilibs.datepicker.data.Type;
import cn.bratetra.pieuilibs.wheel.OnWheelChangedListener;
import cn.bratetra.pieuilibs.wheel.OnWheelClickedListener;
import cn.bratetra.pieuilibs.wheel.OnWheelScrollListener;
import cn.bratetra.pieuilibs.wheel.WheelView;

@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {
    /**
     * Listed in the dialog's own field order, so wheel(dialog, field) uses the same indexes as
     * TimePickerDialog.
     */
    private static final int[] WHEELS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.minute};
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * An array, so the callback lambda can write the confirmed time into a field it captures.
     */
    private final long[] chosen = {0};

    /**
     * Seconds and milliseconds are cleared and the month is 1-based, as in the picker, so the
     * longs compare exactly.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    private TimePickerDialog picker(Type type, long min, long max, long current) {
        TimePickerDialog dialog = new TimePickerDialog.Builder(activity).setType(type).setMinMillseconds(min)
                .setMaxMillseconds(max).setCurrentMillseconds(current)
                .setCallBack((d, millseconds) -> chosen[0] = millseconds).build();
        dialog.show();
        return dialog;
    }

    private static WheelView wheel(TimePickerDialog dialog, int field) {
        return dialog.findViewById(WHEELS[field]);
    }

    private long confirm(TimePickerDialog dialog) {
        dialog.findViewById(R.id.tv_sure).performClick();
        // Confirm must also dismiss the dialog.
        assertFalse(dialog.isShowing());
        return chosen[0];
    }

    @Test
    public void confirmGivesTheListenerTheChosenTime() {
        TimePickerDialog dialog = picker(Type.ALL, at(2020, 3, 15, 10, 20), at(2022, 6, 10, 18, 40), at(2021, 1, 1, 0, 0));
        wheel(dialog, 0).setCurrentItem(2);  // 2022: months run 1-6
        wheel(dialog, 1).setCurrentItem(4);  // May
        wheel(dialog, 2).setCurrentItem(9);  // 10th
        // May 2022 is not the bound's month, so hours run 0 to 23 and item 13 is 13:00; minute
        // item 45 is likewise 45.
        wheel(dialog, 3).setCurrentItem(13);
        wheel(dialog, 4).setCurrentItem(45);
        assertEquals(at(2022, 5, 10, 13, 45), confirm(dialog));
    }

    @Test
    public void choosingTheBoundsYearNarrowsTheLaterWheelsToTheBound() {
        TimePickerDialog dialog = picker(Type.ALL, at(2020, 3, 15, 10, 20), at(2022, 6, 10, 18, 40), at(2021, 1, 1, 0, 0));
        // Year 2020 equals the minimum, so each later wheel is clamped up in turn: month 1 to 3,
        // day 1 to 15, hour 0 to 10, minute 0 to 20.
        wheel(dialog, 0).setCurrentItem(0);
        assertEquals(at(2020, 3, 15, 10, 20), confirm(dialog));

        dialog = picker(Type.ALL, at(2020, 3, 15, 10, 20), at(2022, 6, 10, 18, 40), at(2021, 12, 31, 23, 59));
        // Year 2022 clamps downward: month 12 to 6, day 31 to 10, 23 to 18, 59 to 40.
        wheel(dialog, 0).setCurrentItem(2);
        assertEquals(at(2022, 6, 10, 18, 40), confirm(dialog));
    }

    @Test
    public void theDayWheelRunsToTheMonthsLength() {
        TimePickerDialog dialog = picker(Type.ALL, 0, 0, at(2024, 1, 31, 8, 0));
        // Without bounds the year wheel starts at the default first year, taken here to be 2015.
        assertEquals(2024 - 2015, wheel(dialog, 0).getCurrentItem());
        // Item 1 is February, and day 31 is clamped to 29 because 2024 is a leap year.
        wheel(dialog, 1).setCurrentItem(1);
        assertEquals(at(2024, 2, 29, 8, 0), confirm(dialog));

        dialog = picker(Type.ALL, 0, 0, at(2024, 1, 31, 8, 0));
        wheel(dialog, 1).setCurrentItem(1);
        // Changing the year refills month and day again, so the day of 29 drops to 28 in 2023.
        wheel(dialog, 0).setCurrentItem(2023 - 2015);
        assertEquals(at(2023, 2, 28, 8, 0), confirm(dialog));
    }

    @Test
    public void theTypeDecidesWhichWheelsShowAndHiddenOnesKeepTheCurrentTime() {
        // One character per wheel in field order; 1 means visible.
        Object[][] cases = {
                {Type.ALL, "11111"}, {Type.YEAR_MONTH_DAY, "11100"}, {Type.HOURS_MINS, "00011"},
                {Type.MONTH_DAY_HOUR_MIN, "01111"}, {Type.YEAR_MONTH, "11000"}, {Type.YEAR, "10000"}};
        for (Object[] c : cases) {
            TimePickerDialog dialog = picker((Type) c[0], 0, 0, at(2021, 7, 9, 6, 30));
            StringBuilder shown = new StringBuilder();
            for (int field = 0; field < 5; field++) {
                shown.append(wheel(dialog, field).getVisibility() == View.VISIBLE ? 1 : 0);
            }
            assertEquals(c[0].toString(), c[1], shown.toString());
            // Each dialog is dismissed before the next case shows another.
            dialog.dismiss();
        }
        TimePickerDialog dialog = picker(Type.HOURS_MINS, 0, 0, at(2021, 7, 9, 6, 30));
        // Only the hour wheel moves, to item 21, which is 21:00 since there is no bound. The
        // hidden fields keep 2021-07-09.
        wheel(dialog, 3).setCurrentItem(21);
        assertEquals(at(2021, 7, 9, 21, 30), confirm(dialog));
    }

    @Test
    public void aDragEndsOnANewItemAndATapSelectsTheTappedItem() {
        WheelView wheel = new WheelView(activity, null);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            labels.add("item" + i);
        }
        wheel.setItems(labels);
        // Gives the wheel a parent, which ACTION_DOWN needs to call
        // requestDisallowInterceptTouchEvent.
        activity.setContentView(wheel);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        // Under UNSPECIFIED the measured height is the wheel's own five rows with no padding, so
        // dividing by 5 gives its row height in pixels.
        int itemHeight = wheel.getMeasuredHeight() / 5;
        float center = wheel.getMeasuredHeight() / 2f;

        List<String> events = new ArrayList<>();
        wheel.addChangingListener((OnWheelChangedListener) (w, oldValue, newValue) -> events.add(oldValue + ">" + newValue));
        wheel.addClickingListener((OnWheelClickedListener) (w, index) -> events.add("click" + index));
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("end");
            }
        });

        touch(wheel, MotionEvent.ACTION_DOWN, center);
        // This first move passes the slop: scrolling starts, and a step of one row moves the wheel
        // to item 1 with offset 0.
        touch(wheel, MotionEvent.ACTION_MOVE, center - itemHeight);
        // The next step of -(row + 2) px goes past half a row, so the wheel moves to item 2 and
        // keeps an offset of -2.
        touch(wheel, MotionEvent.ACTION_MOVE, center - 2 * itemHeight - 2);
        touch(wheel, MotionEvent.ACTION_UP, center - 2 * itemHeight - 2);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(Arrays.asList("start", "0>1", "1>2", "end"), events);

        events.clear();
        // A press and release one row below the centre with no move is a tap: 2 + round(1) = 3.
        touch(wheel, MotionEvent.ACTION_DOWN, center + itemHeight);
        touch(wheel, MotionEvent.ACTION_UP, center + itemHeight);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals(Arrays.asList("click3", "2>3"), events);
    }

    private static void touch(View view, int action, float y) {
        // x = 100 is the middle of the 200 px width. The press and each event share one timestamp,
        // which the wheel never reads.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
