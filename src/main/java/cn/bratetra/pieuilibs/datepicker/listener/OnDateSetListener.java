/*
 * Callback that receives a TimePickerDialog and the selected time in milliseconds.
 */
package cn.bratetra.pieuilibs.datepicker.listener;

import cn.bratetra.pieuilibs.datepicker.TimePickerDialog;

public interface OnDateSetListener {
    /**
     * 时间选中回调
     *
     * @param timePickerDialog
     * @param millseconds
     */
    void onDateSet(TimePickerDialog timePickerDialog, long millseconds);
}
