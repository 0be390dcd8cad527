/*
 * Holds a list of DataBean entries with id, title and scope strings.
 */
package com.core.bean;

import java.util.List;

public class QTTypeListBean extends BaseBean {
    public List<DataBean> data;

    public QTTypeListBean() {
    }

    public static class DataBean {
        public String id;
        public String title;
        public String scope;

        public DataBean() {
        }
    }
}
