/*
 * Holds a list of DataBean groups, each with a name, a fill color, a sort value and a nested
 * MasterBean list. Groups and the masters inside them each compare by their own sort int, so the
 * two levels can be put in ascending order separately.
 */
package com.core.bean;

import java.util.List;

public class TagRecommendMasterListBean extends BaseBean {
    public List<DataBean> data;

    public TagRecommendMasterListBean() {
    }

    public static class DataBean implements Comparable<DataBean> {
        public String name;
        public String fillcolor;
        public List<MasterBean> masters;
        public int sort;

        public DataBean() {
        }

        @Override
        public int compareTo(DataBean o) {
            return Integer.compare(this.sort, o.sort);
        }

        public static class MasterBean implements Comparable<MasterBean> {
            public String masterid;
            public String headimage;
            public String nickname;
            public String designation;
            public int sort;

            public MasterBean() {
            }

            /**
             * Compares masters within one group by their sort only; sort 3 comes before sort 8.
             */
            @Override
            public int compareTo(MasterBean o) {
                return Integer.compare(this.sort, o.sort);
            }
        }
    }
}
