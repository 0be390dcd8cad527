package com.common;

import android.os.Bundle;

/**
 * Presenter whose screen hands it its life-cycle. Its users come from two versions of it (one
 * names the calls onSaveState / onRestoreState / detach, the other onSaveInstanceState / onResume /
 * onDestroy), so every call is here and does nothing unless a presenter overrides it.
 */
public interface BasePresenter {
    default void onCreate(Bundle savedInstanceState) {
    }

    default void onResume(Bundle bundle) {
    }

    default void onSaveInstanceState(Bundle outState) {
    }

    default void onSaveState(Bundle outState) {
    }

    default void onRestoreState(Bundle savedInstanceState) {
    }

    default void onDestroy() {
    }

    /**
     * The screen is going: drop the view and cancel what is still running.
     */
    default void detach() {
    }
}
