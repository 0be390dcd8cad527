/*
 * Inflates two NumberPicker wheels over the twelve zodiac names. On the select button it passes
 * the man's and woman's names to the parent fragment's listener, dismissing only when that returns
 * true. The listener is taken in onAttach and cleared in onDetach.
 */
package com.zennovio;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * Picks the man's and the woman's zodiac, one wheel each. The choice goes to the parent fragment
 * (OnZodiacChangedListener), as in the other picker dialogs.
 */
public class ZodiacPairDialog extends AppCompatDialogFragment {

    /**
     * Wheel values index this array, so each picker's range is 0 to 11 and a wheel at value 4
     * yields ZODIACS[4].
     */
    static final String[] ZODIACS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    public interface OnZodiacChangedListener {
        boolean onZodiacChanged(String man, String woman);
    }

    private OnZodiacChangedListener mOnZodiacChangedListener;
    NumberPicker manPicker;
    NumberPicker womanPicker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_zodiac_pair, container, false);
        manPicker = initPicker(view, R.id.zodiac_man);
        womanPicker = initPicker(view, R.id.zodiac_woman);
        view.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZodiacSelected(ZODIACS[manPicker.getValue()], ZODIACS[womanPicker.getValue()]);
            }
        });
        return view;
    }

    /**
     * setDisplayedValues shows the names in place of the numbers; blocking descendant focus keeps
     * the picker's inner text field from taking focus and opening the keyboard.
     */
    private static NumberPicker initPicker(View view, int id) {
        NumberPicker picker = view.findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(ZODIACS.length - 1);
        picker.setDisplayedValues(ZODIACS);
        // Wrapping lets the wheel turn from the last name to the first.
        picker.setWrapSelectorWheel(true);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement OnZodiacChangedListener, or this cast throws.
        mOnZodiacChangedListener = (OnZodiacChangedListener) getParentFragment();
    }

    protected void onZodiacSelected(String man, String woman) {
        // Dismisses only when the listener accepts the pair.
        if (mOnZodiacChangedListener != null && mOnZodiacChangedListener.onZodiacChanged(man, woman)) {
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        // Cleared so a click after detach does not reach a fragment no longer attached;
        // onZodiacSelected then does nothing.
        mOnZodiacChangedListener = null;
        super.onDetach();
    }
}
