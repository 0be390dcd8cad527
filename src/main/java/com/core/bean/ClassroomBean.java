/*
 * Carries a page of records nested under data.records that reuse ClassInfoBean.DataBean entries.
 */
package com.core.bean;

import java.util.List;

public class ClassroomBean extends BaseBean {
    public DataBean data;

    public ClassroomBean() {
    }

    public static class DataBean {
        public List<ClassInfoBean.DataBean> records;

        public DataBean() {
        }
    }
}
