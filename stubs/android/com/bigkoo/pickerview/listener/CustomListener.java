// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served here): a small
// working picker with the members the app calls. Part of stubs/, named in the README.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called with the picker's custom layout once it is inflated, to wire its own views. */
public interface CustomListener {
    void customLayout(View v);
}
