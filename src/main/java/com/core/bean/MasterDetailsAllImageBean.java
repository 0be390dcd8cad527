/*
 * Holds a response whose data list reuses MasterDetailsImageBean's image entries.
 */
package com.core.bean;

import java.util.List;

public class MasterDetailsAllImageBean extends BaseBean {
    public List<MasterDetailsImageBean.DataBean.ListBean> data;

    public MasterDetailsAllImageBean() {
    }
}
