/*
 * Declares the binding for the dlg_code layout: it exposes the layout's icon, confirm button and
 * title views and holds one bindable CaptchaViewModel, while a subclass supplies setViewModel. Its
 * static inflate and bind methods all funnel into DataBindingUtil with R.layout.dlg_code and cast
 * the result back to this type. When no binding component is passed, they use the default one.
 */
package com.nc.user.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nc.user.R;
import com.nc.user.ui.login.viewmodel.CaptchaViewModel;

public abstract class DlgCodeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView icon;
  @NonNull
  public final AppCompatButton confirmButton;
  @NonNull
  public final AppCompatTextView title;
  @Bindable
  protected CaptchaViewModel viewModel;
  /**
   * _localFieldCount is passed straight to ViewDataBinding as the number of observable slots the
   * subclass registers.
   */
  protected DlgCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView icon, AppCompatButton confirmButton, AppCompatTextView title) {
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.confirmButton = confirmButton;
    this.title = title;
  }
  @NonNull
  public static DlgCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  public static DlgCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Nullable
  public CaptchaViewModel getViewModel() {
    return viewModel;
  }
  public abstract void setViewModel(@Nullable CaptchaViewModel viewModel);
  @Deprecated
  @NonNull
  public static DlgCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast succeeds only when the binding built for dlg_code is a DlgCodeBinding. With
    // attachToRoot true, the inflated view is also added to root.
    return (DlgCodeBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.dlg_code, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
  }
  @NonNull
  public static DlgCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static DlgCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent is given, so the inflated root is not attached, and any layout params it declares
    // for a parent are not applied.
    return (DlgCodeBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.dlg_code, null, false, (android.databinding.DataBindingComponent) bindingComponent);
  }
  @Deprecated
  public static DlgCodeBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view's tag must be "layout/dlg_code_0"; a missing tag makes the mapper's getDataBinder
    // throw RuntimeException, and a different one makes it throw IllegalArgumentException.
    return (DlgCodeBinding)ViewDataBinding.bind((android.databinding.DataBindingComponent) bindingComponent, view, R.layout.dlg_code);
  }
}
