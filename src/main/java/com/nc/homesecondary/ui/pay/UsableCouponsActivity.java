/*
 * Hosts UsableCouponsFragment. It passes the intent's minimum-money condition and the currently
 * selected coupon id into the fragment's arguments, adds the fragment only on first creation
 * because saved state restores it otherwise, and makes the Up arrow act like Back.
 */
package com.nc.homesecondary.ui.pay;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/UsableCouponsActivity")
public class UsableCouponsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_usable_coupons);

        String minSuitMoney = getIntent().getStringExtra("key_coupons_condition_money");
        String selectedId = getIntent().getStringExtra("key_coupons_selected_id");
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), UsableCouponsFragment.class,
                    R.id.container,
                    false, null, UsableCouponsFragment.createArguments(minSuitMoney, selectedId));
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("使用优惠券");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Going back lets the result already set by the fragment's selection listener reach the
        // caller.
        onBackPressed();
        return true;
    }
}
