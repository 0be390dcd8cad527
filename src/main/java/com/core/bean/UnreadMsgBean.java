/*
 * Response bean whose data is one unread flag; newUnreadMsg builds a successful reply with nothing
 * unread.
 */
package com.core.bean;

public class UnreadMsgBean extends BaseBean {
    public boolean data;

    public UnreadMsgBean() {
    }

    public static UnreadMsgBean newUnreadMsg() {
        UnreadMsgBean bean = new UnreadMsgBean();
        bean.success = true;
        bean.code = 200;
        bean.data = false;
        return bean;
    }
}
