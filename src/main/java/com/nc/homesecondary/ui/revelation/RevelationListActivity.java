/*
 * Shows RevelationListFragment in the container and passes it the list type from the intent as its
 * fragment key argument.
 */
package com.nc.homesecondary.ui.revelation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

import tzy.base.BaseDelayFragment2;

/**
 * The revelations of a list type ("extra_revelation_type": "0" newest, "1" hottest, "2" one's
 * own), which RevelationListFragment reads as its list key.
 */
@Route(path = "/secondary/aty/RevelationList")
public class RevelationListActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RevelationListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revelation_list);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("\u542f\u793a\u5f55");
        }
        String type = getIntent().getStringExtra("extra_revelation_type");
        Bundle args = new Bundle();
        // A missing or empty extra falls back to LIST_MODE_NEW as a string. start sets no extra,
        // so that path always opens this list.
        args.putString(BaseDelayFragment2.ARG_FRAGMENT_KEY, TextUtils.isEmpty(type) ? String.valueOf(RevelationRepository.LIST_MODE_NEW) : type);
        FragmentUtils.showFragment(getSupportFragmentManager(), RevelationListFragment.class, R.id.container, false, null, args);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen.
        finish();
        return true;
    }
}
