/*
 * View contract that receives unread and follow counts as plain integers.
 */
package com.nc.home.ui;

public interface CountView {
    void showUnreadCount(int sub);

    void showFollowCount(int post);
}
