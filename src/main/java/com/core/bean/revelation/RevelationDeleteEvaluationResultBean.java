/*
 * Response bean with no fields of its own beyond those of BaseBean.
 */
package com.core.bean.revelation;

import com.core.bean.BaseBean;

public class RevelationDeleteEvaluationResultBean extends BaseBean {
    public RevelationDeleteEvaluationResultBean() {
    }
}
