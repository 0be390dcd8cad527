/*
 * Opens the quick-test list screen. start adds no extra, so on that path the parent fragment gets
 * orderType 0. The activity creates the parent fragment only on a first creation and forwards
 * activity results to it. Up acts like Back.
 */
package com.nc.homesecondary.ui.quicktest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

/**
 * 我的快测: hosts MyQuickTestParentFragment. The extra "key_quick_test_order_type"
 * (AppRouter.openMyQuickTestByType) picks the tab shown first. The pages start the order screen
 * from this activity, so its results are handed on to the fragment.
 */
@Route(path = "/secondary/aty/MyQuickTestActivity")
public class MyQuickTestActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyQuickTestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("我的快测");
        }
        // After a restore the fragment manager brings the fragment back; adding another here would
        // put two in the container.
        if (savedInstanceState == null) {
            MyQuickTestParentFragment fragment = new MyQuickTestParentFragment();
            // A missing extra yields 0. For example, start(context) opens with orderType 0.
            fragment.orderType = getIntent().getIntExtra("key_quick_test_order_type", 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, MyQuickTestParentFragment.class.getName())
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parent is looked up by class. If it is not found, the result is not passed on.
        Fragment f = FragmentUtils.findFragment(getSupportFragmentManager(), MyQuickTestParentFragment.class);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up runs the same path as the system Back key.
        onBackPressed();
        return true;
    }
}
