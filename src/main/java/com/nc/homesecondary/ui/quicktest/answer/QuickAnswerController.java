/*
 * Loads one quick-test order together with its master details, keeps the chat list built from it,
 * and submits replies and ratings for the current user. The builder strategy is chosen once in the
 * constructor from the user type: 1 selects MasterAnswerBuilder and any other value
 * UserAnswerBuilder. Each of the three requests keeps its Disposable as an in-flight flag: load,
 * reply and praise will not start while their own handle is set, and each clears it in onFinish.
 * Callers attach a view, call loadIfIdle, and call release when done, after which callbacks no
 * longer reach the view.
 */
package com.nc.homesecondary.ui.quicktest.answer;

import android.content.Context;

import com.common.BaseBeanObserver;
import com.common.ToastErrorObserver;
import com.common.app.UserInfoRegister;
import com.core.bean.MasterAnswerBean;
import com.core.bean.MasterDetailsBean;
import com.core.bean.PraiseBean;
import com.core.bean.QuickOrderInfo;
import com.core.bean.ServiceListBean;
import com.nc.homesecondary.adapter.QuickAnswerAdapter.QuickAnswerItem;
import com.nc.homesecondary.ui.quicktest.QuickTestRepository;
import com.nc.homesecondary.ui.quicktest.QuickTestView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class QuickAnswerController {
    final String questionId;

    final QuickTestRepository api = new QuickTestRepository();

    final UserInfoRegister userInfoRegister;

    final QuickAnswerBuilder strategy;

    /**
     * Shared by reference: getAnswers and showOrderDetail hand out this same list, and
     * refreshAnswers and sendReply change it in place.
     */
    final List<QuickAnswerItem> answers = new ArrayList<>();

    /**
     * Set while a load is running and cleared in onFinish; isLoading reads it.
     */
    Disposable loadDisposable;
    private Disposable praiseDisposable, answerDisposable;

    QuickTestView view;

    QuickOrderInfo.DataBean orderInfo;
    ServiceListBean.DataBean serviceInfo;


    public QuickAnswerController(Context context, String questionId) {
        this.questionId = questionId;
        userInfoRegister = new UserInfoRegister(context);
        if (isMasterUser()) {
            strategy = new MasterAnswerBuilder();
        } else {
            strategy = new UserAnswerBuilder();
        }

    }

    public void attachView(QuickTestView view) {
        this.view = view;
    }

    /**
     * Rebuilds from the orderInfo field, which onNext assigns before the call; clearing first
     * keeps a reload from duplicating items.
     */
    private void refreshAnswers(QuickOrderInfo.DataBean dataBean) {
        answers.clear();
        List<QuickAnswerItem> orderAnswers = strategy.buildAnswerList(orderInfo);
        answers.addAll(orderAnswers);
    }

    public List<QuickAnswerItem> getAnswers() {
        return answers;
    }

    public ServiceListBean.DataBean getServiceInfo() {
        return serviceInfo;
    }

    public QuickOrderInfo.DataBean getOrderInfo() {
        return orderInfo;
    }

    public boolean isMasterUser() {
        return userInfoRegister.getUserType() == 1;
    }

    public boolean isLoading() {
        return loadDisposable != null;
    }

    //============================================== api
    public void loadIfIdle() {
        if (!isLoading())
            loadOrderDetails();
    }

    private void loadOrderDetails() {
        api.fetchOrderWithMaster(userInfoRegister.getUserId(), questionId).subscribe(new ToastErrorObserver<Object[]>() {
            @Override
            public void onNext(Object[] t) {
                // The emitted array holds the order at index 0 and the master details at index 1.
                orderInfo = ((QuickOrderInfo) t[0]).data;
                serviceInfo = ((MasterDetailsBean) t[1]).data;
                refreshAnswers(orderInfo);
                if (view != null) {
                    view.showOrderDetail(orderInfo, answers, serviceInfo, strategy.canRateGood(orderInfo), strategy.canEvaluate(orderInfo));
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                loadDisposable = d;
            }

            @Override
            public void onFinish() {
                // Cleared before view.refresh, so the view sees isLoading() as false.
                loadDisposable = null;
                if (view != null) view.refresh();
                super.onFinish();
            }
        });
    }

    public void release() {
        // Setting the view to null first makes any callback that still arrives skip the view.
        view = null;
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (praiseDisposable != null) {
            praiseDisposable.dispose();
            praiseDisposable = null;
        }
        if (answerDisposable != null) {
            answerDisposable.dispose();
            answerDisposable = null;
        }
    }

    public boolean canRateGood() {
        return strategy.canRateGood(orderInfo);
    }

    //======= send
    public boolean sendReply(String answer) {
        // Returns false when no order has loaded yet or a reply is already in flight; true means
        // only that the request was started.
        if (orderInfo == null || answerDisposable != null) return false;
        final String content = answer;

        api.submitAnswer(userInfoRegister.getUserId(), orderInfo.questionsysid, orderInfo.typeid, "", questionId, answer)
                .subscribe(new BaseBeanObserver<MasterAnswerBean>() {

                    @Override
                    public void onSuccess(MasterAnswerBean t) {
                        super.onSuccess(t);
                        // t.data is used as the evaluation time. The strategy writes it and the
                        // text into orderInfo, which turns canEvaluate false, and the returned
                        // item is appended to the end of answers.
                        QuickAnswerItem answer = strategy.setEvaluation(t.data, content, orderInfo);
                        answers.add(answer);
                        if (view != null) view.onReplied();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        answerDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        answerDisposable = null;
                        if (view != null) view.onReplyFinished();
                    }
                });
        return true;
    }

    public boolean sendPraise(int flag) {
        // Same guard as sendReply, using the praise handle.
        if (orderInfo == null || praiseDisposable != null) return false;
        api.praise(userInfoRegister.getUserId(), questionId, flag).subscribe(new BaseBeanObserver<PraiseBean>() {
            @Override
            public void onSuccess(PraiseBean t) {
                super.onSuccess(t);
                // Only UserAnswerBuilder stores the flag; the master strategy ignores it.
                strategy.setGoodEvaluation(flag, orderInfo);
                if (view != null) view.onPraised();
            }

            @Override
            public void onSubscribe(Disposable d) {
                praiseDisposable = d;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                praiseDisposable = null;
                if (view != null) view.onPraiseFinished();
            }
        });
        return true;
    }

    /**
     * Like canRateGood, this reads orderInfo, so it expects a load to have completed.
     */
    public boolean canEvaluate() {
        return strategy.canEvaluate(orderInfo);
    }
}
