/*
 * Dialog fragment that loads province and city lists from the bundled place data and lets the user
 * pick one pair on an embedded two-level picker. The select button makes the picker return its
 * choice, which is joined into one string and passed to onPlaceSelected for subclasses to handle.
 */
package com.zennovio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.view.OptionsPickerView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;

public class InformationBirthplaceDialog extends UserDialogFragment {


    OptionsPickerView pvOptions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_place, container, false);
        initOptionPicker((ViewGroup) view);
        return view;
    }

    private void initOptionPicker(final ViewGroup container) {
        final ArrayList<JsonBean> options1Items = new ArrayList<>();
        final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
        // Fills the three lists in parallel: provinces, city names per province, and areas per
        // city.
        PickerViewUtils.getPlaceData(getContext(), options1Items, options2Items, options3Items);
        pvOptions = PickerViewUtils.createPlacePickerView(getContext(), container, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Province text and city name are joined with no separator, so province "X" with
                // city "Y" gives "XY".
                String place = options1Items.get(options1).getPickerViewText() +
                        options2Items.get(options1).get(option2);
                onPlaceSelected(place);
            }
        }, R.layout.include_place, new CustomListener() {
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
        // Only the first two levels go to the picker, so options3 in the callback carries no area
        // choice.
        pvOptions.setPicker(options1Items, options2Items);
        container.addView(pvOptions.getDialogContainerLayout());
    }

    /**
     * Empty hook; subclasses override it to receive the joined place string.
     */
    public void onPlaceSelected(String place) {
    }


}
