/*
 * Carries one DataBean of three string amounts; nothing here parses them, so callers convert them
 * to numbers.
 */
package com.core.bean;

public class MoneyBean extends BaseBean {
    public DataBean data;

    public MoneyBean() {
    }

    public static class DataBean {
        public String monthIncom;
        public String totalMoney;
        public String cancashMoney;

        public DataBean() {
        }
    }
}
