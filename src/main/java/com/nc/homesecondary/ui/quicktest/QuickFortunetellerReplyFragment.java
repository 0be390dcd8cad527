/*
 * Shows a quick-test order to the answering side and collects a reply. onCreate reads the id
 * argument, onViewCreated binds the views and the submit button, and onActivityCreated either
 * rebinds an order already held in orderData or fetches it through ApiClient and binds it on
 * success. The host context must implement ReplyListener. A checked reply, with a hint string
 * appended, goes to onReplySubmit together with the token, the id argument and the loaded order's
 * order id, and the host decides what happens next.
 */
package com.nc.homesecondary.ui.quicktest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.BaseBeanObserver;
import com.common.BaseFragment;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.utils.ImageLoader;
import com.common.utils.ToastUtils;
import com.core.bean.QuickOrderInfo;

import app.api.ApiClient;
import com.nc.homesecondary.R;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QuickFortunetellerReplyFragment extends BaseFragment {

    /**
     * Callbacks the host activity implements. This fragment calls only onReplySubmit;
     * QuickFortunetellerReplyFragment2 calls onReplySuccess and onBackRequested through the same
     * interface.
     */
    public interface ReplyListener {

        void onReplySubmit(String token, String id, String orderId, String content);
        void onReplySuccess();
        void onBackRequested();
    }

    private static final String ARGS_ID_KEY = "args_id";

    /**
     * Shown in the birth-info line when the order's birthday is null or empty.
     */
    private static final String DEFAULT_BIRTHDAY_TEXT = "信息未完善";

    /**
     * Builds only the argument bundle, not a fragment; onCreate reads the id back under
     * ARGS_ID_KEY.
     */
    static Bundle newInstance(String id) {
        Bundle args = new Bundle(1);
        args.putString(ARGS_ID_KEY, id);
        return args;
    }

    /**
     * Set in onAttach and cleared in onDetach, so every use checks it for null first.
     */
    ReplyListener listener;

    View contentView;
    TextView questionText;
    TextView userInfoText;
    TextView answerText;
    ImageView avatarView;
    View submitView;

    String argId;

    UserInfo userInfoRegister;

    /**
     * Stays null until the order request succeeds. As a field it outlives a destroyed view, so
     * onActivityCreated can rebind without a second request.
     */
    QuickOrderInfo.DataBean orderData;

    private Disposable disposable;

    public QuickFortunetellerReplyFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement ReplyListener.
        listener = (ReplyListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoRegister = new UserInfoRegister(getContext());
        argId = getArguments().getString(ARGS_ID_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_secondary_quick_answer_fortuneteller, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.content);
        questionText = view.findViewById(R.id.question);
        userInfoText = view.findViewById(R.id.user_info);
        answerText = view.findViewById(R.id.answer);
        avatarView = view.findViewById(R.id.head_portrait);
        submitView = view.findViewById(R.id.submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until an order has loaded.
                if(orderData != null){
                    String content = answerText.getText().toString().trim();
                    if(TextUtils.isEmpty(content)){
                        ToastUtils.showToast("回复不能为空...");
                    } else if (content.length() > 800) {
                        ToastUtils.showToast("回复不能超过800个字数");
                    } else {
                        submitReply(content);
                    }
                }
            }
        });
    }

    void submitReply(String rawReply){
        // Appends a newline and the hint resource to the reply; for example, "abc" becomes abc,
        // then a newline, then the hint text.
        final String content = new StringBuilder(rawReply)
                .append('\n').append(getContext().getResources().getString(R.string.secondary_quick_answer_fortuneteller_reply_hint))
                .toString();
        if(orderData != null && listener != null){
            listener.onReplySubmit(userInfoRegister.getToken(), argId,
                    orderData.orderid, content);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindOrderInfo returns false only when no order is held. The disposable check skips a new
        // request while one is still in flight.
        if(!bindOrderInfo() && disposable == null){
            ApiClient.getInstance().getQuickOrderMasterInfo(userInfoRegister.getToken(), argId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseBeanObserver<QuickOrderInfo>(){

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Keeping the subscription lets onDestroy dispose it and marks a
                            // request as pending.
                            disposable = d;
                        }

                        @Override
                        public void onSuccess(QuickOrderInfo bean) {
                            super.onSuccess(bean);
                            orderData = bean.data;
                            bindOrderInfo();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Cleared so a later onActivityCreated may request again.
                            disposable = null;
                        }
                    });
        }
    }

    boolean bindOrderInfo(){
        // Hides the content area while no order is held.
        if(orderData == null){
            contentView.setVisibility(View.GONE);
            return false;
        }
        questionText.setText(new StringBuilder("用户提问：")
                .append(orderData.question));
        // Builds five labelled lines: name, sex, birth date and time, birth city, and chosen
        // number.
        userInfoText.setText(new StringBuilder("姓名：").append(orderData.name).append('\n')
                .append("性别：").append(orderData.sex).append('\n')
                .append("出生信息：").append(TextUtils.isEmpty(orderData.birthday) ? DEFAULT_BIRTHDAY_TEXT : orderData.birthday).append(' ').append(orderData.time).append('\n')
                .append("出生地：").append(orderData.city).append('\n')
                .append("选择数字：").append(orderData.lucklynum));
        ImageLoader.loadImage(getContext(), avatarView, orderData.useravatar, R.mipmap.default_my_order_head_portrait);
        contentView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onDestroy() {
        // Disposing a pending order request stops its callbacks from binding views of a destroyed
        // fragment.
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
