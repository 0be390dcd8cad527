/*
 * Empty onCreate and onCleared hooks. Because it extends BaseObservable, subclasses can notify
 * data bindings of property changes.
 */
package com.common;

import android.databinding.BaseObservable;
import android.os.Bundle;

/**
 * 数据绑定页面的ViewModel基类：由BaseMvvmFragment创建，随页面创建（onCreate）和销毁（onCleared）
 */
public class BaseViewModel extends BaseObservable {

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onCleared() {
    }
}
