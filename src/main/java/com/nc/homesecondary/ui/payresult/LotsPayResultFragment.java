/*
 * Displays the paid amount passed in through createArguments and offers a button that ends the
 * host activity with RESULT_OK. The amount is read once in onCreate and drawn in onViewCreated.
 */
package com.nc.homesecondary.ui.payresult;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.BaseFragment;
import com.nc.homesecondary.R;

public class LotsPayResultFragment extends BaseFragment {

  private static final String ARG_PAY_ORDER_MONEY = "pay_order_money";
  String orderMoney;

  public static Bundle createArguments(@Nullable String money) {
    Bundle args = new Bundle();
    args.putString(ARG_PAY_ORDER_MONEY, money);
    return args;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps orderMoney across configuration changes, so it is redrawn
    // whenever the view is recreated.
    setRetainInstance(true);
    Bundle args = getArguments();
    orderMoney = args.getString(ARG_PAY_ORDER_MONEY);
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable
      ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.frag_lots_order_pay_result, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView moneyView = view.findViewById(R.id.money);
    // The amount is prefixed with the yen sign, so "88" shows as ¥88; a null amount is
    // concatenated as the text null.
    moneyView.setText("\u00A5" + orderMoney);
    view.findViewById(R.id.finished).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Activity activity = getActivity();
        // Repeats the OK result so the caller sees OK whether the screen closes through this
        // button or through navigation.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
      }
    });
  }
}
