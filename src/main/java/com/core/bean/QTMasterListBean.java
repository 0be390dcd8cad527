/*
 * Holds a list of DataBean entries with master id, name, head image and designation, plus a price
 * kept as a string.
 */
package com.core.bean;

import java.util.List;

public class QTMasterListBean extends BaseBean {
    public List<DataBean> data;

    public QTMasterListBean() {
    }

    public static class DataBean {
        public String masterId;
        public String masterName;
        public String headImage;
        public String designation;
        public String price;

        public DataBean() {
        }
    }
}
