/*
 * Breaks an epoch-millisecond instant into public year, month, day, hour and minute fields, read
 * through a Calendar in the default time zone.
 */
package cn.bratetra.pieuilibs.datepicker.data;

import java.util.Calendar;

public class WheelCalendar {
    public int year, month, day, hour, minute;

    private boolean noRange;

    public WheelCalendar(long timeInMillis) {
        initData(timeInMillis);
    }

    private void initData(long timeInMillis) {
        // Zero means no limit: all fields stay 0 and isNoRange returns true.
        if (timeInMillis == 0) {
            this.noRange = true;
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(timeInMillis);
        this.year = calendar.get(Calendar.YEAR);
        // Calendar months run 0 to 11, so adding 1 gives 1 to 12; the third month becomes 3.
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
    }

    public boolean isNoRange() {
        return noRange;
    }
}
