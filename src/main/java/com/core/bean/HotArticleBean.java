/*
 * Carries a list of articles, each with an id, image, title, name and creation time, plus a new
 * flag that is read through isNew.
 */
package com.core.bean;

import java.util.List;

public class HotArticleBean extends BaseBean {
    public List<DataBean> data;

    public HotArticleBean() {
    }

    public static class DataBean {
        public String id;
        public String image;
        public String title;
        public String name;
        public String createtime;
        public boolean isNew;

        public DataBean() {
        }

        public boolean isNew() {
            return isNew;
        }
    }
}
