/*
 * A vertical LinearLayoutManager with reverseLayout set, so position 0 sits at the bottom.
 */
package com.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 聊天列表用：竖直、倒序排列，位置0（最新一条）在底部。
 */
public class ReverseLayoutManager extends LinearLayoutManager {

    public ReverseLayoutManager(Context context) {
        super(context, VERTICAL, true);
    }
}
