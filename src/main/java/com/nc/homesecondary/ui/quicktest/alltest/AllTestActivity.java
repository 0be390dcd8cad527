/*
 * Hosts a single AllTestFragment in R.id.container under an action bar titled "全部测算", with an up
 * arrow that acts as back. Results for REQUEST_CODE are handed to that fragment, which is found
 * through FragmentUtils; other request codes go to the default handling.
 */
package com.nc.homesecondary.ui.quicktest.alltest;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/AllTestActivity")
public class AllTestActivity extends BaseActivity {
    /**
     * The activity forwards results with this request code to AllTestFragment, and the fragment
     * checks for the same value.
     */
    public static final int REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // If the fragment is not in the manager, the result is dropped without reaching the
            // base class.
            AllTestFragment fragment = (AllTestFragment) FragmentUtils.findFragment(getSupportFragmentManager(), AllTestFragment.class);
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_test);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("全部测算");
        }
        // Adds the fragment only on a fresh start: after recreation the fragment manager restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), AllTestFragment.class, R.id.container);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through the normal back handling, and returning true marks the event
        // as consumed.
        onBackPressed();
        return true;
    }

}
