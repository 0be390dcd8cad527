// Stand-in for the WeChat / Alipay app payment (a billing host service, not rebuilt here): the
// route the app opens to pay an order in the payment app. No payment app exists here, so it
// shows the pay way and answers unpaid (RESULT_CANCELED) when closed; it never answers paid by
// itself. Part of stubs/, named in the README.
package com.nc.homesecondary.ui.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.core.bean.PayWayListBean;

@Route(path = "/secondary/aty/WXPayEntryActivity")
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayWayListBean.DataBean way = getIntent().getParcelableExtra("key_pay_order_way");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText((way == null ? "" : way.payway + "\n") + "支付应用不可用，未支付");
        layout.addView(text);
        Button close = new Button(this);
        close.setText("返回");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close);
        setContentView(layout);
        setResult(RESULT_CANCELED);
    }
}
