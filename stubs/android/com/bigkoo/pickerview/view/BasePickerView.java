// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served here): a small
// working picker with the members the app calls. Part of stubs/, named in the README.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

/**
 * The picker's views: the custom layout (which holds the wheel container, @id/timepicker or
 * @id/optionspicker) inside a container the app adds to its own dialog. The wheels are
 * NumberPickers, one per shown field.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final ViewGroup contentContainer;
    protected final ViewGroup wheelContainer;
    private boolean keyBackCancelable = true;

    protected BasePickerView(Context context, int layoutRes, CustomListener customListener, String wheelContainerId) {
        this.context = context;
        contentContainer = new FrameLayout(context);
        View layout = LayoutInflater.from(context).inflate(layoutRes, contentContainer, false);
        contentContainer.addView(layout);
        wheelContainer = (ViewGroup) layout.findViewById(id(wheelContainerId));
        if (customListener != null) {
            customListener.customLayout(layout);
        }
    }

    /** A wheel in the container, with the library's id for it. */
    protected NumberPicker addWheel(String idName) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setId(id(idName));
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheelContainer.addView(wheel);
        return wheel;
    }

    protected int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** Shows the values of a wheel; the selection stays in range. */
    protected static void setValues(NumberPicker wheel, String[] values) {
        String[] shown = values.length == 0 ? new String[]{""} : values;
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setWrapSelectorWheel(false);
    }

    public void setKeyBackCancelable(boolean isCancelable) {
        keyBackCancelable = isCancelable;
    }

    public boolean isKeyBackCancelable() {
        return keyBackCancelable;
    }

    /** The picker's view, for the app to place. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
