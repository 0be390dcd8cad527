// Stand-in for Android-PickerView (not served here). Part of stubs/, named in the README.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Receives the date of the wheels when the picker returns its data. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
