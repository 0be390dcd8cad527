package com.nc.homesecondary.ui.pay;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.AppResources;

/**
 * The user's coupons (the Mine tab's coupons entry): UsableCouponsFragment without an order's
 * amount, so no coupon is left out for its minimum amount.
 */
@Route(path = "/secondary/aty/CouponsActivity")
public class CouponsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layout.activity_usable_coupons);

        FragmentUtils.addFragment(getSupportFragmentManager(), UsableCouponsFragment.class,
                AppResources.Id.container,
                false, null, UsableCouponsFragment.createArguments(null, null));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("我的优惠券");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
