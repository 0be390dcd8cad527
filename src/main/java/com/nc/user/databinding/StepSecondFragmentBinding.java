/*
 * Abstract binding for the frag_step_second layout. It holds the radio group and two text views
 * found in that layout, plus the bindable fragment and view model. Its static inflate and bind
 * factories all resolve through DataBindingUtil or ViewDataBinding to a binding for that layout.
 * Storing the variables and scheduling rebinds is left to subclasses through the abstract setters.
 */
package com.nc.user.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.nc.user.R;
import com.nc.user.ui.login.StepSecondFragment;
import com.nc.user.ui.login.viewmodel.StepViewModel;

public abstract class StepSecondFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final AppCompatTextView remainingStepsView;

  @NonNull
  public final AppCompatTextView titleView;

  /**
   * Protected so a subclass can read them while binding; the getters return whatever the last
   * setter stored, possibly null.
   */
  @android.databinding.Bindable
  protected StepSecondFragment fragment;

  @android.databinding.Bindable
  protected StepViewModel viewModel;

  /**
   * _bindingComponent arrives typed as Object and is cast here; _localFieldCount is the number of
   * observable slots the subclass will register.
   */
  protected StepSecondFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioGroup radioGroup, AppCompatTextView remainingStepsView, AppCompatTextView titleView) {
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.radioGroup = radioGroup;
    this.remainingStepsView = remainingStepsView;
    this.titleView = titleView;
  }

  @Nullable
  public StepSecondFragment getFragment() {
    return fragment;
  }

  public abstract void setFragment(@Nullable StepSecondFragment fragment);

  @Nullable
  public StepViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(@Nullable StepViewModel viewModel);

  @NonNull
  public static StepSecondFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set on DataBindingUtil, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static StepSecondFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // When attachToRoot is false the inflated view is not added to root, and root only supplies
    // layout parameters.
    return (StepSecondFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_step_second, root, attachToRoot, (android.databinding.DataBindingComponent) _bindingComponent);
  }
  @NonNull
  public static StepSecondFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static StepSecondFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // Inflates with no parent, so the root view gets no layout params from a container.
    return (StepSecondFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_step_second, null, false, (android.databinding.DataBindingComponent) _bindingComponent);
  }
  public static StepSecondFragmentBinding bind(@NonNull View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static StepSecondFragmentBinding bind(@NonNull View view,
      @Nullable Object _bindingComponent) {
    // Attaches a binding to a view already inflated from frag_step_second instead of inflating a
    // new one.
    return (StepSecondFragmentBinding)ViewDataBinding.bind((android.databinding.DataBindingComponent) _bindingComponent, view, R.layout.frag_step_second);
  }
}
