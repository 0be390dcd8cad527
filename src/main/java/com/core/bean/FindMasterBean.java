/*
 * Carries a list of entries holding only a head image and a nickname.
 */
package com.core.bean;

import java.util.List;

public class FindMasterBean extends BaseBean {
    public List<DataBean> data;

    public FindMasterBean() {
    }

    public static class DataBean {
        public String headImage;
        public String nickName;

        public DataBean() {
        }
    }
}
