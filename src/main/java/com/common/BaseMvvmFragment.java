/*
 * Creates the view model after super.onCreate and passes it the saved state. The view comes from
 * createContentView, and the view model is cleared before the fragment's own onDestroy.
 */
package com.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 数据绑定页面的Fragment基类：onCreate时创建ViewModel（可以没有），onDestroy时清理；
 * 页面内容由createContentView给出
 */
public abstract class BaseMvvmFragment<VM extends BaseViewModel> extends BaseFragment {
    private VM viewModel;

    protected abstract VM createViewModel();

    public VM getViewModel() {
        return viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new view model is made on every onCreate. Null is allowed and skips the view model's
        // lifecycle calls.
        viewModel = createViewModel();
        if (viewModel != null) {
            viewModel.onCreate(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses supply their view through createContentView rather than overriding this
        // method.
        return createContentView(inflater, container, savedInstanceState);
    }

    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The default returns null, which gives the fragment no view.
        return null;
    }

    @Override
    public void onDestroy() {
        if (viewModel != null) {
            viewModel.onCleared();
        }
        super.onDestroy();
    }
}
