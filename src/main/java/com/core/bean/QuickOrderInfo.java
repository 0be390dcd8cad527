/*
 * Carries one DataBean for an order: the question and type ids, personal fields such as name, sex,
 * birthday and city, several timestamps, user and master names and avatars, and evaluations from
 * both sides. Every field is a string except goodevaluation, an int that is 0 unless set.
 */
package com.core.bean;

public class QuickOrderInfo extends BaseBean {
    public DataBean data;

    public QuickOrderInfo() {
    }

    public static class DataBean {
        public String orderid;
        public String masterid;
        public String question;
        public String questionsysid;
        public String typeid;
        public String name;
        public String sex;
        public String birthday;
        public String time;
        public String city;
        public String lucklynum;
        public String content;
        public String custome1;
        public String custome2;
        public String createtime;
        public String receivetime;
        public String replaytime;
        public String completetime;
        public String username;
        public String useravatar;
        public String mastername;
        public String masteravatar;
        public String userevaluation;
        public String userevaluationtime;
        public String masterevaluation;
        public String masterevaluationtime;
        public int goodevaluation;

        public DataBean() {
        }
    }
}
