/*
 * Carries a list of reviews, each with a nickname, a type name, content and a creation time, all
 * as strings.
 */
package com.core.bean;

import java.util.List;

public class MasterEvaluationListBean extends BaseBean {
    public List<DataBean> data;

    public MasterEvaluationListBean() {
    }

    public static class DataBean {
        public String nickName;
        public String typeName;
        public String content;
        public String createtime;

        public DataBean() {
        }
    }
}
