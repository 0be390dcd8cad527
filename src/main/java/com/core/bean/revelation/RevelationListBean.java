/*
 * Response bean for a list of records, each with an image, counts, a like flag and a deletable
 * flag.
 */
package com.core.bean.revelation;

import com.core.bean.BaseBean;

import java.util.List;

public class RevelationListBean extends BaseBean {
    public List<DataBean> data;

    public RevelationListBean() {
    }

    public static class DataBean {
        public String id;
        public String image;
        public String likenum;
        public String evaluationnum;
        public String isLike;
        public boolean deletable;

        public DataBean() {
        }

        public boolean favored() {
            // True only for the exact string 1; null or any other value reads as not liked.
            return "1".equals(isLike);
        }

        public boolean deletable() {
            // Plain accessor for the public deletable field.
            return deletable;
        }
    }
}
