package com.common;

import android.os.Bundle;

/**
 * A Presenter that starts its work only once the fragment's view and activity exist:
 * AbsMvpFragment calls onStart from onActivityCreated. Creation itself needs nothing.
 */
public interface LifecyclePresenter extends Presenter {

    void onStart(Bundle savedInstanceState);

    @Override
    default void onCreate(Bundle savedInstanceState) {
    }
}
