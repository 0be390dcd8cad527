/*
 * Hosts PayResultFragment for one order. The order id from the launching intent becomes the
 * fragment's argument, the action bar gets a title and an up arrow, and the result is set to OK up
 * front.
 */
package com.nc.homesecondary.ui.payresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

/**
 * 支付结果
 */
@Route(path = "/secondary/aty/PayResultActivity")
public class PayResultActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_result);
    setupActionBar();
    Intent intent = getIntent();
    String orderId =
        intent.getStringExtra("key_pay_order_id");
    // Set before the fragment runs, so any exit other than the chat button returns RESULT_OK; the
    // fragment's chat click replaces it with a result carrying the order data.
    setResult(Activity.RESULT_OK);
    FragmentUtils.showFragment(getSupportFragmentManager(),
        PayResultFragment.class,
        R.id.container, false, null,
        PayResultFragment.createArguments(orderId));
  }

  private void setupActionBar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle("支付订单");
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * Routes the up arrow through back handling, so the caller receives the OK result already set.
   */
  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }
}
