package com.nc.home.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.core.bean.CheckUserInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.api.ApiClient;

import static com.nc.home.ui.HomeTestSupport.laidOut;
import static com.nc.home.ui.HomeTestSupport.logIn;
import static testsupport.AppTestSupport.waitUntil;

/**
 * Helpers of the master home's tests: a seed master logged in with the home as the loading screen
 * hands it over, and the rows of its lists.
 */
final class MasterHomeSupport {
    private MasterHomeSupport() {
    }

    /** The launcher with the master's home in place, given the user check the loading screen makes. */
    static ActivityController<HomeActivity> openMasterHome(String masterId) {
        logIn(masterId);
        CheckUserInfo.Data data = ApiClient.getInstance().checkUserInfo(masterId).blockingFirst().data;
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().showUpdate(null, data, null);
        return controller;
    }

    /** The list once it has that many rows. */
    static RecyclerView rows(RecyclerView list, int count) {
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The row at position, as laid out now. */
    static View row(RecyclerView list, int position) {
        return laidOut(list).getChildAt(position);
    }
}
