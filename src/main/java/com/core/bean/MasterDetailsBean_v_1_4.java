/*
 * Carries one profile: ids, names, images and text fields as strings, and answer, focus and
 * evaluation counts as ints. They are all held in a plain holder that cannot be written to a
 * Parcel.
 */
package com.core.bean;

public class MasterDetailsBean_v_1_4 extends BaseBean {
    public DataBean data;

    public MasterDetailsBean_v_1_4() {
    }

    public static class DataBean {
        public String masterId;
        public String masterName;
        public String headImage;
        public String sketch;
        public int answersNum;
        public int focusNum;
        public int evaluationNum;
        public String workAge;
        public String goodsKills;
        public String authentications;
        public String detailsTag;

        public DataBean() {
        }
    }
}
