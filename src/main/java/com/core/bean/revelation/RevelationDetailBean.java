/*
 * Response bean for one record's details; every field is a string, including the like flag that
 * favored reads.
 */
package com.core.bean.revelation;

import com.core.bean.BaseBean;

public class RevelationDetailBean extends BaseBean {
    public DataBean data;

    public RevelationDetailBean() {
    }

    public static class DataBean {
        public String id;
        public String image;
        public String headImage;
        public String nickName;
        public String createtime;
        public String likenum;
        public String evaluationnum;
        public String isLike;

        public DataBean() {
        }

        public boolean favored() {
            // Only the exact string 1 counts as liked; null or any other value reads as false.
            return "1".equals(isLike);
        }
    }
}
