/*
 * Second step of the reply flow: it displays the composed reply passed in as arguments and posts
 * it to ApiClient.answerQuicklyOrder. newInstance packs the token, id, order id and content into
 * the argument bundle, and getContent and submitAnswer read them back. While a submission is
 * pending, both buttons are disabled and the stored disposable blocks a second request. On success
 * the host's ReplyListener.onReplySuccess is called. The back button asks the host to return
 * through onBackRequested.
 */
package com.nc.homesecondary.ui.quicktest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.BaseBeanObserver;
import com.common.BaseFragment;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.utils.ToastUtils;
import com.core.bean.MasterAnswerBean;

import app.api.ApiClient;
import com.nc.homesecondary.R;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QuickFortunetellerReplyFragment2 extends BaseFragment {

    public QuickFortunetellerReplyFragment2() {
    }

    /**
     * Keys for the four strings newInstance stores. The id key has the same value the first
     * fragment uses.
     */
    private static final String ARGS_TOKEN_KEY = "args_token", ARGS_ID_KEY = "args_id", ARGS_ORDER_ID_KEY = "args_order_id", ARGS_CONTENT_KEY = "args_content";

    /**
     * Returns only the argument bundle, not a fragment.
     */
    static Bundle newInstance(String token, String id, String orderId, String content) {
        Bundle args = new Bundle(4);
        args.putString(ARGS_TOKEN_KEY, token);
        args.putString(ARGS_ID_KEY, id);
        args.putString(ARGS_ORDER_ID_KEY, orderId);
        args.putString(ARGS_CONTENT_KEY, content);
        return args;
    }

    /**
     * Same listener type as the first fragment, so one host serves both steps. The cast in
     * onAttach throws ClassCastException if the host lacks it.
     */
    QuickFortunetellerReplyFragment.ReplyListener listener;

    View submitView, backView;

    UserInfo userInfoRegister;

    private Disposable disposable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (QuickFortunetellerReplyFragment.ReplyListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoRegister = new UserInfoRegister(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_secondary_quick_answer_fortuneteller2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TextView answerText = view.findViewById(R.id.answer);
        // The text view only displays the content. Submit reads it again from the arguments, not
        // from the view.
        answerText.setText(new StringBuilder(getContent()));
        submitView = view.findViewById(R.id.submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = getContent();
                // TextUtils.isEmpty also treats a missing content argument (null) as empty.
                if(TextUtils.isEmpty(content)){
                    ToastUtils.showToast("回复不能为空...");
                } else {
                    submitAnswer(content);
                }
            }
        });
        backView = view.findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onBackRequested();
                }
            }
        });
    }

    // Disables both buttons while a submission is in progress.
    private void setSubmitting(boolean submitting){
        if(submitting){
            submitView.setEnabled(false);
            backView.setEnabled(false);
        } else {
            submitView.setEnabled(true);
            backView.setEnabled(true);
        }
    }

    String getContent(){
        return getArguments().getString(ARGS_CONTENT_KEY);
    }

    void submitAnswer(String content){
        // A non-null disposable means a request is pending, so repeated taps send nothing.
        if(disposable == null){
            setSubmitting(true);
            // The call takes token, order id, then id, unlike the id-before-order-id order used in
            // newInstance.
            ApiClient.getInstance().answerQuicklyOrder(getArguments().getString(ARGS_TOKEN_KEY),
                    getArguments().getString(ARGS_ORDER_ID_KEY), getArguments().getString(ARGS_ID_KEY), content)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseBeanObserver<MasterAnswerBean>(){

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Stored so onDestroy can cancel the request and further taps are
                            // ignored until it finishes.
                            disposable = d;
                        }

                        @Override
                        public void onSuccess(MasterAnswerBean bean) {
                            super.onSuccess(bean);
                            // The host may already have detached, leaving listener null.
                            if(listener != null){
                                listener.onReplySuccess();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Re-enables both buttons and clears the guard so the reply can be
                            // sent again.
                            setSubmitting(false);
                            disposable = null;
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending submission so its callbacks don't reach this fragment after
        // destruction.
        if(disposable != null){
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }
}
