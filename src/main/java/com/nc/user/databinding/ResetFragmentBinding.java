/*
 * Base class of the data binding for the frag_reset layout. It holds the layout's six views as
 * final fields and two bound variables, the reset view model and the fragment. inflate and bind
 * create an instance through DataBindingUtil with the default binding component, and the concrete
 * binding that the layout maps to implements the two setters.
 */
package com.nc.user.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nc.user.R;
import com.nc.user.ui.login.ResetFragment;
import com.nc.user.ui.login.viewmodel.ResetPasswordViewModel;

/**
 * Base for the frag_reset binding: the SMS code and new password fields, the get-code button
 * (firstButton) and the submit button (secondButton).
 */
public abstract class ResetFragmentBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatEditText firstEditText;
    @NonNull
    public final View divider;
    @NonNull
    public final View divider0;
    @NonNull
    public final AppCompatButton secondButton;
    @NonNull
    public final AppCompatButton firstButton;
    @NonNull
    public final AppCompatEditText secondEditText;
    /**
     * getViewModel returns whatever has been stored here, and null until something assigns it.
     */
    @Bindable
    protected ResetPasswordViewModel viewModel;
    @Bindable
    protected ResetFragment fragment;

    /**
     * Receives views the concrete binding has already found in the root; _localFieldCount goes to
     * ViewDataBinding as the number of observables the binding tracks.
     */
    protected ResetFragmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                   AppCompatEditText firstEditText, View divider, View divider0,
                                   AppCompatButton secondButton, AppCompatButton firstButton, AppCompatEditText secondEditText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstEditText = firstEditText;
        this.divider = divider;
        this.divider0 = divider0;
        this.secondButton = secondButton;
        this.firstButton = firstButton;
        this.secondEditText = secondEditText;
    }

    public abstract void setViewModel(@Nullable ResetPasswordViewModel viewModel);

    public abstract void setFragment(@Nullable ResetFragment fragment);

    @Nullable
    public ResetPasswordViewModel getViewModel() {
        return viewModel;
    }

    @Nullable
    public ResetFragment getFragment() {
        return fragment;
    }

    @NonNull
    public static ResetFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot follows LayoutInflater: with true and a non-null root the view is added to
        // root at once, while false only borrows root's layout params and leaves adding the view
        // to the caller, as a fragment's onCreateView needs.
        return DataBindingUtil.inflate(inflater, R.layout.frag_reset, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ResetFragmentBinding bind(@NonNull View view) {
        // Meant for a view already inflated from frag_reset; the cast holds because that layout
        // maps to this binding class.
        return (ResetFragmentBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.frag_reset);
    }
}
