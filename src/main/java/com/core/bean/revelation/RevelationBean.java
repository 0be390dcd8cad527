/*
 * Response bean whose data is one item made of an id and an answer string.
 */
package com.core.bean.revelation;

import com.core.bean.BaseBean;

public class RevelationBean extends BaseBean {
    public DataBean data;

    public RevelationBean() {
    }

    public static class DataBean {
        public String id;
        public String answer;

        public DataBean() {
        }
    }
}
