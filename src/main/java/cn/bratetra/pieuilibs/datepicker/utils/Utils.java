/*
 * Two static helpers: one checks a WheelCalendar against a leading run of year, month, day and
 * hour values, and the other hides any number of views.
 */
package cn.bratetra.pieuilibs.datepicker.utils;

import android.view.View;

import cn.bratetra.pieuilibs.datepicker.data.WheelCalendar;

public class Utils {
    /**
     * 判断WheelCalendar是否与给定的年、月、日、时相同
     *
     * @param wheelCalendar
     * @param fields
     * @return
     */
    public static boolean isTimeEquals(WheelCalendar wheelCalendar, int... fields) {
        // The number of values decides the depth: 1 compares the year, 2 adds the month (1 to 12),
        // 3 adds the day, and 4 adds the hour.
        boolean isCorrect = true;
        // Months are compared as 1 to 12, as WheelCalendar stores them, so a calendar holding
        // month 4 checked against the same year and 5 returns false.
        switch (fields.length) {
            case 1:
                if (wheelCalendar.year != fields[0]) {
                    isCorrect = false;
                }
                break;
            case 2:
                if (wheelCalendar.year != fields[0] || wheelCalendar.month != fields[1]) {
                    isCorrect = false;
                }
                break;
            case 3:
                if (wheelCalendar.year != fields[0] || wheelCalendar.month != fields[1] || wheelCalendar.day != fields[2]) {
                    isCorrect = false;
                }
                break;
            case 4:
                if (wheelCalendar.year != fields[0] || wheelCalendar.month != fields[1] || wheelCalendar.day != fields[2] || wheelCalendar.hour != fields[3]) {
                    isCorrect = false;
                }
                break;
            // An empty argument list or more than four values lands here and returns false, and
            // the minute field is never compared in any case.
            default:
                isCorrect = false;
                break;
        }
        return isCorrect;
    }

    /**
     * 隐藏view
     *
     * @param views
     */
    public static void hideViews(View... views) {
        // Views are handled in argument order, and a null element throws when it is dereferenced.
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            // GONE removes each view from layout space as well as from sight.
            view.setVisibility(View.GONE);
        }
    }
}
