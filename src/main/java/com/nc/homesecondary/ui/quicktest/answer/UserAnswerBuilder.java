/*
 * Sets the answer rules for an ordinary user: the user's question and evaluations are built with
 * createLeftAnswer, and the master's replies with createRightAnswer. The user may evaluate once,
 * after the master has replied, and may give a good rating while goodevaluation is still 0.
 */
package com.nc.homesecondary.ui.quicktest.answer;

import android.text.TextUtils;

import com.core.bean.QuickOrderInfo;
import com.nc.homesecondary.adapter.QuickAnswerAdapter.QuickAnswerItem;

public class UserAnswerBuilder extends QuickAnswerBuilder {

    @Override
    public QuickAnswerItem setEvaluation(String evaluationTime, String evaluation, QuickOrderInfo.DataBean orderInfo) {
        // Storing the time makes canEvaluate return false once the evaluation is sent.
        orderInfo.userevaluationtime = evaluationTime;
        orderInfo.userevaluation = evaluation;
        return createLeftAnswer(evaluationTime, orderInfo.useravatar, evaluation, orderInfo.username, DEFAULT_AVATAR);
    }

    @Override
    protected QuickAnswerItem createReplyAnswer(String createTime, String replayAvatar, String content, String replyName, int replyDefaultAvatar) {
        return createRightAnswer(createTime, replayAvatar, content, replyName, replyDefaultAvatar);
    }

    @Override
    protected QuickAnswerItem createEvaluationAnswer(String evaluationTime, String avatar, String evaluation, String name, int defaultAvatar) {
        return createLeftAnswer(evaluationTime, avatar, evaluation, name, defaultAvatar);
    }

    @Override
    public void setGoodEvaluation(int flag, QuickOrderInfo.DataBean orderInfo) {
        // Example: a flag of 1 sets goodevaluation to 1, so canRateGood then returns false; a flag
        // of 0 leaves rating available.
        orderInfo.goodevaluation = flag;
    }

    @Override
    public boolean canEvaluate(QuickOrderInfo.DataBean orderInfo) {
        // Needs a reply time and no earlier user evaluation time.
        return !TextUtils.isEmpty(orderInfo.replaytime) && TextUtils.isEmpty(orderInfo.userevaluationtime);
    }

    @Override
    public boolean canRateGood(QuickOrderInfo.DataBean orderInfo) {
        return !TextUtils.isEmpty(orderInfo.replaytime) && orderInfo.goodevaluation == 0;
    }
}
