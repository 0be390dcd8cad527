/*
 * Sets the answer rules for a master account: the master's replies and evaluations are built with
 * createLeftAnswer, and the user's messages with createRightAnswer. A master may evaluate only
 * after replying and after the user has evaluated, and only once; good ratings are never offered.
 */
package com.nc.homesecondary.ui.quicktest.answer;

import android.text.TextUtils;

import com.core.bean.QuickOrderInfo;
import com.nc.homesecondary.adapter.QuickAnswerAdapter.QuickAnswerItem;

public class MasterAnswerBuilder extends QuickAnswerBuilder {

    @Override
    public QuickAnswerItem setEvaluation(String evaluationTime, String evaluation, QuickOrderInfo.DataBean orderInfo) {
        // Writing the time back makes canEvaluate false on the next check, because it needs
        // masterevaluationtime to be empty.
        orderInfo.masterevaluationtime = evaluationTime;
        orderInfo.masterevaluation = evaluation;
        return createLeftAnswer(evaluationTime, orderInfo.masteravatar, evaluation, orderInfo.mastername, REPLACE_AVATAR);
    }

    @Override
    protected QuickAnswerItem createReplyAnswer(String createtime, String replayAvatar, String content, String replayName, int replyDefaultAvatar) {
        return createLeftAnswer(createtime, replayAvatar, content, replayName, replyDefaultAvatar);
    }

    @Override
    protected QuickAnswerItem createEvaluationAnswer(String userevaluationtime, String userAvatar, String userevaluation, String userName, int evaluationDefaultAvatar) {
        return createRightAnswer(userevaluationtime, userAvatar, userevaluation, userName, evaluationDefaultAvatar);
    }

    @Override
    public void setGoodEvaluation(int flag, QuickOrderInfo.DataBean orderInfo) {//no goodevaluation in master
    }

    @Override
    public boolean canEvaluate(QuickOrderInfo.DataBean orderInfo) {
        // Example: with replaytime and userevaluationtime set and masterevaluationtime empty, this
        // gives true; once setEvaluation stores a time, it gives false.
        return !TextUtils.isEmpty(orderInfo.replaytime) && !TextUtils.isEmpty(orderInfo.userevaluationtime) && TextUtils.isEmpty(orderInfo.masterevaluationtime);
    }

    @Override
    public boolean canRateGood(QuickOrderInfo.DataBean orderInfo) {
        return false;
    }
}
