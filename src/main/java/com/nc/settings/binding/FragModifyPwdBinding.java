/*
 * Abstract binding for the password-change layout frag_modify_pwd. It holds the views that have
 * ids and two bindable variables, a ModifyPwdFragment and a ModifyPwdViewModel. The static inflate
 * and bind methods go through DataBindingUtil. The runtime resolves the layout through
 * DataBinderMapperImpl, which creates FragModifyPwdBindingImpl. That subclass implements the
 * abstract setters.
 */
package com.nc.settings.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nc.settings.R;
import com.nc.settings.ui.ModifyPwdFragment;
import com.nc.settings.ui.ModifyPwdViewModel;

public abstract class FragModifyPwdBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatEditText oldPwdEdit;

    @NonNull
    public final AppCompatEditText newPwdEdit;

    @NonNull
    public final View line1;

    @NonNull
    public final View line2;

    @NonNull
    public final View line3;

    @NonNull
    public final TextView newPwdLabel;

    @NonNull
    public final TextView newPwdRepeatLabel;

    @NonNull
    public final TextView oldPwdLabel;

    /**
     * Stored here and read through getFragment, but assigned only by the subclass's setFragment.
     */
    @Bindable
    protected ModifyPwdFragment fragment;

    @Bindable
    protected ModifyPwdViewModel viewModel;

    /**
     * localFieldCount is the number of observable slots the subclass registers. The view arguments
     * are the ones found in the inflated layout, kept as final fields.
     */
    protected FragModifyPwdBinding(Object bindingComponent, View root, int localFieldCount, AppCompatEditText oldPwdEdit, AppCompatEditText newPwdEdit, View line1, View line2, View line3, TextView newPwdLabel, TextView newPwdRepeatLabel, TextView oldPwdLabel) {
        super((android.databinding.DataBindingComponent) bindingComponent, root, localFieldCount);
        this.oldPwdEdit = oldPwdEdit;
        this.newPwdEdit = newPwdEdit;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.newPwdLabel = newPwdLabel;
        this.newPwdRepeatLabel = newPwdRepeatLabel;
        this.oldPwdLabel = oldPwdLabel;
    }

    /**
     * Uses DataBindingUtil's default component; the four-argument overload does the inflating and
     * the cast.
     */
    @NonNull
    public static FragModifyPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragModifyPwdBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public ModifyPwdFragment getFragment() {
        return fragment;
    }

    @Nullable
    public ModifyPwdViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setFragment(@Nullable ModifyPwdFragment fragment);

    public abstract void setViewModel(@Nullable ModifyPwdViewModel viewModel);

    /**
     * The component arrives as Object and is cast to DataBindingComponent, so any other non-null
     * type throws ClassCastException.
     */
    @Deprecated
    @NonNull
    public static FragModifyPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (FragModifyPwdBinding) DataBindingUtil.inflate(inflater, R.layout.frag_modify_pwd, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }

    @NonNull
    public static FragModifyPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragModifyPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so no parent layout params are applied to
        // the root.
        return (FragModifyPwdBinding) DataBindingUtil.inflate(inflater, R.layout.frag_modify_pwd, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }

    @Deprecated
    public static FragModifyPwdBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds an already inflated view, which must carry this layout's tag; DataBinderMapperImpl
        // throws for any other tag.
        return (FragModifyPwdBinding) ViewDataBinding.bind((android.databinding.DataBindingComponent) bindingComponent, view, R.layout.frag_modify_pwd);
    }
}
