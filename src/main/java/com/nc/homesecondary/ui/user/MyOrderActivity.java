package com.nc.homesecondary.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

/**
 * 我的订单: hosts MyOrderParentFragment. The extra "extra_order_type" (AppRouter.openMyOrdersByType)
 * is the status whose tab opens first. The order pages start the order and comment screens from
 * this activity, so their results are handed on to the fragment.
 */
@Route(path = "/secondary/aty/myOrder")
public class MyOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("我的订单");
        }
        if (savedInstanceState == null) {
            MyOrderParentFragment fragment = new MyOrderParentFragment();
            fragment.statusCode = getIntent().getStringExtra("extra_order_type");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, MyOrderParentFragment.class.getName())
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment f = FragmentUtils.findFragment(getSupportFragmentManager(), MyOrderParentFragment.class);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
