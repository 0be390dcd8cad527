/*
 * Declares the typed binding for the settings screen: public final references to its views, two
 * bindable variables (fragment and viewModel), and static factories that inflate
 * R.layout.frag_settings or bind a view already inflated from it through DataBindingUtil. A
 * subclass passes the view objects in through the constructor and implements both setters, so the
 * setters are how outside code changes the bound variables, while the getters only return the
 * stored fields.
 */
package com.nc.settings.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;

import com.nc.settings.R;
import com.nc.settings.ui.SettingsFragment;
import com.nc.settings.ui.SettingsViewModel;

/**
 * 设置页面的数据绑定声明。
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {

    @NonNull
    public final View dividerOne;

    @NonNull
    public final View dividerTwo;

    @NonNull
    public final View dividerThree;

    @NonNull
    public final View dividerFour;

    @NonNull
    public final TextView tvClearCache;

    @NonNull
    public final RelativeLayout toggleRow;

    @NonNull
    public final Space spacer;

    @NonNull
    public final Switch switchToggle;

    @NonNull
    public final TextView tvCheckUpdate;

    @NonNull
    public final TextView tvPrivacy;

    @NonNull
    public final TextView tvHelp;

    @NonNull
    public final TextView tvAbout;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final TextView tvPhoneLabel;

    @NonNull
    public final TextView tvReceiveOrderLabel;

    @NonNull
    public final TextView tvValue;

    @NonNull
    public final TextView tvValueSecondary;

    @NonNull
    public final View topDivider;

    /**
     * Copies each view argument into the field of the same name, so the subclass must pass them in
     * exactly this order; swapping two arguments of the same type, such as two TextViews, compiles
     * but wires the wrong view. bindingComponent is cast to DataBindingComponent, so null passes
     * and any other type throws ClassCastException.
     */
    protected FragmentSettingsBinding(Object bindingComponent, View root, int localFieldCount, View dividerOne,
                                      View dividerTwo, View dividerThree, View dividerFour,
                                      TextView tvClearCache, RelativeLayout toggleRow, Space spacer, Switch switchToggle,
                                      TextView tvCheckUpdate, TextView tvPrivacy, TextView tvHelp, TextView tvAbout,
                                      TextView tvVersion, TextView tvPhoneLabel, TextView tvReceiveOrderLabel,
                                      TextView tvValue, TextView tvValueSecondary, View topDivider) {
        super((android.databinding.DataBindingComponent) bindingComponent, root, localFieldCount);
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.dividerThree = dividerThree;
        this.dividerFour = dividerFour;
        this.tvClearCache = tvClearCache;
        this.toggleRow = toggleRow;
        this.spacer = spacer;
        this.switchToggle = switchToggle;
        this.tvCheckUpdate = tvCheckUpdate;
        this.tvPrivacy = tvPrivacy;
        this.tvHelp = tvHelp;
        this.tvAbout = tvAbout;
        this.tvVersion = tvVersion;
        this.tvPhoneLabel = tvPhoneLabel;
        this.tvReceiveOrderLabel = tvReceiveOrderLabel;
        this.tvValue = tvValue;
        this.tvValueSecondary = tvValueSecondary;
        this.topDivider = topDivider;
    }

    /**
     * Assigned by the subclass's setFragment, which is why it is protected, and read back through
     * getFragment.
     */
    @android.databinding.Bindable
    protected SettingsFragment fragment;

    /**
     * Assigned by the subclass's setViewModel, which also registers observers on the model's
     * fields.
     */
    @android.databinding.Bindable
    protected SettingsViewModel viewModel;

    /**
     * The non-deprecated entry points all delegate to the deprecated overloads, and only those
     * three name R.layout.frag_settings, so a layout change touches just them.
     */
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses the default component held by DataBindingUtil, which is null unless one was set.
        return inflate(inflater, parent, attachToParent, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view already inflated from frag_settings instead of inflating a new one, again with
     * the default component.
     */
    public static FragmentSettingsBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public SettingsFragment getFragment() {
        return this.fragment;
    }

    public abstract void setFragment(@Nullable SettingsFragment fragment);

    @Nullable
    public SettingsViewModel getViewModel() {
        return this.viewModel;
    }

    public abstract void setViewModel(@Nullable SettingsViewModel viewModel);

    @Deprecated
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent, @Nullable Object component) {
        // The cast relies on the binding for R.layout.frag_settings being this type; parent
        // supplies layout params for the root and receives it when attachToParent is true.
        return (FragmentSettingsBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_settings, parent, attachToParent, (android.databinding.DataBindingComponent) component);
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false for attach leave the returned root detached; the caller adds
        // getRoot() to a container itself.
        return (FragmentSettingsBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_settings, null, false, (android.databinding.DataBindingComponent) component);
    }

    @Deprecated
    public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for view under R.layout.frag_settings and casts it to this type.
        return (FragmentSettingsBinding) ViewDataBinding.bind((android.databinding.DataBindingComponent) component, view, R.layout.frag_settings);
    }
}
