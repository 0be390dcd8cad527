/*
 * Response bean that declares nothing beyond what BaseBean provides.
 */
package com.core.bean.revelation;

import com.core.bean.BaseBean;

public class RevelationAddEvaluationResultBean extends BaseBean {
    public RevelationAddEvaluationResultBean() {
    }
}
