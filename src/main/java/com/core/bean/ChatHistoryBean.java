/*
 * Carries chat records nested under data.records. Each record has a sender id, type codes, a
 * ChatContentBean content, and notice and show types.
 */
package com.core.bean;

import java.util.List;

public class ChatHistoryBean extends BaseBean {
    public DataBean data;

    public ChatHistoryBean() {
    }

    public static class DataBean {
        public List<RecordsBean> records;

        public DataBean() {
        }

        public static class RecordsBean {
            public String senderid;
            public int type;
            public ChatContentBean content;
            public int noticetype;
            public int showtype;

            public RecordsBean() {
            }
        }
    }
}
