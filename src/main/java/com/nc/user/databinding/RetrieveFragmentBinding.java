/*
 * Declares the views and the two bindable variables of the frag_retrieve layout, plus static ways
 * to obtain a binding for it. inflate builds the layout and its binding through DataBindingUtil,
 * while bind attaches a binding to a view that is already inflated. The short overloads pass
 * DataBindingUtil's default component to the longer ones, which cast it and load
 * R.layout.frag_retrieve. The getters return the stored fields, which stay null until a subclass
 * setter runs.
 */
package com.nc.user.databinding;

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
import com.nc.user.ui.login.RetrieveFragment;
import com.nc.user.ui.login.viewmodel.RetrieveViewModel;

public abstract class RetrieveFragmentBinding extends ViewDataBinding {
    @NonNull
    public final View actionButton;
    @NonNull
    public final AppCompatEditText inputEmail;
    @NonNull
    public final AppCompatTextView titleText;

    @android.databinding.Bindable
    protected RetrieveFragment fragment;
    @android.databinding.Bindable
    protected RetrieveViewModel viewModel;

    /**
     * The three views arrive already located and are only stored; localFieldCount sizes the
     * observable slots that the subclass registers.
     */
    protected RetrieveFragmentBinding(Object bindingComponent, View root, int localFieldCount
        , View actionButton
        , AppCompatEditText inputEmail
        , AppCompatTextView titleText
        ) {
        super((android.databinding.DataBindingComponent) bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.inputEmail = inputEmail;
        this.titleText = titleText;
    }

    public abstract void setFragment(@Nullable RetrieveFragment fragment);
    public abstract void setViewModel(@Nullable RetrieveViewModel viewModel);

    @Nullable
    public RetrieveFragment getFragment() {
        return fragment;
    }

    @Nullable
    public RetrieveViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static RetrieveFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RetrieveFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static RetrieveFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RetrieveFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The component is cast, so a non-null object that is not a DataBindingComponent throws
        // ClassCastException.
        return (RetrieveFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_retrieve, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @Deprecated
    @NonNull
    public static RetrieveFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so no parent layout params are applied to
        // the root.
        return (RetrieveFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_retrieve, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @Deprecated
    public static RetrieveFragmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view already inflated from frag_retrieve instead of creating a new one.
        return (RetrieveFragmentBinding)ViewDataBinding.bind((android.databinding.DataBindingComponent) bindingComponent, view, R.layout.frag_retrieve);
    }
}
