package com.zennovio;

import android.content.Context;

import java.util.Date;

/**
 * The birthday picker of the quick-test order's user info: the chosen date goes to the parent
 * fragment, which must implement OnBirthDataChangedListener; the dialog closes when it accepts.
 */
public class QuickTestBirthdayDialog extends InformationBirthdayDialog {

    public interface OnBirthDataChangedListener {
        boolean onDataChanged(Date date);
    }

    private OnBirthDataChangedListener mOnBirthDataChangedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOnBirthDataChangedListener = (OnBirthDataChangedListener) getParentFragment();
    }

    @Override
    protected void onBirthdayChanged(Date date) {
        if (mOnBirthDataChangedListener != null && mOnBirthDataChangedListener.onDataChanged(date)) {
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        mOnBirthDataChangedListener = null;
        super.onDetach();
    }
}
