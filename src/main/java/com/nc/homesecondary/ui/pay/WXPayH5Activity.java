/*
 * Shows an H5 payment page inside H5PayFragment for a payment returned by the server. It reads the
 * pay info from the launching intent and passes only its url to the fragment, which is added on
 * first creation only.
 */
package com.nc.homesecondary.ui.pay;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.core.bean.PayBean;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/WXPayH5Activity")
public class WXPayH5Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_h5);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("支付订单");
        }

        PayBean.DataBean order = getIntent().getParcelableExtra("key_pay_h5_order_info");

        // order is dereferenced only here, so a restored activity never reads the extra; on first
        // creation the extra must be present.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(),
                    H5PayFragment.class, R.id.container,
                    false, null, H5PayFragment.newArguments(order.url));
        }
    }
}
