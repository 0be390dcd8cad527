/*
 * Turns one quick-test order into the ordered chat list of QuickAnswerItem entries, adding each
 * step only when its timestamp field is non-empty. Subclasses choose which side each speaker takes
 * by mapping createEvaluationAnswer and createReplyAnswer onto createLeftAnswer or
 * createRightAnswer, and they decide when evaluation or a good rating is allowed. setEvaluation
 * and setGoodEvaluation write results back into the order, so the permission checks change after a
 * submit.
 */
package com.nc.homesecondary.ui.quicktest.answer;

import android.text.TextUtils;

import com.common.utils.TimeUtils2;
import com.core.bean.QuickOrderInfo;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.QuickAnswerAdapter.QuickAnswerItem;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickAnswerBuilder {
    /**
     * Placeholder shown for any empty profile field in the summary.
     */
    private static final String DEFAULT_TEXT = "信息未完善";
    /**
     * Fallback avatar for user messages; REPLACE_AVATAR is the fallback used for master messages.
     */
    static final int DEFAULT_AVATAR = R.mipmap.default_my_order_head_portrait;
    static final int REPLACE_AVATAR = R.mipmap.head_portrait_replace;

    protected QuickAnswerItem createServiceAnswer(String createTime, String msg) {
        // A service message always has side value 1, no avatar url, a fixed display name and a
        // fixed local avatar.
        return new QuickAnswerItem(1, TimeUtils2.formatTime(createTime), null, msg, "客服小姐姐", R.mipmap.secondary_answer_service_head);
    }

    protected QuickAnswerItem createLeftAnswer(String createTime, String avatarUrl, String content, String nickName, int defaultAvatar) {
        // Side value 0; createRightAnswer and service messages use 1.
        return new QuickAnswerItem(0, TimeUtils2.formatTime(createTime), avatarUrl, content, nickName, defaultAvatar);
    }

    public List<QuickAnswerItem> buildAnswerList(QuickOrderInfo.DataBean orderInfo) {
        List<QuickAnswerItem> answers = new ArrayList<>();
        // The question always comes first, dated by createtime, even when every other field is
        // empty.
        answers.add(createEvaluationAnswer(orderInfo.createtime, orderInfo.useravatar, orderInfo.question, orderInfo.username, DEFAULT_AVATAR));
        // Once completetime is set, the profile summary and the first service message follow, both
        // dated by completetime.
        if (!TextUtils.isEmpty(orderInfo.completetime)) {
            // Each empty field is replaced by DEFAULT_TEXT; the birth time is appended after the
            // birthday without that check.
            String baseInfo = "姓名：" + (TextUtils.isEmpty(orderInfo.name) ? DEFAULT_TEXT : orderInfo.name) + '\n' +
                    "性别：" + (TextUtils.isEmpty(orderInfo.sex) ? DEFAULT_TEXT : orderInfo.sex) + '\n' +
                    "出生信息：" + (TextUtils.isEmpty(orderInfo.birthday) ? DEFAULT_TEXT : orderInfo.birthday) + ' ' + orderInfo.time + '\n' +
                    "出生地：" + (TextUtils.isEmpty(orderInfo.city) ? DEFAULT_TEXT : orderInfo.city) + '\n' +
                    "选择数字：" + (TextUtils.isEmpty(orderInfo.lucklynum) ? DEFAULT_TEXT : orderInfo.lucklynum);
            answers.add(createEvaluationAnswer(orderInfo.completetime, orderInfo.useravatar, baseInfo, orderInfo.username, DEFAULT_AVATAR));
            answers.add(createServiceAnswer(orderInfo.completetime, orderInfo.custome1));
        }
        if (!TextUtils.isEmpty(orderInfo.receivetime)) {
            answers.add(createServiceAnswer(orderInfo.receivetime, orderInfo.custome2));
        }
        if (!TextUtils.isEmpty(orderInfo.replaytime)) {
            // After the reply, the user evaluation and then the master evaluation follow in this
            // fixed order, whatever their timestamps say.
            answers.add(createReplyAnswer(orderInfo.replaytime, orderInfo.masteravatar, orderInfo.content, orderInfo.mastername, REPLACE_AVATAR));
        }
        if (!TextUtils.isEmpty(orderInfo.userevaluationtime)) {
            answers.add(createEvaluationAnswer(orderInfo.userevaluationtime, orderInfo.useravatar, orderInfo.userevaluation, orderInfo.username, DEFAULT_AVATAR));
        }

        if (!TextUtils.isEmpty(orderInfo.masterevaluationtime)) {
            answers.add(createReplyAnswer(orderInfo.masterevaluationtime, orderInfo.masteravatar, orderInfo.masterevaluation, orderInfo.mastername, REPLACE_AVATAR));
        }

        return answers;
    }

    protected QuickAnswerItem createRightAnswer(String createTime, String avatarUrl, String content, String nickName, int defaultAvatar) {
        return new QuickAnswerItem(1, TimeUtils2.formatTime(createTime), avatarUrl, content, nickName, defaultAvatar);
    }

    public abstract QuickAnswerItem setEvaluation(String evaluationTime, String evaluation, QuickOrderInfo.DataBean orderInfo);

    protected abstract QuickAnswerItem createEvaluationAnswer(String evaluationTime, String avatar, String evaluation, String name, int defaultAvatar);

    public abstract void setGoodEvaluation(int flag, QuickOrderInfo.DataBean dataBean);

    protected abstract QuickAnswerItem createReplyAnswer(String createtime, String replayAvatar, String content, String replayName, int replyDefaultAvatar);

    public abstract boolean canEvaluate(QuickOrderInfo.DataBean orderInfo);

    public abstract boolean canRateGood(QuickOrderInfo.DataBean orderInfo);
}
