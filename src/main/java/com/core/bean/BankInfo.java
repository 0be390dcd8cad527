/*
 * Carries one bank card record: the card number, bank name, bank code and the holder's real name.
 */
package com.core.bean;

public class BankInfo extends BaseBean {
    public DataBean data;

    public BankInfo() {
    }

    public static class DataBean {
        public String bankCard;
        public String bankName;
        public String bankCode;
        public String realName;

        public DataBean() {
        }
    }
}
