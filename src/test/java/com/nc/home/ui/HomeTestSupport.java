package com.nc.home.ui;

import com.core.bean.CheckUserInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.api.ApiClient;

import static testsupport.AppTestSupport.logIn;

/**
 * Helpers of the home's tests: the home as the loading screen hands it over, for a user or a
 * master.
 */
final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /** The launcher with the home in place, as after the loading screen (no version, no popup). */
    static ActivityController<HomeActivity> openHome() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().showUpdate(null, null, null);
        return controller;
    }

    /** The launcher with the master's home in place, given the user check the loading screen makes. */
    static ActivityController<HomeActivity> openMasterHome(String masterId) {
        logIn(masterId);
        CheckUserInfo.Data data = ApiClient.getInstance().checkUserInfo(masterId).blockingFirst().data;
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().showUpdate(null, data, null);
        return controller;
    }
}
