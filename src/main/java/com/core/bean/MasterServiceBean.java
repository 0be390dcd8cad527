/*
 * Holds a list of DataBean entries with upper-case field names ID, NAME, PRICE and SERVICETIME,
 * all kept as strings.
 */
package com.core.bean;

import java.util.List;

public class MasterServiceBean extends BaseBean {
    public List<DataBean> data;

    public MasterServiceBean() {
    }

    public static class DataBean {
        public String ID;
        public String NAME;
        public String PRICE;
        public String SERVICETIME;

        public DataBean() {
        }
    }
}
