/*
 * Holds a list of DataBean entries, each describing a master by id, name, head image, tag and
 * three counts that are all kept as strings.
 */
package com.core.bean;

import java.util.List;

public class MasterListBean extends BaseBean {
    public List<DataBean> data;

    public MasterListBean() {
    }

    public static class DataBean {
        public String masterId;
        public String masterName;
        public String headImage;
        public String detailsTag;
        /**
         * The counts are Strings rather than ints, so callers must parse them before doing
         * arithmetic.
         */
        public String answersNum;
        public String focusNum;
        public String evaluationNum;

        public DataBean() {
        }
    }
}
