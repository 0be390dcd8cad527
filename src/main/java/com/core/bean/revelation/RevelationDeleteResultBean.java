/*
 * Response bean that adds nothing to what BaseBean declares.
 */
package com.core.bean.revelation;

import com.core.bean.BaseBean;

public class RevelationDeleteResultBean extends BaseBean {
    public RevelationDeleteResultBean() {
    }
}
