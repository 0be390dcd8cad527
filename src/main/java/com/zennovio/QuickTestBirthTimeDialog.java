/*
 * Dialog fragment with one wheel of birth-time choices: an unknown entry first, then one hour-long
 * range for each hour of the day. The static list is built once per class load and shared by the
 * picker and getTimeInterval, which maps an hour and minute back to its entry. The select button
 * returns the chosen entry to the parent fragment, taken as the listener in onAttach. The dialog
 * closes only when the listener accepts the entry.
 */
package com.zennovio;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.view.OptionsPickerView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class QuickTestBirthTimeDialog extends UserDialogFragment {

    static final String TIME_INTERVAL = "-";
    static final String TIME_UNIT = ":";
    /**
     * Same text as the first list entry, and what getTimeInterval returns when no range matches.
     */
    public static final String TIME_UNKNOW = "不清楚";


    OptionsPickerView pvOptions;

    /**
     * Index 0 is the unknown entry and index h + 1 is the range for hour h, giving 25 entries in
     * all.
     */
    static final List<String> sOptions1Items = new ArrayList<>(25);

    static {
        sOptions1Items.add("不清楚");
        for (int i = 0; i < 24; i++) {
            StringBuilder timeInterval = new StringBuilder();
            // Hours below 10 get a leading zero, so i = 3 gives "03:00-03:59" and i = 14 gives
            // "14:00-14:59".
            if (i < 10) {
                timeInterval.append(0);
            }
            timeInterval.append(i).append(TIME_UNIT).append("00").append(TIME_INTERVAL);
            if (i < 10) {
                timeInterval.append(0);
            }
            timeInterval.append(i).append(TIME_UNIT).append("59");
            sOptions1Items.add(timeInterval.toString());
        }
    }

    /**
     * Example: (9, 30) returns "09:00-09:59". An hour outside 0-23 or a minute outside 0-59
     * matches nothing and returns TIME_UNKNOW. Callers must handle the declared Throwable.
     */
    public static String getTimeInterval(int hour, int minute) throws Throwable {
        for (String string : sOptions1Items) {
            String[] timeTurple = string.split(TIME_INTERVAL);
            // The unknown entry has no "-", so splitting gives one part and the entry is skipped.
            if (timeTurple.length != 2) {
                continue;
            }
            String[] startHourMinuteArr = timeTurple[0].split(TIME_UNIT);
            String[] endHourMinuteArr = timeTurple[1].split(TIME_UNIT);
            if (startHourMinuteArr.length != 2 || endHourMinuteArr.length != 2) {
                continue;
            }

            int nStartHour = Integer.parseInt(startHourMinuteArr[0]);
            int nEndHour = Integer.parseInt(endHourMinuteArr[0]);
            // Each range must start and end in the same hour; an entry that breaks this throws
            // before later entries are checked.
            if (nStartHour != nEndHour) {
                throw new IllegalStateException("修改了时间？？？时间格式应为02:00-02:59这种格式，如果修改了数据，请重置此方法");
            }
            int nStartMinute = Integer.parseInt(startHourMinuteArr[1]);
            int nEndMinute = Integer.parseInt(endHourMinuteArr[1]);

            if (hour == nStartHour && (minute >= nStartMinute) && minute <= nEndMinute) {
                return string;
            }
        }
        return TIME_UNKNOW;
    }

    public interface OnBirthTimeChangedListener {
        boolean onTimeChanged(String time);
    }

    private OnBirthTimeChangedListener mOnBirthTimeChangedListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_time, container, false);
        initOptionPicker((ViewGroup) view);
        return view;
    }

    private void initOptionPicker(final ViewGroup container) {
        pvOptions = PickerViewUtils.createPlacePickerView(getContext(), container, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                StringBuilder builder = new StringBuilder(3);
                // Copies the chosen entry unchanged, so the listener gets either the unknown text
                // or a range string.
                builder.append(sOptions1Items.get(options1));
                onBirthdayTimeChanged(builder.toString());
            }
        }, R.layout.include_time_hour, new CustomListener() {
            @Override
            public void customLayout(View v) {
                v.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvOptions.returnData();
                    }
                });
            }
        });
        pvOptions.setKeyBackCancelable(false);
        pvOptions.setPicker(sOptions1Items);
        container.addView(pvOptions.getDialogContainerLayout());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that does not implement OnBirthTimeChangedListener makes this cast
        // throw ClassCastException. Without a parent fragment the listener stays null and
        // selections are ignored.
        mOnBirthTimeChangedListener = (OnBirthTimeChangedListener) getParentFragment();
    }

    protected void onBirthdayTimeChanged(String time) {
        if (mOnBirthTimeChangedListener != null) {
            if (mOnBirthTimeChangedListener.onTimeChanged(time)) {
                dismiss();
            }
        }
    }

    @Override
    public void onDetach() {
        mOnBirthTimeChangedListener = null;
        super.onDetach();
    }
}
