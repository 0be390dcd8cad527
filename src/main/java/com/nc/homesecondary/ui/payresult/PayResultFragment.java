/*
 * Loads one order's details by id and fills the payment result screen with them. onActivityCreated
 * starts the request, and its success path goes through setOrderData into showOrder. Until data
 * arrives, or if the response has none, every field shows a dash and the chat button is hidden.
 * Tapping chat closes the host with RESULT_OK and the loaded order attached. The request's
 * Disposable is kept so that onDestroy can cancel it.
 */
package com.nc.homesecondary.ui.payresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.BaseBeanObserver;
import com.common.utils.TimeUtils;
import com.core.bean.OrderInfoBean;
import com.nc.homesecondary.R;

import app.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class PayResultFragment extends Fragment {

  private static final String ARG_ORDER_ID = "order_id";
  String orderId;
  Disposable subscription;
  TextView orderNoView;
  TextView nameView;
  TextView serviceView;
  TextView moneyView;
  TextView hintView;
  View chatView;
  /**
   * Null until the request succeeds. It is kept in a field so that a recreated view can redraw it
   * and the chat click can return it.
   */
  OrderInfoBean.DataBean orderData;

  public static Bundle createArguments(String orderId) {
    Bundle args = new Bundle();
    args.putString(ARG_ORDER_ID, orderId);
    return args;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps orderData across configuration changes, so onViewCreated can
    // redraw the last loaded order at once.
    setRetainInstance(true);
    Bundle args = getArguments();
    orderId = args.getString(ARG_ORDER_ID);
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.frag_order_pay_result, container, false);
  }

  @Override public void onDestroy() {
    if (subscription != null) {
      subscription.dispose();
    }
    super.onDestroy();
  }

  private static final String EMPTY_TEXT = "—";

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    orderNoView = view.findViewById(R.id.order_id);
    nameView = view.findViewById(R.id.name);
    serviceView = view.findViewById(R.id.service);
    moneyView = view.findViewById(R.id.money);
    chatView = view.findViewById(R.id.chat);
    hintView = view.findViewById(R.id.hint);
    chatView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent();
        // The chat button is visible only after showOrder receives non-null data, so whenever it
        // can be tapped this extra holds the loaded order.
        intent.putExtra("key_result_order_chat", orderData);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
      }
    });
    showOrder(orderData);
  }

  private void showOrder(OrderInfoBean.DataBean orderBean) {
    // Null covers both the state before loading and a response that carries no data.
    if (orderBean == null) {
      orderNoView.setText(EMPTY_TEXT);
      nameView.setText(EMPTY_TEXT);
      serviceView.setText(EMPTY_TEXT);
      moneyView.setText(EMPTY_TEXT);
      hintView.setText(EMPTY_TEXT);
      chatView.setVisibility(View.GONE);
    } else {
      orderNoView.setText(orderBean.orderno);
      nameView.setText(orderBean.usernick);
      serviceView.setText(orderBean.typename);
      moneyView.setText(orderBean.actualmoney);
      // The notice embeds the service time as converted by TimeUtils.formatHours.
      StringBuilder builder = new StringBuilder(" 注意事项：您可在支付成功后");
      builder.append(TimeUtils.formatHours(orderBean.servicetime));
      builder.append("小时内与大师进行在线沟通，超出服务时间，咨询功能将关闭，仅为您提供查看入口");
      hintView.setText(builder);
      chatView.setVisibility(View.VISIBLE);
    }
  }

  void setOrderData(OrderInfoBean.DataBean orderBean) {
    this.orderData = orderBean;
    showOrder(orderData);
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The request runs on the io scheduler and results are delivered on the main thread, because
    // setOrderData updates views.
    ApiClient.getService()
        .getOrderInfo(orderId)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseBeanObserver<OrderInfoBean>() {
          @Override public void onSubscribe(Disposable d) {
            subscription = d;
          }

          @Override public void onSuccess(OrderInfoBean orderInfoBeanBaseBean) {
            super.onSuccess(orderInfoBeanBaseBean);
            // data may be null, which showOrder renders as placeholders with the chat button
            // hidden.
            setOrderData(orderInfoBeanBaseBean.data);
          }
        });
  }
}
