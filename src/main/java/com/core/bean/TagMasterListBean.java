/*
 * Holds a list of DataBean master entries that sort in ascending order by their int sort field.
 */
package com.core.bean;

import java.util.List;

public class TagMasterListBean extends BaseBean {
    public List<DataBean> data;

    public TagMasterListBean() {
    }

    public static class DataBean implements Comparable<DataBean> {
        public String masterid;
        public String headimage;
        public String nickname;
        public String designation;
        public String recommend;
        public int sort;

        public DataBean() {
        }

        /**
         * Integer.compare avoids subtraction overflow; equal sort values give 0, leaving their
         * relative order to whichever sort is used.
         */
        @Override
        public int compareTo(DataBean o) {
            return Integer.compare(this.sort, o.sort);
        }
    }
}
