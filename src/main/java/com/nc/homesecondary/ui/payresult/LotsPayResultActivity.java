/*
 * Shows the payment-success screen for a lots order. It reads the amount from the launching
 * intent, sets up an action bar with an up arrow, marks the result OK and hosts
 * LotsPayResultFragment in the container with that amount as its argument.
 */
package com.nc.homesecondary.ui.payresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/LotsPayResultActivity")
public class LotsPayResultActivity extends BaseActivity {


  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_result);
    Intent intent = getIntent();
    // The extra's text goes to the fragment unchanged as its money argument; a missing extra gives
    // null.
    String orderNo = intent.getStringExtra("key_pay_lots_order_money");
    setupActionBar();
    // Set before any navigation, so leaving by back or by the up arrow still reports RESULT_OK to
    // the caller.
    setResult(Activity.RESULT_OK);
    FragmentUtils.showFragment(getSupportFragmentManager(),
        LotsPayResultFragment.class,
        R.id.container, false, null,
        LotsPayResultFragment.createArguments(orderNo));
  }

  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  private void setupActionBar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle("支付成功");
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }
}
