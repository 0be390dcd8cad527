/*
 * Holds a list of DataBean entries of name, content and time strings, with constructors that fill
 * the fields directly.
 */
package com.core.bean;

import java.util.List;

public class RollAdBean extends BaseBean {
    public List<DataBean> data;

    public RollAdBean() {
    }

    /**
     * Passes code, message and success straight to BaseBean's constructor and leaves data null.
     */
    public RollAdBean(int code, String message, boolean success) {
        super(code, message, success);
    }

    public static class DataBean {
        public String name;
        public String content;
        public String time;

        public DataBean() {
        }

        public DataBean(String name, String content, String time) {
            this.name = name;
            this.content = content;
            this.time = time;
        }
    }
}
