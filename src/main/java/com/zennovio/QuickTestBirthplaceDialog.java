package com.zennovio;

import android.content.Context;

/**
 * The birthplace picker of the quick-test order's user info: the chosen place goes to the parent
 * fragment, which must implement OnBirthplaceChangedListener; the dialog closes when it accepts.
 */
public class QuickTestBirthplaceDialog extends InformationBirthplaceDialog {

    public interface OnBirthplaceChangedListener {
        boolean onPlaceChanged(String place);
    }

    private OnBirthplaceChangedListener mOnBirthplaceChangedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOnBirthplaceChangedListener = (OnBirthplaceChangedListener) getParentFragment();
    }

    @Override
    public void onPlaceSelected(String place) {
        if (mOnBirthplaceChangedListener != null && mOnBirthplaceChangedListener.onPlaceChanged(place)) {
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        mOnBirthplaceChangedListener = null;
        super.onDetach();
    }
}
