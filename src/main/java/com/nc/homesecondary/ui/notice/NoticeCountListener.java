package com.nc.homesecondary.ui.notice;

/**
 * Implemented by the host of the notice tabs: a tab's list reports whether it holds unread items.
 */
public interface NoticeCountListener {
    void setTabUnread(String tabKey, boolean unread);
}
