// Stand-in for Android-PickerView's wheel item type (not served here). Part of stubs/, named in
// the README.
package com.contrarywind.interfaces;

/** An item of an options wheel: the text the wheel shows for it. */
public interface IPickerViewData {
    String getPickerViewText();
}
