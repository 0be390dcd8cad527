/*
 * Receives the fragment's create, restore, save and destroy calls, which AbsMvpFragment forwards
 * from its own callbacks.
 */
package com.common;

import android.os.Bundle;

/**
 * 随Fragment生命周期调用的Presenter
 */
public interface Presenter {
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onDestroy();
}
