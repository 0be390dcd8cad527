/*
 * Lists fortune-tellers for a quick test and lets the user pick either the system master option or
 * individual masters. It shows the price on the confirm button and starts the order screen with
 * the collected parameters. Each refresh zips two requests, the system option and the master list,
 * and passes both to onDataLoaded; after loading, the master named in the arguments can be
 * preselected. The adapter's selection callbacks keep payMoney and the button label in step with
 * the selection, and the confirm click reads them. Login results and order results return through
 * onActivityResult.
 */
package com.nc.homesecondary.ui.quicktest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.common.AppRouter;
import com.common.ToastErrorObserver;
import com.common.app.UserInfoRegister;
import com.common.notify.ResultNotifier;
import com.common.utils.ToastUtils;
import com.core.bean.QTMasterListBean;
import com.core.bean.QTMasterSystem;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.ChooseFortunetellerAdapter;

import app.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tzy.base.BaseDelayFragment2;
import tzy.base.BasePageAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;

/**
 * 选大师
 */
public class ChooseFortunetellerFragment extends
        BaseRefreshListFragment<QTMasterListBean.DataBean> {

    private static final String CLASS_NAME = ChooseFortunetellerFragment.class.getName();
    private static final String KEY_TYPE_ID = CLASS_NAME + ".type_id";
    private static final String KEY_QUESTION_ID = CLASS_NAME + ".question_id";
    private static final String KEY_QUESTION_SCOPE = CLASS_NAME + ".question_scope";
    private static final String KEY_QUESTION_CONTENT = CLASS_NAME + ".question_content";
    /**
     * Unlike the other keys, this one is prefixed with BaseDelayFragment2.TAG. createArguments and
     * onViewReady both use this constant, so the writer and the reader still match.
     */
    private static final String KEY_MASTER_ID = BaseDelayFragment2.TAG + ".master_id";
    ActionBar actionBar;
    /**
     * Optional master to select once the list has loaded; preselectMaster reads it.
     */
    private String masterId;

    ChooseFortunetellerAdapter adapter;
    private Disposable disposable;
    private Button confirmButton;
    /**
     * Price text written by the selection callbacks and sent as payMoney on confirm.
     */
    private String payMoney;

    public static Bundle createArguments(String typeId, String questionId, String questionScope, String questionContent, String masterId) {
        Bundle args = new Bundle();
        args.putString(KEY_TYPE_ID, typeId);
        args.putString(KEY_QUESTION_ID, questionId);
        args.putString(KEY_QUESTION_SCOPE, questionScope);
        args.putString(KEY_QUESTION_CONTENT, questionContent);
        args.putString(KEY_MASTER_ID, masterId);
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        actionBar = ((AppCompatActivity) context).getSupportActionBar();
    }

    @Override
    public void onViewReady(View contentView, @Nullable Bundle savedInstanceState) {
        // Paging is off because loadMasters fetches the whole list in one go, which is why
        // onLoadMore does nothing.
        refreshLayout.setLoadEnabled(false);
        setActionBarTitle("选大师");
        Bundle args = getArguments();
        String typeId = args.getString(KEY_TYPE_ID);
        String questionId = args.getString(KEY_QUESTION_ID);
        String questionScope = args.getString(KEY_QUESTION_SCOPE);
        String questionContent = args.getString(KEY_QUESTION_CONTENT);
        masterId = args.getString(KEY_MASTER_ID);

        confirmButton = contentView.findViewById(R.id.confirm_choice);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read on each click, so login state is checked when confirming
                // rather than when the screen opens.
                UserInfoRegister register = new UserInfoRegister(getActivity().getApplicationContext());
                String token = register.getToken();
                if (TextUtils.isEmpty(token)) {
                    // Request code 33 is matched in onActivityResult, which passes the returned
                    // data on through ResultNotifier.
                    AppRouter.openLoginType1(getActivity(), 33);
                } else {
                    if (adapter != null) {
                        if (adapter.getSelectedCount() > 0) {
                            // Only non-empty values become parameters, so the order screen gets
                            // missing keys rather than empty strings.
                            HashMap<String, Object> params = new HashMap<>();
                            if (!TextUtils.isEmpty(typeId))
                                params.put("typeId", typeId);
                            if (!TextUtils.isEmpty(questionId))
                                params.put("questionSysId", questionId);
                            if (!TextUtils.isEmpty(questionScope))
                                params.put("scope", questionScope);
                            if (!TextUtils.isEmpty(questionContent))
                                params.put("content", questionContent);
                            // Individual masters are sent only when the system option is not
                            // selected; choosing the system option leaves out the masters key.
                            if (!adapter.isSystemSelected())
                                params.put("masters", adapter.getSelectedMasters());
                            // payMoney holds whatever the last selection callback stored.
                            params.put("payMoney", payMoney);
                            QuickTestOrderActivity.startWithParams(getActivity(), params, 0, 1);
                        } else {
                            ToastUtils.show("请选择大师后再提问");
                        }

                    }
                }
            }
        });
        super.onViewReady(contentView, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_choose_fortuneteller;
    }

    @Override
    protected Class<? extends BasePageAdapter<QTMasterListBean.DataBean, ?>> getAdapterClass() {
        return ChooseFortunetellerAdapter.class;
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter<QTMasterListBean.DataBean, ?> adapter) {
        super.onAdapterCreated(adapter);
        // Kept as the concrete type for the selection count, the system check, the selected
        // masters and preselection.
        this.adapter = (ChooseFortunetellerAdapter) adapter;
        this.adapter.setOnSelectionChangedListener(new ChooseFortunetellerAdapter.OnSelectionChangedListener() {
            @Override
            public void onSystemMasterSelected(Set<String> selected, ChooseFortunetellerAdapter adapter) {
                // For the system option only the first id in the set is looked up and its price
                // used; for example, price "9.9" shows "提问(9.9元)".
                if (selected.size() > 0) {
                    Iterator<String> iterator = selected.iterator();
                    if (iterator.hasNext()) {
                        String next = iterator.next();
                        QTMasterSystem.DataBean data = (QTMasterSystem.DataBean) adapter.findItem(next);
                        // Without a price the button shows a dash placeholder and payMoney keeps
                        // its previous value.
                        if (data != null && !TextUtils.isEmpty(data.price)) {
                            payMoney = data.price;
                            confirmButton.setText("提问(" + data.price + "元)");
                        } else {
                            confirmButton.setText("提问(——元)");
                        }
                    }
                } else {
                    confirmButton.setText("提问(——元)");
                }
            }

            @Override
            public void onMastersSelected(Set<String> selected, ChooseFortunetellerAdapter adapter) {
                if (selected.size() > 0) {
                    // The sum uses BigDecimal, so prices "30" and "19.9" give exactly 49.9 and the
                    // button reads "提问(49.9元)"; masters without a price add nothing.
                    BigDecimal totalBD = new BigDecimal("0");
                    Iterator<String> iterator = selected.iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        QTMasterListBean.DataBean data = (QTMasterListBean.DataBean) adapter.findItem(next);
                        if (data != null && !TextUtils.isEmpty(data.price)) {
                            totalBD = totalBD.add(new BigDecimal(data.price));
                        }
                    }
                    payMoney = totalBD.toString();
                    confirmButton.setText("提问(" + totalBD.toString() + "元)");
                } else {
                    // An empty selection resets only the label; payMoney keeps the last total.
                    confirmButton.setText("提问(——元)");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled. Code 1 opens MyQuickTestActivity and closes this screen;
        // code 33 passes the data on.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                MyQuickTestActivity.start(getContext());
                getActivity().finish();
            } else if (requestCode == 33) {
                ResultNotifier.notifyResult(getContext(), data);
            }
        }
    }

    private void loadMasters() {
        // zip emits once both requests have emitted, pairing their responses in an array with the
        // system option first and the list second, which onNext unpacks by index.
        Observable.zip(ApiClient.getService().getQuicklyMasterSystem(),
                ApiClient.getService().getQuicklyMasterList(), new BiFunction<QTMasterSystem, QTMasterListBean, Object[]>() {
                    @Override
                    public Object[] apply(QTMasterSystem qtMasterSystem, QTMasterListBean qtMasterListBean) throws Exception {
                        return new Object[]{qtMasterSystem, qtMasterListBean};
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToastErrorObserver<Object[]>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel a load still in flight.
                        disposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ChooseFortunetellerFragment.this.dispatchLazyLoad();
                        // Cleared once the load is done, so onDestroy has nothing left to dispose.
                        disposable = null;
                        preselectMaster();
                    }

                    @Override
                    public void onNext(Object[] response) {
                        QTMasterSystem sysData = (QTMasterSystem) response[0];
                        // System data is stored at key 0 only when present, so an empty
                        // SparseArray means there is no system option.
                        SparseArray<QTMasterSystem.DataBean> systemArray = new SparseArray<>();
                        if (sysData.data != null)
                            systemArray.put(0, sysData.data);
                        QTMasterListBean masterListBean = (QTMasterListBean) response[1];
                        List<QTMasterListBean.DataBean> masterList = masterListBean.data;
                        // A null master list is replaced by an empty one, so onDataLoaded always
                        // receives a list.
                        if (masterList == null) {
                            masterList = new ArrayList<>();
                        }
                        onDataLoaded(masterList, systemArray);
                    }

                    @Override
                    public void handleError(Exception error) {
                        super.handleError(error);
                        setActionBarTitle("选大师");
                    }
                });
    }

    private void preselectMaster() {
        // Skipped when no master id was passed or when no adapter has been created yet.
        if (!TextUtils.isEmpty(masterId) && adapter != null) {
            adapter.selectMaster(masterId);
        }
    }

    @Override
    public void onDestroy() {
        // Disposes only a load that is still live, and drops the reference afterwards.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    private void setActionBarTitle(String title) {
        ActionBar actionBar = this.actionBar;
        if (actionBar != null)
            actionBar.setTitle(title);
    }

    @Override
    public void onReload(MyRefreshLayout refreshLayout) {
        // A reload is a full refresh: both requests are fetched again.
        onRefresh(refreshLayout);
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshLayout) {
        loadMasters();
    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshLayout) {

    }
}
