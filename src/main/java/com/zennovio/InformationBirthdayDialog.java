/*
 * Dialog fragment that shows an embedded date picker for a birthday and reports the chosen date
 * through an overridable hook. onCreateView inflates the dialog layout and hands its root to
 * initLunarPicker, which builds the picker into that root through PickerViewUtils. The custom
 * layout's select button makes the picker report its current date, which reaches
 * onBirthdayChanged. Two labels switch the picker between lunar and solar calendars.
 */
package com.zennovio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Date;

public class InformationBirthdayDialog extends UserDialogFragment {

    /**
     * Set in initLunarPicker and read by the click handlers, which can only fire after the
     * assignment has completed.
     */
    TimePickerView pvCustomLunar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_birthday, container, false);
        // The layout root must be a ViewGroup, since the picker's layout is added into it as a
        // child.
        initLunarPicker((ViewGroup) view);
        return view;
    }

    private void initLunarPicker(final ViewGroup container) {
        pvCustomLunar = PickerViewUtils.createTimePickerView(getContext(), container, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                onBirthdayChanged(date);
            }
        }, R.layout.include_date, new CustomListener() {
            @Override
            public void customLayout(final View v) {

                v.findViewById(R.id.yinli).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each toggle acts only when isLunarCalendar() differs from the state it
                        // sets, so a repeated tap changes nothing. The tapped label takes the dark
                        // title color and the other label the plain one; yangli below is the
                        // mirror case.
                        if (!pvCustomLunar.isLunarCalendar()) {
                            pvCustomLunar.setLunarCalendar(true);
                            ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.dlg_birthday_title_dark));
                            ((TextView) v.findViewById(R.id.yangli)).setTextColor(ContextCompat.getColor(getContext(), R.color.dlg_birthday_title));
                        }
                    }
                });

                v.findViewById(R.id.yangli).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pvCustomLunar.isLunarCalendar()) {
                            pvCustomLunar.setLunarCalendar(false);
                            ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.dlg_birthday_title_dark));
                            ((TextView) v.findViewById(R.id.yinli)).setTextColor(ContextCompat.getColor(getContext(), R.color.dlg_birthday_title));
                        }
                    }
                });
                v.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData makes the picker pass its current selection to the
                        // OnTimeSelectListener above, which forwards it to onBirthdayChanged.
                        pvCustomLunar.returnData();
                    }
                });
            }
        }, getDateTimeVisible());
        // Stops the back key from dismissing the embedded picker.
        pvCustomLunar.setKeyBackCancelable(false);

        // Adds the picker's own layout into the dialog root; no show() call is made, so this is
        // how the picker appears.
        container.addView(pvCustomLunar.getDialogContainerLayout());
    }


    /**
     * Visibility flags in the picker's year, month, day, hour, minute, second order: year through
     * hour are shown and minute and second are hidden. Subclasses may override this.
     */
    protected boolean[] getDateTimeVisible() {
        return new boolean[]{true, true, true, true, false, false};
    }

    /**
     * Empty hook called with each date the picker returns; subclasses override it to use the
     * value.
     */
    protected void onBirthdayChanged(Date date) {

    }
}
