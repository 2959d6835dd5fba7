/*
 * Six constants naming field combinations, from every field down to year alone.
 */
package cn.bratetra.pieuilibs.datepicker.data;

public enum Type {
    ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR
}
