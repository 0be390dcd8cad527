/*
 * Shows a place picker in a dialog. initPlacePicker fills three option lists through
 * PickerViewUtils.getPlaceData, builds the picker into dlg_place and hands it the first two
 * levels. On a selection, the first-level text and the second-level string are joined and passed
 * through selectPlace to the view model's setBirthplace.
 */
package com.nc.user.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.d.e;
import com.nc.user.R;
import com.zennovio.JsonBean;
import com.zennovio.PickerViewUtils;

import java.util.ArrayList;

public class InformationBirthplaceDialog extends BaseInformationDialogFragment {
    com.bigkoo.pickerview.view.a_2 pickerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup content = (ViewGroup) inflater.inflate(R.layout.dlg_place, container, false);
        initPlacePicker(content);
        return content;
    }

    public void selectPlace(String place) {
        viewModel.setBirthplace(place);
    }

    private void initPlacePicker(ViewGroup content) {
        final ArrayList<JsonBean> options1Items = new ArrayList<>();
        final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

        // The lists start empty and are filled by this call. The selection callback captures them,
        // so its index lookups read whatever was loaded here.
        PickerViewUtils.getPlaceData(getContext(), options1Items, options2Items, options3Items);
        pickerView = PickerViewUtils.createPlacePickerView(getContext(), content, new e() {
            @Override
            public void a(int options1, int option2, int options3, View view) {
                //返回的分别是三个级别的选中位置
                String place = options1Items.get(options1).getPickerViewText() + options2Items.get(options1).get(option2);
                selectPlace(place);
            }
        }, R.layout.include_place, new com.bigkoo.pickerview.d.a_2() {
            @Override
            public void a(View v) {
                v.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickerView.n();
                    }
                });
            }
        });
        pickerView.b(false);
        // Only two levels go to the picker, which matches the two-part string built in the
        // callback.
        pickerView.a(options1Items, options2Items);
        content.addView(pickerView.m());
    }

}
