/*
 * Shows a date picker in a dialog. onCreateView inflates dlg_birthday, and initPickerView builds
 * the picker from PickerViewUtils.createTimePickerView and adds its m() view to that layout. A
 * picked date goes straight to the shared view model's setBirthday. The include_date header gets
 * three click handlers: yinli and yangli switch the picker through o() and d() and swap their
 * label colors, and select calls n().
 */
package com.nc.user.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.d.g;
import com.nc.user.R;
import com.zennovio.PickerViewUtils;

import java.util.Date;

public class InformationBirthdayDialog extends BaseInformationDialogFragment {
    /**
     * The header click handlers read this field only when they are clicked, which is after
     * createTimePickerView has returned and the field has been assigned.
     */
    com.bigkoo.pickerview.view.b_2 pickerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup content = (ViewGroup) inflater.inflate(R.layout.dlg_birthday, container, false);
        initPickerView(content);
        return content;
    }

    private void initPickerView(ViewGroup content) {
        pickerView = PickerViewUtils.createTimePickerView(getContext(), content, new g() {
            @Override
            public void a(Date date, View v) {
                // viewModel is set only through setViewModel, so a date picked before that call
                // throws a NullPointerException here.
                viewModel.setBirthday(date);
            }
        }, R.layout.include_date, new com.bigkoo.pickerview.d.a_2() {
            @Override
            public void a(final View v) {
                v.findViewById(R.id.yinli).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The guard makes a repeated tap do nothing. d(true) and the color swap
                        // run only while o() is false, and they leave the tapped label dark and
                        // yangli in the normal color.
                        if (!pickerView.o()) {
                            pickerView.d(true);
                            ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.dlg_birthday_title_dark));
                            ((TextView) v.findViewById(R.id.yangli)).setTextColor(ContextCompat.getColor(getContext(), R.color.dlg_birthday_title));
                        }
                    }
                });
                v.findViewById(R.id.yangli).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mirrors the yinli handler: it acts only while o() is true, then calls
                        // d(false), darkens yangli and resets yinli.
                        if (pickerView.o()) {
                            pickerView.d(false);
                            ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.dlg_birthday_title_dark));
                            ((TextView) v.findViewById(R.id.yinli)).setTextColor(ContextCompat.getColor(getContext(), R.color.dlg_birthday_title));
                        }
                    }
                });
                v.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickerView.n();
                    }
                });
            }
        });
        pickerView.b(false);
        content.addView(pickerView.m());
    }

}
