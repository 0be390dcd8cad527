/*
 * Carries titled content sections that compare by their sort field alone, so sorting the list in
 * natural order puts lower sort values first.
 */
package com.core.bean;

import java.util.List;

public class MasterDetailInfoBean extends BaseBean {
    public List<DataBean> data;

    public MasterDetailInfoBean() {
    }

    public static class DataBean implements Comparable<DataBean> {
        public int sort;
        public String title;
        public String content;

        public DataBean() {
        }

        @Override
        public int compareTo(DataBean o) {
            return Integer.compare(this.sort, o.sort);
        }
    }
}
