// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served here): a small
// working picker with the members the app calls. Part of stubs/, named in the README.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Up to three option wheels: linked (the second wheel lists the items of the first wheel's choice)
 * or independent (setNPicker). returnData hands the chosen indexes to the listener.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<List<T>> linkedOptions2;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener, OnOptionsSelectListener listener) {
        super(context, layoutRes, customListener, "optionspicker");
        this.listener = listener;
    }

    private NumberPicker wheel(int index) {
        if (wheels[index] == null) {
            wheels[index] = addWheel("options" + (index + 1));
        }
        return wheels[index];
    }

    private static String[] texts(List<?> items) {
        String[] texts = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            // Integer items show here as plain digits (7 as "7"), while the library's wheel pads 0
            // to 9 to two digits ("07").
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    public void setPicker(List<T> options1Items) {
        setValues(wheel(0), texts(options1Items));
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        linkedOptions2 = options2Items;
        setValues(wheel(0), texts(options1Items));
        showLinked(0);
        wheel(0).setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showLinked(newVal);
            }
        });
    }

    private void showLinked(int option1) {
        List<T> items = linkedOptions2 != null && option1 < linkedOptions2.size() ? linkedOptions2.get(option1) : null;
        setValues(wheel(1), texts(items));
        wheel(1).setValue(0);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        setValues(wheel(0), texts(options1Items));
        setValues(wheel(1), texts(options2Items));
        setValues(wheel(2), texts(options3Items));
    }

    public void returnData() {
        if (listener != null) {
            listener.onOptionsSelect(value(0), value(1), value(2), contentContainer);
        }
    }

    private int value(int index) {
        return wheels[index] == null ? 0 : wheels[index].getValue();
    }
}
