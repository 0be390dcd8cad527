/*
 * View callbacks for loading, and for a login check that finds an incomplete profile, accepts or
 * refuses.
 */
package com.nc.home.ui;

public interface LoadingView {
    void showLoading();
    void onProfileIncomplete();
    void onLoginChecked();

    void onLoginRefused();
}
