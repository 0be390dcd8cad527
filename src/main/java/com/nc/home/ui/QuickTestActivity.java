/*
 * Hosts the quick-test screen: it sets the layout, shows QuickTestFragment in the container and is
 * reachable through the router path. Both the action-bar home item and Up navigation go to
 * onBackPressed, so Up behaves like Back.
 */
package com.nc.home.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.home.R;

@Route(path = "/home/aty/quickTest")
public class QuickTestActivity extends BaseActivity {
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Elevation is set only from Lollipop on, where it removes the action bar's shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                actionBar.setElevation(0);
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_quick_test);

        setupActionBar();

        // The shared fragment helper places the quick-test fragment into the container view.
        FragmentUtils.showFragment(getSupportFragmentManager(), QuickTestFragment.class, R.id.container);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is handled here so it acts as Back instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true reports that Up has been handled after going back.
        onBackPressed();

        return true;
    }
}
