/*
 * Runs a modal date and time picker whose five wheels each choose one field of a time, from year
 * down to minute. The constructor seeds selected[] from the start time, registers the dialog as
 * every wheel's change listener and fills all wheels once. A wheel change turns the item index
 * back into a value, then refills every later wheel: each field's range depends on the fields
 * before it and on the min and max bounds. The updating flag keeps those refills from re-entering
 * onChanged. Confirm builds milliseconds from selected[] and gives them to the callback.
 */
package cn.bratetra.pieuilibs.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.bratetra.pieuilibs.R;
import cn.bratetra.pieuilibs.datepicker.data.Type;
import cn.bratetra.pieuilibs.datepicker.data.WheelCalendar;
import cn.bratetra.pieuilibs.datepicker.listener.OnDateSetListener;
import cn.bratetra.pieuilibs.datepicker.utils.PickerConstants;
import cn.bratetra.pieuilibs.datepicker.utils.Utils;
import cn.bratetra.pieuilibs.wheel.OnWheelChangedListener;
import cn.bratetra.pieuilibs.wheel.WheelView;

/**
 * Date and time picker: year, month, day, hour and minute wheels kept within the min and max
 * bounds; confirm hands the chosen time to OnDateSetListener. Built by Builder.build().
 */
public class TimePickerDialog extends Dialog implements OnWheelChangedListener {
    /**
     * These indexes address wheels, selected, ids, lowest and highest alike. Their order matters
     * because each field's range is computed from the fields with lower indexes.
     */
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4;

    private final WheelCalendar minCalendar;
    private final WheelCalendar maxCalendar;
    private final OnDateSetListener callBack;
    /** The wheels, in the order of the fields they choose. */
    private final WheelView[] wheels = new WheelView[5];
    /** The chosen year, month (1-12), day, hour and minute. */
    private final int[] selected = new int[5];
    /**
     * True while updateWheels runs, so the change events that setItems and setCurrentItem fire
     * during a refill are ignored rather than recursing and overwriting selected.
     */
    private boolean updating;

    private TimePickerDialog(Builder builder) {
        super(builder.context, R.style.CustomDialog);
        minCalendar = new WheelCalendar(builder.minMillseconds);
        maxCalendar = new WheelCalendar(builder.maxMillseconds);
        callBack = builder.callBack;
        // A current time of 0 means the picker opens on the clock's time.
        WheelCalendar current = new WheelCalendar(builder.currentMillseconds == 0
                ? System.currentTimeMillis() : builder.currentMillseconds);
        selected[YEAR] = current.year;
        selected[MONTH] = current.month;
        selected[DAY] = current.day;
        selected[HOUR] = current.hour;
        selected[MINUTE] = current.minute;

        View view = View.inflate(builder.context, R.layout.timepicker_layout, null);
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.minute};
        for (int field = YEAR; field <= MINUTE; field++) {
            wheels[field] = view.findViewById(ids[field]);
            wheels[field].addChangingListener(this);
        }
        // Hiding comes first, and the fill then starts at YEAR, so every wheel, hidden ones
        // included, gets labels and a value clamped into range.
        hideWheels(builder.type);
        updateWheels(YEAR);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // The callback runs before dismiss, while the dialog is still showing.
                    callBack.onDateSet(TimePickerDialog.this, getSelectedMillseconds());
                }
                dismiss();
            }
        });
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog is 80% of the screen width; on a 1080 px wide screen that is 864 px.
        params.width = (int) (builder.context.getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setAttributes(params);
    }

    private void hideWheels(Type type) {
        switch (type) {
            case YEAR_MONTH_DAY:
                Utils.hideViews(wheels[HOUR], wheels[MINUTE]);
                break;
            case HOURS_MINS:
                Utils.hideViews(wheels[YEAR], wheels[MONTH], wheels[DAY]);
                break;
            case MONTH_DAY_HOUR_MIN:
                Utils.hideViews(wheels[YEAR]);
                break;
            case YEAR_MONTH:
                Utils.hideViews(wheels[DAY], wheels[HOUR], wheels[MINUTE]);
                break;
            case YEAR:
                Utils.hideViews(wheels[MONTH], wheels[DAY], wheels[HOUR], wheels[MINUTE]);
                break;
            // Type.ALL, the Builder's default, falls here and leaves all five wheels visible.
            default:
                break;
        }
    }

    /**
     * The chosen time in milliseconds, seconds at 0.
     */
    private long getSelectedMillseconds() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds. Calendar months start at 0, so {2022, 5, 10,
        // 13, 45} is set as (2022, 4, 10, 13, 45).
        calendar.clear();
        calendar.set(selected[YEAR], selected[MONTH] - 1, selected[DAY], selected[HOUR], selected[MINUTE]);
        return calendar.getTimeInMillis();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (updating) {
            return;
        }
        int field = Arrays.asList(wheels).indexOf(wheel);
        // the wheel's first item is its field's lowest value, which only the fields before it decide
        selected[field] = minValue(field) + newValue;
        // For the minute wheel this passes 5, so the loop in updateWheels does not run.
        updateWheels(field + 1);
    }

    /**
     * Gives the wheels from field on the values that the fields before them allow, keeping each
     * choice within them.
     */
    private void updateWheels(int from) {
        updating = true;
        for (int field = from; field <= MINUTE; field++) {
            int min = minValue(field);
            int max = maxValue(field);
            // Keeps the old choice when it still fits, otherwise takes the nearer end: a day of 31
            // becomes 29 once February 2024 is chosen.
            selected[field] = Math.max(min, Math.min(selected[field], max));
            List<String> labels = new ArrayList<>();
            for (int value = min; value <= max; value++) {
                labels.add(String.format(Locale.getDefault(), PickerConstants.FORMAT, value));
            }
            wheels[field].setItems(labels);
            // The wheel counts items from 0, so the value is shifted down by this field's minimum.
            wheels[field].setCurrentItem(selected[field] - min);
        }
        updating = false;
    }

    private int minValue(int field) {
        if (field == YEAR) {
            // With no lower bound the year wheel starts at the fixed default year.
            return minCalendar.isNoRange() ? PickerConstants.DEFAULT_MIN_YEAR : minCalendar.year;
        }
        // where the chosen fields before this one are the min bound's, it starts at the bound
        if (Utils.isTimeEquals(minCalendar, Arrays.copyOf(selected, field))) {
            return fieldOf(minCalendar, field);
        }
        // Slot 0 is never read, because YEAR returns above.
        int[] lowest = {0, PickerConstants.MIN_MONTH, PickerConstants.MIN_DAY, PickerConstants.MIN_HOUR, PickerConstants.MIN_MINUTE};
        return lowest[field];
    }

    private int maxValue(int field) {
        if (field == YEAR) {
            // With no upper bound the wheel holds YEAR_COUNT years counted from the default first
            // year.
            return maxCalendar.isNoRange()
                    ? PickerConstants.DEFAULT_MIN_YEAR + PickerConstants.YEAR_COUNT - 1 : maxCalendar.year;
        }
        if (Utils.isTimeEquals(maxCalendar, Arrays.copyOf(selected, field))) {
            return fieldOf(maxCalendar, field);
        }
        // Day 1 is set so the month cannot roll over before its length is read: February 2024
        // gives 29 and February 2023 gives 28.
        if (field == DAY) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(selected[YEAR], selected[MONTH] - 1, 1);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // The 0 slots for YEAR and DAY are never read, because both fields return earlier.
        int[] highest = {0, PickerConstants.MAX_MONTH, 0, PickerConstants.MAX_HOUR, PickerConstants.MAX_MINUTE};
        return highest[field];
    }

    private static int fieldOf(WheelCalendar calendar, int field) {
        // Reads a bound's field by the same indexes the wheels use.
        return new int[]{calendar.year, calendar.month, calendar.day, calendar.hour, calendar.minute}[field];
    }

    public static class Builder {
        private final Context context;
        /**
         * Builder fields left at 0 mean no lower bound, no upper bound and a start time of now.
         */
        private Type type = Type.ALL;
        private long minMillseconds;
        private long maxMillseconds;
        private long currentMillseconds;
        private OnDateSetListener callBack;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Which wheels show; the others keep the current time's values.
         */
        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /**
         * 0 means no lower bound.
         */
        public Builder setMinMillseconds(long millseconds) {
            this.minMillseconds = millseconds;
            return this;
        }

        /**
         * 0 means no upper bound.
         */
        public Builder setMaxMillseconds(long millseconds) {
            this.maxMillseconds = millseconds;
            return this;
        }

        /**
         * The time selected at first; 0 means now.
         */
        public Builder setCurrentMillseconds(long millseconds) {
            this.currentMillseconds = millseconds;
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public TimePickerDialog build() {
            return new TimePickerDialog(this);
        }
    }
}
