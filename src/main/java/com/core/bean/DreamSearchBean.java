/*
 * Carries a list of search results, each with an id, a title and content.
 */
package com.core.bean;

import java.util.List;

public class DreamSearchBean extends BaseBean {
    public List<DataBean> data;

    public DreamSearchBean() {
    }

    public static class DataBean {
        public String id;
        public String title;
        public String content;

        public DataBean() {
        }
    }
}
