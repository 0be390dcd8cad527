/*
 * Holds a list of DataBean entries that mix string prices and tags, a String array of labels, and
 * four int counters.
 */
package com.core.bean;

import java.util.List;

public class ServiceListBean extends BaseBean {
    public List<DataBean> data;

    public ServiceListBean() {
    }

    public static class DataBean {
        public String masterId;
        public String masterName;
        public String headImage;
        public String price;
        public String discountPrice;
        public String tag;
        /**
         * labels is an array, not a List, and stays null unless filled.
         */
        public String[] labels;
        public String intro;
        public int answersNum;
        public int quicklynum;
        public int focusNum;
        public int evaluationNum;

        public DataBean() {
        }
    }
}
