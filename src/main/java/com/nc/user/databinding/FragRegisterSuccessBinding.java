/*
 * Gives typed access to the two buttons of the registration-success layout and stores a fragment
 * reference returned by getFragment. It has no observable slots and no expressions, so rebinding
 * only clears the dirty flag.
 */
package com.nc.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nc.user.BR;
import com.nc.user.R;
import com.nc.user.ui.login.RegisterSuccessFragment;

/**
 * Binding of frag_register_success: the two choices after a registration. It binds no expression;
 * the fragment sets the buttons' listeners itself.
 */
public class FragRegisterSuccessBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Both buttons are found by their ids and placed in slots 1 and 2; slot 0 is the root.
        sViewsWithIds.put(R.id.destiny_button, 1);
        sViewsWithIds.put(R.id.look_around_button, 2);
    }
    @NonNull
    public final AppCompatButton destinyButton;
    @NonNull
    public final AppCompatButton lookAroundButton;
    @Nullable
    private RegisterSuccessFragment mFragment;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragRegisterSuccessBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragRegisterSuccessBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, so onFieldChange has nothing to report.
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        this.destinyButton = (AppCompatButton) bindings[1];
        this.lookAroundButton = (AppCompatButton) bindings[2];
        setRootTag(root);
        // Sets 0x1, so hasPendingBindings stays true until the first executeBindings runs.
        invalidateAll();
    }

    @NonNull
    public static FragRegisterSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.frag_register_success, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.fragment == variableId) {
            setFragment((RegisterSuccessFragment) variable);
            return true;
        }
        return false;
    }

    public void setFragment(@Nullable RegisterSuccessFragment fragment) {
        // No expression reads the fragment, so no dirty bit is set and no rebind is requested.
        this.mFragment = fragment;
    }

    @Nullable
    public RegisterSuccessFragment getFragment() {
        return mFragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is ever registered, so every notification is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the only work, and it is what makes hasPendingBindings return
            // false afterward.
            mDirtyFlags = 0;
        }
    }
}
