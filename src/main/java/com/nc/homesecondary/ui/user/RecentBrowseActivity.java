/*
 * Screen for the recent-browse list, titled 最近浏览, with the up arrow acting as back;
 * RecentBrowseFragment is placed into R.id.container.
 */
package com.nc.homesecondary.ui.user;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/RecentBrowseActivity")
public class RecentBrowseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_browse);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle("最近浏览");
        }
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and another add would stack a second copy.
        if (savedInstanceState == null) {
            FragmentUtils.add(getSupportFragmentManager(), RecentBrowseFragment.class, R.id.container);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, so both exits behave the same.
        onBackPressed();
        return true;
    }
}
