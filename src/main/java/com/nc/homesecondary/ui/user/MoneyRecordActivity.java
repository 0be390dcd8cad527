/*
 * Fetches the user's money records once in onCreate and shows them in a list. The empty view is
 * switched on when no row comes back. One Disposable field holds the request while it runs:
 * onFinish clears it, and onDestroy disposes it if it is still set. A result that arrives after
 * destruction is therefore dropped.
 */
package com.nc.homesecondary.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.BaseBeanObserver;
import com.common.app.UserInfoRegister;
import com.core.bean.AccountWaterBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.AccountWaterAdapter;

import app.api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The account's money records (/user/chargeList): money in and money out, newest first.
 */
@Route(path = "/secondary/aty/MoneyRecordActivity")
public class MoneyRecordActivity extends BaseActivity {
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_record);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.secondary_money_record_title);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Final so the observer's callbacks can use it.
        final AccountWaterAdapter adapter = new AccountWaterAdapter();
        recyclerView.setAdapter(adapter);
        // Toggled only after a successful load. Until then, and after a failure, it keeps the
        // layout's visibility.
        final View emptyView = findViewById(R.id.empty);

        // One request for the whole list, with no paging.
        ApiClient.getInstance().getChargeList(new UserInfoRegister(getApplicationContext()).getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<AccountWaterBean>() {
                    @Override
                    public void onSuccess(AccountWaterBean bean) {
                        super.onSuccess(bean);
                        adapter.setItems(bean.data);
                        // The count is read from the adapter after setItems. For example, zero
                        // records show the empty view and three hide it.
                        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cleared once the request is done, so onDestroy does not dispose a
                        // finished request.
                        disposable = null;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Set only while a request runs. Disposing here stops onSuccess from touching views of a
        // destroyed activity.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
