/*
 * Response bean whose data is a single integer value.
 */
package com.core.bean.revelation;

import com.core.bean.BaseBean;

public class RevelationFavorResultBean extends BaseBean {
    public int data;

    public RevelationFavorResultBean() {
    }
}
