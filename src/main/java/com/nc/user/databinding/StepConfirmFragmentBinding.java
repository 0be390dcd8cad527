/*
 * Declares the thirteen views of the frag_step_confirm layout, its two bindable variables, and
 * static ways to obtain a binding. The short overloads hand DataBindingUtil's default component to
 * the deprecated ones, which cast it and load R.layout.frag_step_confirm. inflate builds the views
 * and the binding, while bind wraps a view already inflated. A subclass implements setFragment and
 * setViewModel, and the getters return what it stored, or null before any set.
 */
package com.nc.user.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nc.user.R;
import com.nc.user.ui.login.StepConfirmFragment;
import com.nc.user.ui.login.viewmodel.StepViewModel;

public abstract class StepConfirmFragmentBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView subtitleText;
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final AppCompatButton confirmButton;
    @NonNull
    public final AppCompatTextView firstLabel;
    @NonNull
    public final AppCompatTextView secondLabel;
    @NonNull
    public final AppCompatTextView thirdLabel;
    @NonNull
    public final AppCompatTextView fourthLabel;
    @NonNull
    public final AppCompatTextView fifthLabel;
    @NonNull
    public final AppCompatTextView sixthLabel;
    @NonNull
    public final AppCompatTextView seventhLabel;
    @NonNull
    public final AppCompatTextView eighthLabel;
    @NonNull
    public final AppCompatImageView iconImage;

    /**
     * Filled by the subclass setters; getFragment and getViewModel read these fields directly,
     * with no rebind involved.
     */
    @android.databinding.Bindable
    protected StepConfirmFragment fragment;
    @android.databinding.Bindable
    protected StepViewModel viewModel;

    /**
     * Stores views the subclass has already located; the subclass must pass them in this parameter
     * order, and localFieldCount sizes its observable slots.
     */
    protected StepConfirmFragmentBinding(Object bindingComponent, View root, int localFieldCount
        , AppCompatTextView titleText
        , AppCompatTextView subtitleText
        , ConstraintLayout containerLayout
        , AppCompatButton confirmButton
        , AppCompatTextView firstLabel
        , AppCompatTextView secondLabel
        , AppCompatTextView thirdLabel
        , AppCompatTextView fourthLabel
        , AppCompatTextView fifthLabel
        , AppCompatTextView sixthLabel
        , AppCompatTextView seventhLabel
        , AppCompatTextView eighthLabel
        , AppCompatImageView iconImage
        ) {
        super((android.databinding.DataBindingComponent) bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.containerLayout = containerLayout;
        this.confirmButton = confirmButton;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.sixthLabel = sixthLabel;
        this.seventhLabel = seventhLabel;
        this.eighthLabel = eighthLabel;
        this.iconImage = iconImage;
    }

    public abstract void setFragment(@Nullable StepConfirmFragment fragment);
    public abstract void setViewModel(@Nullable StepViewModel viewModel);

    @Nullable
    public StepConfirmFragment getFragment() {
        return fragment;
    }

    @Nullable
    public StepViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static StepConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static StepConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static StepConfirmFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static StepConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The component is cast, so a non-null object that is not a DataBindingComponent throws
        // ClassCastException.
        return (StepConfirmFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_step_confirm, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @Deprecated
    @NonNull
    public static StepConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent and no attach, so the root view gets no layout params from a parent.
        return (StepConfirmFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_step_confirm, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @Deprecated
    public static StepConfirmFragmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds a view already inflated from frag_step_confirm instead of inflating a new one.
        return (StepConfirmFragmentBinding)ViewDataBinding.bind((android.databinding.DataBindingComponent) bindingComponent, view, R.layout.frag_step_confirm);
    }
}
