/*
 * Holds shared picker bounds: hour 0–23, minute 0–59, month 1–12, first day 1, a default first
 * year and a year count, plus a two-digit format pattern.
 */
package cn.bratetra.pieuilibs.datepicker.utils;

/**
 * @描述 PickerConstants 常量
 */
public class PickerConstants {
    public static final String FORMAT = "%02d";//时间小于10自动补0
    public static final int DEFAULT_MIN_YEAR = 2015;
    public static final int YEAR_COUNT = 50;
    public static final int MIN_HOUR = 0;
    public static final int MAX_HOUR = 23;
    public static final int MIN_MINUTE = 0;
    public static final int MAX_MINUTE = 59;
    public static final int MIN_MONTH = 1;
    public static final int MAX_MONTH = 12;
    public static final int MIN_DAY = 1;
}
