// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served here): a small
// working picker with the members the app calls. Part of stubs/, named in the README.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Date and time wheels (year, month, day, hour, minute, second; setType picks the shown ones)
 * within the range given, starting at the date given. returnData hands the wheels' date to the
 * listener. The lunar calendar is a flag here: the wheels always show the solar calendar.
 */
public class TimePickerView extends BasePickerView {
    private static final String[] NAMES = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int startYear;
    private boolean lunar;

    public TimePickerView(Context context, int layoutRes, CustomListener customListener, OnTimeSelectListener listener,
                          boolean[] type, Calendar date, Calendar startDate, Calendar endDate) {
        super(context, layoutRes, customListener, "timepicker");
        this.listener = listener;
        Calendar selected = date != null ? date : Calendar.getInstance();
        startYear = startDate != null ? startDate.get(Calendar.YEAR) : 1900;
        int endYear = endDate != null ? endDate.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < wheels.length; i++) {
            if (type == null || (i < type.length && type[i])) {
                String[] values = new String[ranges[i][1] - ranges[i][0] + 1];
                for (int v = 0; v < values.length; v++) {
                    values[v] = String.valueOf(ranges[i][0] + v);
                }
                wheels[i] = addWheel(NAMES[i]);
                setValues(wheels[i], values);
                int value = selected.get(FIELDS[i]) + (i == 1 ? 1 : 0);
                wheels[i].setValue(Math.max(0, Math.min(values.length - 1, value - ranges[i][0])));
            }
        }
    }

    public boolean isLunarCalendar() {
        return lunar;
    }

    public void setLunarCalendar(boolean lunar) {
        this.lunar = lunar;
    }

    public void returnData() {
        if (listener == null) {
            return;
        }
        Calendar date = Calendar.getInstance();
        date.clear();
        int[] base = {startYear, 1, 1, 0, 0, 0};
        int[] values = {startYear, 1, 1, 0, 0, 0};
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] != null) {
                values[i] = base[i] + wheels[i].getValue();
            }
        }
        date.set(values[0], values[1] - 1, 1, values[3], values[4], values[5]);
        // a day past the month's end is its last day
        date.set(Calendar.DAY_OF_MONTH, Math.min(values[2], date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        listener.onTimeSelect(date.getTime(), contentContainer);
    }
}
