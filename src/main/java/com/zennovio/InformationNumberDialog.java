/*
 * Dialog fragment offering three independent digit wheels, each 0 to 9, that together form a
 * three-digit string. The parent fragment, taken as the listener in onAttach, receives each string
 * the select button returns. The dialog closes only when the listener accepts the string, and the
 * listener reference is cleared in onDetach.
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

public class InformationNumberDialog extends UserDialogFragment {


    OptionsPickerView pvOptions;
    OnNumberChangedListener mOnNumberChangedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement OnNumberChangedListener or this cast throws
        // ClassCastException. With no parent fragment the field is null and selections are
        // ignored.
        mOnNumberChangedListener = (OnNumberChangedListener) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_number, container, false);
        initOptionPicker((ViewGroup) view);
        return view;
    }

    private void initOptionPicker(final ViewGroup container) {
        // One list of the ten digit strings serves all three wheels.
        final List<String> options1Items = new ArrayList<>(10);
        for (int i = 0; i < 10; i++) {
            options1Items.add(String.valueOf(i));
        }
        pvOptions = PickerViewUtils.createPlacePickerView(getContext(), container, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                StringBuilder builder = new StringBuilder(3);
                // Each index picks a digit, so wheels at 4, 0 and 7 give "407"; leading zeros are
                // kept, as in "007".
                builder.append(options1Items.get(options1)).
                        append(options1Items.get(option2)).
                        append(options1Items.get(options3));
                onPlaceSelected(builder.toString());
            }
        }, R.layout.include_number, new CustomListener() {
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
        // setNPicker keeps the wheels unlinked, so each wheel keeps all ten digits whatever the
        // others show.
        pvOptions.setNPicker(options1Items, options1Items, options1Items);
        container.addView(pvOptions.getDialogContainerLayout());
    }

    public void onPlaceSelected(String place) {
        // A false return leaves the dialog open, letting the listener reject the number.
        if (mOnNumberChangedListener != null) {
            if (mOnNumberChangedListener.onNumberChanged(place)) {
                dismiss();
            }
        }
    }

    @Override
    public void onDetach() {
        mOnNumberChangedListener = null;
        super.onDetach();
    }

    public interface OnNumberChangedListener {
        boolean onNumberChanged(String number);
    }
}
