/*
 * Holds a list of DataBean entries, each a user id, nick name, head image and designation string.
 */
package com.core.bean;

import java.util.List;

public class SearchResultBean extends BaseBean {
    public List<DataBean> data;

    public SearchResultBean() {
    }

    public static class DataBean {
        public String userId;
        public String nickName;
        public String headImage;
        public String designation;

        public DataBean() {
        }
    }
}
