/*
 * Shows one master's answer to a question and offers to ask that master again. createArguments
 * packs the ids and title. onAttach takes the host as QuickTestResultListener and keeps its action
 * bar. onViewCreated sets the title, wires the ask button and loads the answer by master order id
 * and type id, and the request's Disposable is cancelled in onDestroy.
 */
package com.nc.homesecondary.ui.quicktest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.BaseBeanObserver;
import com.common.BaseFragment;
import com.common.utils.ImageLoader;
import com.core.bean.QTFeedbackDetailBean;

import app.api.ApiClient;
import com.nc.homesecondary.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 解答详情: one master's answer to a question (QuestionDetailActivity.onOrderFailed). "Ask this
 * master" goes on to choosing masters with this one chosen.
 */
public class FeedbackDetailFragment extends BaseFragment {
    private static final String ARG_TYPE_ID = "arguments_type_id";
    private static final String ARG_ID = "arguments_id";
    private static final String ARG_MASTER_ORDER_ID = "arguments_master_order_id";
    private static final String ARG_MASTER_ID = "arguments_master_id";
    private static final String ARG_TITLE = "arguments_title";

    QuickTestResultListener listener;
    ActionBar actionBar;
    private Disposable disposable;

    /**
     * masterOrderId selects the answer to load; typeId, id, masterId and questionTitle are handed
     * back to the host when asking.
     */
    public static Bundle createArguments(String typeId, String id, String masterOrderId, String masterId, String questionTitle) {
        Bundle args = new Bundle(5);
        args.putString(ARG_TYPE_ID, typeId);
        args.putString(ARG_ID, id);
        args.putString(ARG_MASTER_ORDER_ID, masterOrderId);
        args.putString(ARG_MASTER_ID, masterId);
        args.putString(ARG_TITLE, questionTitle);
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement QuickTestResultListener and be an AppCompatActivity, or
        // these casts throw.
        listener = (QuickTestResultListener) context;
        actionBar = ((AppCompatActivity) context).getSupportActionBar();
    }

    @Override
    public void onDetach() {
        // Cleared so a tap arriving after detach reaches no host.
        listener = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_feedback_detail, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        if (actionBar != null) {
            actionBar.setTitle("解答详情");
        }
        view.findViewById(R.id.ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The third argument is passed empty; the rest come from the arguments, so the
                    // host receives this master's id with the question.
                    listener.onOrderSaved(args.getString(ARG_TYPE_ID), args.getString(ARG_ID), "",
                            args.getString(ARG_TITLE), args.getString(ARG_MASTER_ID));
                }
            }
        });
        // getArguments must be set, as by createArguments, before the view is created.
        ApiClient.getInstance().getQuicklyEvaluationInfo(args.getString(ARG_MASTER_ORDER_ID), args.getString(ARG_TYPE_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<QTFeedbackDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(QTFeedbackDetailBean bean) {
                        // The request is only cancelled in onDestroy, so a result can arrive after
                        // the view is gone; then, or when the answer is missing, nothing is shown.
                        if (bean.data == null || getView() == null) {
                            return;
                        }
                        ((TextView) view.findViewById(R.id.question)).setText(bean.data.question);
                        ((TextView) view.findViewById(R.id.name)).setText(bean.data.mastername);
                        ((TextView) view.findViewById(R.id.time)).setText(bean.data.replaytime);
                        ((TextView) view.findViewById(R.id.content)).setText(bean.data.content);
                        ImageLoader.loadAvatar(getContext(), (ImageView) view.findViewById(R.id.head_portrait),
                                bean.data.masteravatar, R.mipmap.head_portrait_replace2);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Skips a call that already finished or was disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
