package com.nc.homesecondary.ui.pay;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The user's coupons (the Mine tab's coupons entry): the usable coupons' list opened without an
 * order's amount, so no coupon is left out for its minimum amount.
 */
@Route(path = "/secondary/aty/CouponsActivity")
public class CouponsActivity extends UsableCouponsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("我的优惠券");
        }
    }
}
