/*
 * Hosts the order flow: it shows OrderConfirmFragment for the order id in the launching intent,
 * swaps in OrderPayFragment once confirmation succeeds, and forwards activity results to whichever
 * of the two fragments the request code belongs to.
 */
package com.nc.homesecondary.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.core.bean.ConfirmPayBean;
import com.core.bean.PayBean;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/order")
public class OrderActivity extends BaseActivity implements OrderConfirmCallback {
    /**
     * Request codes routed in onActivityResult; 1 is the code the coupon picker is opened with
     * from OrderConfirmFragment.
     */
    static final int REQUEST_CONFIRM = 1;
    static final int REQUEST_ALIPAY = 32;
    static final int REQUEST_WECHAT = 33;
    static final int REQUEST_UNIONPAY = 34;
    static final int REQUEST_PAY = 48;

    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        orderId = getIntent().getStringExtra("extra_order_id");
        // After recreation the fragment manager restores the existing fragment, so adding one here
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), OrderConfirmFragment.class,
                    R.id.container, false, null, OrderConfirmFragment.newArguments(orderId));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities started with this activity arrive here, not at the fragment, so
        // they are passed on by code: 1 reaches the confirm fragment, 32, 33, 34 and 48 the pay
        // fragment, any other code the default handling. If the matching fragment is not found the
        // result is dropped.
        switch (requestCode) {
            case REQUEST_CONFIRM: {
                Fragment f = FragmentUtils.findFragment(getSupportFragmentManager(), OrderConfirmFragment.class);
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            case REQUEST_PAY:
            case REQUEST_ALIPAY:
            case REQUEST_WECHAT:
            case REQUEST_UNIONPAY: {
                Fragment f = FragmentUtils.findFragment(getSupportFragmentManager(), OrderPayFragment.class);
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onOrderConfirmed(ConfirmPayBean.DataBean orderInfo) {
        // Swaps the confirm screen for the pay screen in the same container, built from the
        // confirmed order data.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), OrderPayFragment.class,
                R.id.container, true, null, OrderPayFragment.createArguments(orderInfo));
    }

    @Override
    public void onPayFinished(PayBean.DataBean payInfo) {

    }
}
