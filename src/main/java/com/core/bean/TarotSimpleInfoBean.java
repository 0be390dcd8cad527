/*
 * Carries one DataBean of six strings: title, trait, position, constellation, tarot and url.
 */
package com.core.bean;

public class TarotSimpleInfoBean extends BaseBean {
    public DataBean data;

    public TarotSimpleInfoBean() {
    }

    public static class DataBean {
        public String title;
        public String trait;
        public String position;
        public String constellation;
        public String tarot;
        public String url;

        public DataBean() {
        }
    }
}
