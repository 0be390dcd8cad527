/*
 * Declares the binding for the frag_step_third layout: an edit text, a remaining-steps label and a
 * title view, plus two bindable variables, a StepThirdFragment and a StepViewModel. Subclasses
 * supply the setters, so getFragment and getViewModel return whatever those setters last stored,
 * or null before any call. Every inflate and bind overload resolves through DataBindingUtil with
 * R.layout.frag_step_third. They use the default binding component unless one is passed.
 */
package com.nc.user.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nc.user.R;
import com.nc.user.ui.login.StepThirdFragment;
import com.nc.user.ui.login.viewmodel.StepViewModel;

public abstract class FragmentStepThirdBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText editText;
  @NonNull
  public final AppCompatTextView remainingSteps;
  @NonNull
  public final AppCompatTextView title;
  @Bindable
  protected StepThirdFragment fragment;
  @Bindable
  protected StepViewModel viewModel;
  /**
   * The views arrive already found by the subclass; this constructor only stores them and passes
   * _localFieldCount, the number of observable slots, to ViewDataBinding.
   */
  protected FragmentStepThirdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText editText, AppCompatTextView remainingSteps, AppCompatTextView title) {
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.remainingSteps = remainingSteps;
    this.title = title;
  }
  @NonNull
  public static FragmentStepThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  public static FragmentStepThirdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Nullable
  public StepThirdFragment getFragment() {
    return fragment;
  }
  @Nullable
  public StepViewModel getViewModel() {
    return viewModel;
  }
  public abstract void setFragment(@Nullable StepThirdFragment fragment);
  public abstract void setViewModel(@Nullable StepViewModel viewModel);
  @Deprecated
  @NonNull
  public static FragmentStepThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast holds because the mapper returns a FragmentStepThirdBindingImpl, a subclass of this
    // type, for frag_step_third.
    return (FragmentStepThirdBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_step_third, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
  }
  @NonNull
  public static FragmentStepThirdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static FragmentStepThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates without a parent and without attaching, so the caller must add the returned root to
    // a container itself.
    return (FragmentStepThirdBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_step_third, null, false, (android.databinding.DataBindingComponent) bindingComponent);
  }
  @Deprecated
  public static FragmentStepThirdBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Binding an existing view requires its tag to be "layout/frag_step_third_0"; a missing tag
    // makes getDataBinder throw RuntimeException, and a different one makes it throw
    // IllegalArgumentException.
    return (FragmentStepThirdBinding)ViewDataBinding.bind((android.databinding.DataBindingComponent) bindingComponent, view, R.layout.frag_step_third);
  }
}
