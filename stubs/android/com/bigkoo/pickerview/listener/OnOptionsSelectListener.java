// Stand-in for Android-PickerView (not served here). Part of stubs/, named in the README.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Receives the chosen index of each wheel when the picker returns its data. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
