/*
 * Response bean holding a list of evaluation entries, each with author, time, content and a
 * deletable flag.
 */
package com.core.bean.revelation;

import com.core.bean.BaseBean;

import java.util.List;

public class RevelationEvaluationListBean extends BaseBean {
    public List<DataBean> data;

    public RevelationEvaluationListBean() {
    }

    public static class DataBean {
        public String id;
        public String headimage;
        public String nickname;
        public String createtime;
        public String content;
        public boolean deletable;

        public DataBean() {
        }

        public boolean deletable() {
            // Plain accessor for the public deletable field; both read the same value.
            return deletable;
        }
    }
}
