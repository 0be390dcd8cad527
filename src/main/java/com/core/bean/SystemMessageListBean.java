/*
 * Holds a DataBean with an overall unread flag and a list of SystemMessageBean items, each
 * carrying a readStatus string and nested ContentBean text. Each item's read state comes from
 * readStatus, and setReadStatus changes it in place.
 */
package com.core.bean;

import java.util.List;

public class SystemMessageListBean extends BaseBean {
    public DataBean data;

    public SystemMessageListBean() {
    }

    public static class DataBean {
        public boolean unread;
        public List<SystemMessageBean> sysMsgList;

        public DataBean() {
        }

        public static class SystemMessageBean {
            public String id;
            public String createtime;
            public String readStatus;
            public ContentBean content;

            public SystemMessageBean() {
            }

            /**
             * Only "1" means read, so null, "0" or any other value reports unread.
             */
            public boolean unread() {
                return !"1".equals(readStatus);
            }

            public void setReadStatus(String readStatus) {
                this.readStatus = readStatus;
            }

            public static class ContentBean {
                public String msg;
                public String jumpCopyWrite;
                public String target;

                public ContentBean() {
                }
            }
        }
    }
}
