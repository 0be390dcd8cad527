/*
 * Splits each response bean in onNext by outcome. Only a bean with success true and code 200
 * reaches onSuccess, which does nothing by default; any other bean goes to onFailure, which toasts
 * its message.
 */
package com.common;

import com.common.utils.ToastUtils;
import com.core.bean.BaseBean;

/**
 * 服务器应答基类
 */
public abstract class BaseBeanObserver<T extends BaseBean> extends ToastErrorObserver<T> {
    public BaseBeanObserver(boolean showErrorToast) {super(showErrorToast);}
    public BaseBeanObserver() {super();}

    @Override
    public void onNext(T t) {
        if (t.success && t.code == 200) {
            onSuccess(t);
        } else {
            onFailure(t);
        }
    }

    public void onSuccess(T t) {
    }

    public void onFailure(T t) {
        ToastUtils.show(t.message);
    }
}
