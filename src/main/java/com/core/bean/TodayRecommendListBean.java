/*
 * Response bean holding a list of recommendation entries, each with ids, texts, a cover URL and a
 * sort key.
 */
package com.core.bean;

import java.util.List;

public class TodayRecommendListBean extends BaseBean {
    public List<DataBean> data;

    public TodayRecommendListBean() {
    }

    public static class DataBean implements Comparable<DataBean> {
        public String typeid;
        public String questionsysid;
        public String title;
        public String subtitle;
        public String coverurl;
        public int sort;

        public DataBean() {
        }

        @Override
        public int compareTo(DataBean o) {
            // Orders ascending by sort: sort 1 comes before sort 3, and equal sorts compare as 0.
            return Integer.compare(this.sort, o.sort);
        }
    }
}
