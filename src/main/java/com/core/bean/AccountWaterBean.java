/*
 * Carries a list of account entries, each with a remark, an amount, a creation time, an order
 * number and an income flag. None of these types can be written to a Parcel.
 */
package com.core.bean;

import java.util.List;

public class AccountWaterBean extends BaseBean {
    public List<DataBean> data;

    public AccountWaterBean() {
    }

    public static class DataBean {
        public String remark;
        public String money;
        public String createtime;
        public String orderno;
        public boolean income;

        public DataBean() {
        }

        public boolean isIncome() {
            return income;
        }
    }
}
