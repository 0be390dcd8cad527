/*
 * Carries a list of categories, each with an id, a title and an image string.
 */
package com.core.bean;

import java.util.List;

public class DreamTypeBean extends BaseBean {
    public List<DataBean> data;

    public DreamTypeBean() {
    }

    public static class DataBean {
        public String id;
        public String title;
        public String image;

        public DataBean() {
        }
    }
}
