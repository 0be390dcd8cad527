/*
 * Declares the abstract binding for the frag_login layout. It keeps final references to eight
 * views passed in by a subclass constructor, plus two bindable variables, a LoginFragment and a
 * LoginViewModel, which subclasses assign through the abstract setters and the getters read back.
 * The static inflate and bind methods create or attach the binding through DataBindingUtil for the
 * frag_login layout and cast the result to this type. The overloads without a component use the
 * default binding component.
 */
package com.nc.user.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nc.user.R;
import com.nc.user.ui.login.LoginFragment;
import com.nc.user.ui.login.viewmodel.LoginViewModel;

public abstract class FragLoginBinding extends ViewDataBinding {
    @NonNull
    public final View birthdayRow;
    @NonNull
    public final View birthplaceRow;
    @NonNull
    public final AppCompatButton loginButton;
    @NonNull
    public final AppCompatEditText usernameInput;
    @NonNull
    public final AppCompatEditText passwordInput;
    @NonNull
    public final AppCompatImageView photo;
    @NonNull
    public final AppCompatButton registerButton;
    @NonNull
    public final AppCompatTextView forgotPasswordText;
    /**
     * Assigned only by the subclass setter; stays null until that setter runs.
     */
    @Bindable protected LoginFragment fragment;
    @Bindable protected LoginViewModel viewModel;

    /**
     * Hands the component, root and count of observed local fields to ViewDataBinding, then stores
     * each view exactly as passed, so the subclass must supply them in this parameter order.
     */
    protected FragLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, View birthdayRow, View birthplaceRow, AppCompatButton loginButton, AppCompatEditText usernameInput, AppCompatEditText passwordInput, AppCompatImageView photo, AppCompatButton registerButton, AppCompatTextView forgotPasswordText) {
        super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
        this.birthdayRow = birthdayRow;
        this.birthplaceRow = birthplaceRow;
        this.loginButton = loginButton;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.photo = photo;
        this.registerButton = registerButton;
        this.forgotPasswordText = forgotPasswordText;
    }

    /**
     * Each implementation decides whether setting the variable triggers a rebind;
     * LoginFragmentBindingImpl only stores the fragment.
     */
    public abstract void setFragment(@Nullable LoginFragment fragment);

    public abstract void setViewModel(@Nullable LoginViewModel loginViewModel);

    @Nullable
    public LoginFragment getFragment() {
        return fragment;
    }

    @Nullable
    public LoginViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static FragLoginBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup root, boolean attachToRoot) {
        // Standard LayoutInflater rules apply: with a non-null root and attachToRoot true the
        // inflated tree is added to root, otherwise root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragLoginBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ((FragLoginBinding) (android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_login,
                root, attachToRoot, (android.databinding.DataBindingComponent) component)));
    }

    @NonNull
    public static FragLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a container itself.
        return ((FragLoginBinding) (android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_login, null, false, (android.databinding.DataBindingComponent) component)));
    }

    public static FragLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragLoginBinding bind(@NonNull View view, @Nullable Object component) {
        // The binding is looked up for the frag_login layout, so the view must be the root of that
        // layout.
        return ((FragLoginBinding) (ViewDataBinding.bind((android.databinding.DataBindingComponent) component, view, R.layout.frag_login)));
    }
}
