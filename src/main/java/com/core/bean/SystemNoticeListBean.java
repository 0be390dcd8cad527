/*
 * Holds a DataBean with an unread flag and a list of SystemNoticeBean items carrying display text,
 * a link target, a flag string and a SystemNoticeParamBean. Each item derives its unread state
 * from readStatus and its display-only state from flag.
 */
package com.core.bean;

import java.util.List;

public class SystemNoticeListBean extends BaseBean {
    public DataBean data;

    public SystemNoticeListBean() {
    }

    public static class DataBean {
        public boolean unread;
        public List<SystemNoticeBean> userSysNoticeList;

        public DataBean() {
        }

        public static class SystemNoticeBean {
            public String id;
            public String createtime;
            public String image;
            public String title;
            public String content;
            public String jumpcopywriter;
            public String flag;
            public String target;
            public String url;
            public SystemNoticeParamBean param;
            public String readStatus;

            public SystemNoticeBean() {
            }

            /**
             * Any readStatus other than "1", including null, counts as unread.
             */
            public boolean unread() {
                return !"1".equals(readStatus);
            }

            public void setReadStatus(String readStatus) {
                this.readStatus = readStatus;
            }

            /**
             * Returns false only when flag is "0" or "1"; a null flag or "2" both give true.
             */
            public boolean isDisplayOnly() {
                return !"0".equals(flag) && !"1".equals(flag);
            }
        }
    }
}
