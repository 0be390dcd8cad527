/*
 * Shows one revelation with its evaluations and handles like and delete taps from the adapter. The
 * repository delivers the detail and the first evaluation page together as one Object[]. The uid
 * read in onCreate is sent with every request. Every subscription is added to one
 * CompositeDisposable that onDestroy disposes, so callbacks stop reaching the views once the
 * activity is gone.
 */
package com.nc.homesecondary.ui.revelation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.common.BaseActivity;
import com.common.BaseBeanObserver;
import com.common.ToastErrorObserver;
import com.common.app.UserInfoRegister;
import com.core.bean.revelation.RevelationDeleteEvaluationResultBean;
import com.core.bean.revelation.RevelationDetailBean;
import com.core.bean.revelation.RevelationEvaluationListBean;
import com.core.bean.revelation.RevelationFavorResultBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.RevelationDetailAdapter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * One revelation with its evaluations (RevelationDetailAdapter: the revelation as header row):
 * like it, delete one's own evaluations.
 */
public class RevelationDetailActivity extends BaseActivity implements RevelationDetailAdapter.RevelationActionListener {
    private static final String EXTRA_ID = "extra_revelation_id";

    private final RevelationRepository repository = new RevelationRepository();
    /**
     * Collects each request's Disposable. Once it is disposed, anything added later is disposed at
     * once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RevelationDetailAdapter adapter;
    private String uid;

    public static void start(Activity activity, String id) {
        activity.startActivity(new Intent(activity, RevelationDetailActivity.class).putExtra(EXTRA_ID, id));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revelation_detail);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("\u542f\u793a\u8be6\u60c5");
        }
        // Read once; the load, like and delete requests all send this id.
        uid = new UserInfoRegister(getApplicationContext()).getUserId();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RevelationDetailAdapter.RevelationDivider(this, LinearLayoutManager.VERTICAL,
                ContextCompat.getDrawable(this, R.drawable.divider_revelation_detail)));
        adapter = new RevelationDetailAdapter();
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);

        // Asks for page 1, with the adapter's page size, for the id passed to start as the extra.
        repository.loadDetailWithEvaluations(uid, getIntent().getStringExtra(EXTRA_ID), 1, adapter.getPageSize())
                .subscribe(new ToastErrorObserver<Object[]>() {
                    @Override
                    public void onNext(Object[] values) {
                        // The casts depend on the repository's order: the detail at index 0, the
                        // evaluation list at 1.
                        RevelationDetailBean detail = (RevelationDetailBean) values[0];
                        RevelationEvaluationListBean evaluations = (RevelationEvaluationListBean) values[1];
                        // Without detail data the header is left as it was, and the evaluations
                        // are still set.
                        if (detail.data != null) {
                            adapter.setHeader(detail.data);
                        }
                        adapter.setItems(evaluations.data, false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    @Override
    public void onFavorClick(String id, final int index) {
        repository.favorRevelation(uid, id).subscribe(new BaseBeanObserver<RevelationFavorResultBean>() {
            @Override
            public void onSuccess(RevelationFavorResultBean bean) {
                super.onSuccess(bean);
                // The header row is read back at the index the adapter passed with the click and
                // changed in place.
                RevelationDetailBean.DataBean header = (RevelationDetailBean.DataBean) adapter.getItemAt(index);
                // The server toggles the like and answers the new count.
                header.likenum = String.valueOf(bean.data);
                // isLike flips relative to favored(): "0" if favored() was true, "1" if not.
                header.isLike = header.favored() ? "0" : "1";
                adapter.setHeader(header);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }
        });
    }

    @Override
    public void onDeleteClick(String id, final int index) {
        repository.deleteEvaluation(uid, id).subscribe(new BaseBeanObserver<RevelationDeleteEvaluationResultBean>() {
            @Override
            public void onSuccess(RevelationDeleteEvaluationResultBean bean) {
                super.onSuccess(bean);
                // The row at the clicked index is removed only after the server answers with
                // success.
                adapter.removeItem(index);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops any load, like or delete still running, so none touches the adapter after
        // destruction.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
