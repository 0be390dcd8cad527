/*
 * Shows a web page above a list of fortune tellers for one followed entry read from the arguments.
 * refreshData asks the server for the entries named in masterids, fills the list, and shows the
 * footer group only when the list has items. Tapping an item records an analytics event and opens
 * that person's detail screen. The disposable also marks a request in flight, so a refresh is
 * skipped while one is running, and onDestroy disposes it.
 */
package com.nc.homesecondary.ui.h5;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.common.BaseWebViewFragment;
import com.common.adapter.CommonFortunetellerListAdapter;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.AttentionBean;
import com.core.bean.ServiceListBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.ui.h5.bridge.ExitBridge;

import app.share.ShareEvents;

import io.reactivex.disposables.Disposable;

import tzy.base.BaseRecyclerAdapter;

public class ConcernH5Fragment extends BaseWebViewFragment {

  /**
   * Set in onCreate; refreshData, the click handler and the analytics label all read it.
   */
  AttentionBean.DataBean attentionData;

  RecyclerView recyclerView;

  View footerView;

  Disposable disposable;

  @Override
  public int getLayoutId() {
    return R.layout.frag_concern_h5;
  }

  @Override
  public void setupBridges() {
    super.setupBridges();

    addBridge(new ExitBridge(this));
  }

  /**
   * Loads only while the fragment is visible, no request is pending, and masterids is non-empty;
   * otherwise it returns without doing anything.
   */
  @Override
  protected void refreshData() {
    if (!isVisible()) {
      return;
    }
    if (disposable == null && !TextUtils.isEmpty(attentionData.masterids))
      app.api.ApiClient.getInstance()
          .getAttentionInfoList(getRequestKey(), attentionData.masterids)
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new BaseBeanObserver<ServiceListBean>() {
            @Override
            public void onSuccess(ServiceListBean model) {
              super.onSuccess(model);
              final CommonFortunetellerListAdapter adapter = (CommonFortunetellerListAdapter) recyclerView.getAdapter();
              if (null != adapter)
                adapter.setItems(model.data, false);
              // The footer shows only when the list has at least one item after the update.
              if (adapter.getItemCount() > 0)
                footerView.setVisibility(View.VISIBLE);
              else
                footerView.setVisibility(View.GONE);

            }

            @Override
            public void onSubscribe(Disposable d) {
              // Storing the disposable marks a request as running, which blocks new refreshes
              // until onFinish clears it.
              disposable = d;
            }

            @Override
            public void onFinish() {
              super.onFinish();
              // Cleared once the request ends, so the next refreshData can start a new one.
              disposable = null;
            }

          });
  }

  @Override
  public WebView findWebView(View view) {
    return view.findViewById(R.id.webview);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The entry sits in a nested bundle, so both arguments_extra_data and concern_data must be
    // present, or this line throws.
    attentionData = (AttentionBean.DataBean) getArguments().getBundle("arguments_extra_data").getParcelable("concern_data");
  }

  @Override
  public void onDestroy() {
    if (disposable != null) {
      disposable.dispose();
      disposable = null;
    }
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = view.findViewById(R.id.recyclerview);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Draws one-pixel dividers in a fixed colour between rows.
    recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), 0xFFC2ADA0, 1));

    BaseRecyclerAdapter adapter = new CommonFortunetellerListAdapter();

    recyclerView.setAdapter(adapter);

    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View v, BaseRecyclerAdapter adapter, int position) {
        // The analytics label carries the followed entry's id, not the id of the person tapped.
        ShareEvents.recordEventWithLabel(getContext(), "fortuneteller_list_subject_group", "subject_id: " + attentionData.id);
        ServiceListBean.DataBean data = (ServiceListBean.DataBean) adapter.getItem(position);
        AppRouter.openFortunetellerDetails(getContext(), data.masterId, null);
      }
    });

    footerView = view.findViewById(R.id.concern_footer_group);
    // Stays hidden until a refresh returns at least one item.
    footerView.setVisibility(View.GONE);

    loadPage();
  }


}
