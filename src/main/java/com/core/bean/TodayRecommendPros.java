/*
 * Response bean whose data pairs a count, kept as a string, with a list of strings.
 */
package com.core.bean;

import java.util.List;

public class TodayRecommendPros extends BaseBean {
    public DataBean data;

    public TodayRecommendPros() {
    }

    public static class DataBean {
        public String count;
        public List<String> list;

        public DataBean() {
        }
    }
}
