/*
 * Declares the typed access point for the frag_step_fifth layout: three view references, plus a
 * StepFifthFragment variable and a StepViewModel variable. A subclass passes the views to the
 * constructor, which stores them once. The variables change only through the abstract setters,
 * which a subclass such as StepFifthBindingImpl implements. Every static inflate and bind factory
 * ends in DataBindingUtil or ViewDataBinding.bind with R.layout.frag_step_fifth, and the result is
 * cast to this type.
 */
package com.nc.user.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;

import com.nc.user.R;
import com.nc.user.ui.login.StepFifthFragment;
import com.nc.user.ui.login.viewmodel.StepViewModel;

public abstract class FragmentStepFifthBinding extends ViewDataBinding {

    /**
     * Set once by the constructor and never reassigned, so each view reference stays the same for
     * the life of the binding.
     */
    @NonNull
    public final AppCompatEditText editText;
    @NonNull
    public final AppCompatTextView remainingStepsView;
    @NonNull
    public final AppCompatTextView titleView;

    /**
     * Written only by a subclass's setFragment; getFragment returns the last value set, or null
     * before any call.
     */
    @android.databinding.Bindable
    protected StepFifthFragment fragment;

    @android.databinding.Bindable
    protected StepViewModel viewModel;

    /**
     * LocalFieldId is cast to DataBindingComponent; localFieldCount is the number of observable
     * slots the subclass can register through updateRegistration.
     */
    protected FragmentStepFifthBinding(Object LocalFieldId, android.view.View root, int localFieldCount, AppCompatEditText editText
            , AppCompatTextView remainingStepsView, AppCompatTextView titleView) {
        super((android.databinding.DataBindingComponent) LocalFieldId, root, localFieldCount);
        this.editText = editText;
        this.remainingStepsView = remainingStepsView;
        this.titleView = titleView;
    }

    public abstract void setFragment(@Nullable StepFifthFragment fragment);

    @Nullable
    public StepFifthFragment getFragment() {
        return fragment;
    }

    /**
     * Abstract so the subclass decides what storing a new view model sets off, such as flagging
     * and rebinding the views.
     */
    public abstract void setViewModel(@Nullable StepViewModel viewModel);

    @Nullable
    public StepViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static FragmentStepFifthBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Forwards to the four-argument form with the default component; with attachToRoot true
        // the new view is added to root.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentStepFifthBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentStepFifthBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_step_fifth, root, attachToRoot, (android.databinding.DataBindingComponent) component);
    }

    @NonNull
    public static FragmentStepFifthBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentStepFifthBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // view to a container.
        return (FragmentStepFifthBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_step_fifth, null, false, (android.databinding.DataBindingComponent) component);
    }

    public static FragmentStepFifthBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentStepFifthBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Wraps a view that already holds the frag_step_fifth layout instead of inflating a new
        // one.
        return (FragmentStepFifthBinding) ViewDataBinding.bind((android.databinding.DataBindingComponent) component, view, R.layout.frag_step_fifth);
    }
}
