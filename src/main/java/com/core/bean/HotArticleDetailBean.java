/*
 * Carries one article's title, name, author and content as plain strings.
 */
package com.core.bean;

public class HotArticleDetailBean extends BaseBean {
    public DataBean data;

    public HotArticleDetailBean() {
    }

    public static class DataBean {
        public String title;
        public String name;
        public String author;
        public String content;

        public DataBean() {
        }
    }
}
