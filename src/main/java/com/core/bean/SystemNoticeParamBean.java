/*
 * Plain holder of id and typeId strings that does not extend BaseBean.
 */
package com.core.bean;

public class SystemNoticeParamBean {
    public String id;
    public String typeId;

    public SystemNoticeParamBean() {
    }
}
