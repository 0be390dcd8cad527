package com.nc.home.ui;

import com.core.bean.PrivateChatCountsBean;

import java.util.List;

/**
 * The master's chat list: the order chats of each page (in progress, done) with the private chat
 * count, the end of a load, and a failed load.
 */
public interface ChatCountView {
    void onChatCounts(List[] pages, PrivateChatCountsBean counts);

    void onLoading();

    void onChatFailed();
}
