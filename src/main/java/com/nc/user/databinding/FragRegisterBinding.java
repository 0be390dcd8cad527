/*
 * Keeps a registration form in step with a RegisterViewModel. Four text inputs sync both ways with
 * ObservableFields, and the register button is disabled while the loading flag is set. Slot 0
 * observes the view model; executeBindings registers the five fields it reads into slots 1 to 5,
 * so a change in any of them comes back through onFieldChange as bit 1 << slot. Edits in the
 * inputs run TextChange, which writes the text into the matching field. Three click listeners
 * route through onPositionClick to the fragment or the view model, both read only at click time.
 */
package com.nc.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.nc.user.BR;
import com.nc.user.R;
import com.nc.user.generated.PositionClickListener;
import com.nc.user.ui.login.RegisterFragment;
import com.nc.user.ui.login.viewmodel.RegisterViewModel;

/**
 * Binds frag_register to a RegisterViewModel: phone, SMS code, password and invite code (each two-way
 * with its ObservableField), the get-code button (the fragment's captcha dialog), the register button
 * (submitRegister, disabled while registerLoading) and the user agreement link (onAgreementClick).
 * Observable slots: 0 the view model, 1 phoneInput, 2 smsCodeInput, 3 passwordInput, 4 inviteCode,
 * 5 registerLoading; dirty bit 1 << slot, 0x40 a full rebind.
 */
public class FragRegisterBinding extends ViewDataBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The title has no binding expression, so it is found by its id and placed in slot 8.
        sViewsWithIds.put(R.id.register_title, 8);
    }
    // views
    @NonNull
    private final ScrollView rootScroll;
    @NonNull
    public final AppCompatEditText phoneInput;
    @NonNull
    public final AppCompatButton getCodeButton;
    @NonNull
    public final AppCompatEditText smsCodeInput;
    @NonNull
    public final AppCompatEditText passwordInput;
    @NonNull
    public final AppCompatEditText inviteCodeInput;
    @NonNull
    public final AppCompatButton registerButton;
    @NonNull
    public final AppCompatTextView agreementText;
    @NonNull
    public final AppCompatTextView registerTitle;
    // variables
    @Nullable
    private RegisterFragment mFragment;
    @Nullable
    private RegisterViewModel mViewModel;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    // Inverse Binding Event Handlers
    private final InverseBindingListener phoneInputChanged = new TextChange(1);
    private final InverseBindingListener smsCodeInputChanged = new TextChange(2);
    private final InverseBindingListener passwordInputChanged = new TextChange(3);
    private final InverseBindingListener inviteCodeChanged = new TextChange(4);
    /**
     * All bits stay set until the constructor's invalidateAll narrows the value to 0x40.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragRegisterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: 0 root, 1 to 7 the bound views, 8 the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragRegisterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six observable slots: 0 for the view model and 1 to 5 for the fields it exposes.
        super(bindingComponent, root, 6);
        this.rootScroll = (ScrollView) bindings[0];
        this.rootScroll.setTag(null);
        this.phoneInput = (AppCompatEditText) bindings[1];
        this.phoneInput.setTag(null);
        this.getCodeButton = (AppCompatButton) bindings[2];
        this.getCodeButton.setTag(null);
        this.smsCodeInput = (AppCompatEditText) bindings[3];
        this.smsCodeInput.setTag(null);
        this.passwordInput = (AppCompatEditText) bindings[4];
        this.passwordInput.setTag(null);
        this.inviteCodeInput = (AppCompatEditText) bindings[5];
        this.inviteCodeInput.setTag(null);
        this.registerButton = (AppCompatButton) bindings[6];
        this.registerButton.setTag(null);
        this.agreementText = (AppCompatTextView) bindings[7];
        this.agreementText.setTag(null);
        this.registerTitle = (AppCompatTextView) bindings[8];
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 3);
        // Sets 0x40, so the first pass sets all texts, the button state, the watchers and the
        // listeners.
        invalidateAll();
    }

    @NonNull
    public static FragRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.frag_register, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x40 is part of every mask in executeBindings, so this single bit redoes all of the
            // work.
            mDirtyFlags = 0x40L;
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
            setFragment((RegisterFragment) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((RegisterViewModel) variable);
        }
        else {
            return false;
        }
        return true;
    }

    public void setFragment(@Nullable RegisterFragment fragment) {
        // Only clicks read the fragment, so no rebind is needed.
        this.mFragment = fragment;
    }

    @Nullable
    public RegisterFragment getFragment() {
        return mFragment;
    }

    public void setViewModel(@Nullable RegisterViewModel viewModel) {
        // Moves the slot 0 observer to the new view model; null drops it.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 is inside each field mask, so a new view model makes executeBindings re-read
            // and re-register all five fields.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public RegisterViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object notifications count; a property-specific one returns false. Example: a
        // change in the SMS code field, slot 2, sets 1 << 2 = 0x4, which matches mask 0x45.
        if (fieldId == BR._all && localFieldId >= 0 && localFieldId <= 5) {
            synchronized(this) {
                mDirtyFlags |= 1L << localFieldId;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RegisterViewModel viewModel = mViewModel;
        // With no view model all five fields are null, so every input gets null text and the
        // button stays enabled.
        ObservableField<String> phone = viewModel != null ? viewModel.phoneInput : null;
        ObservableField<String> sms = viewModel != null ? viewModel.smsCodeInput : null;
        ObservableField<String> password = viewModel != null ? viewModel.passwordInput : null;
        ObservableField<String> invite = viewModel != null ? viewModel.inviteCode : null;
        ObservableBoolean loading = viewModel != null ? viewModel.registerLoading : null;

        // Mask 0x43 combines bit 0 (view model), bit 1 (phone field) and 0x40 (full rebind); the
        // later masks follow the same pattern for bits 2 to 5: 0x45, 0x49, 0x51 and 0x61.
        if ((dirtyFlags & 0x43L) != 0) {
            // Moves the slot 1 observer to the current field, so a new field object is watched and
            // an old one is no longer watched.
            updateRegistration(1, phone);
            // TextViewBindingAdapter.setText returns early when the text is unchanged, so text
            // that just came from the input does not reset it.
            TextViewBindingAdapter.setText(this.phoneInput, phone != null ? phone.get() : null);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            updateRegistration(2, sms);
            TextViewBindingAdapter.setText(this.smsCodeInput, sms != null ? sms.get() : null);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            updateRegistration(3, password);
            TextViewBindingAdapter.setText(this.passwordInput, password != null ? password.get() : null);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            updateRegistration(4, invite);
            TextViewBindingAdapter.setText(this.inviteCodeInput, invite != null ? invite.get() : null);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            updateRegistration(5, loading);
            // loading = true disables the register button
            this.registerButton.setEnabled(!(loading != null && loading.get()));
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // The watchers are attached once; after each edit they run the inverse listener, whose
            // write to the field triggers onFieldChange and a rebind in which setText finds the
            // same text.
            TextViewBindingAdapter.setTextWatcher(this.phoneInput, null, null, null, phoneInputChanged);
            TextViewBindingAdapter.setTextWatcher(this.smsCodeInput, null, null, null, smsCodeInputChanged);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, passwordInputChanged);
            TextViewBindingAdapter.setTextWatcher(this.inviteCodeInput, null, null, null, inviteCodeChanged);
            this.getCodeButton.setOnClickListener(mCallback1);
            this.registerButton.setOnClickListener(mCallback2);
            this.agreementText.setOnClickListener(mCallback3);
        }
    }

    // dispatches the clicks of the views by the source id given to each listener
    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // Any other source id is ignored.
        switch(sourceId) {
            case 1: {
                RegisterFragment fragment = mFragment;
                if (fragment != null) {
                    // With no fragment set, the tap does nothing.
                    fragment.showCodeDialog();
                }
                break;
            }
            case 2: {
                RegisterViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    // With no view model set, the tap does nothing.
                    viewModel.submitRegister();
                }
                break;
            }
            case 3: {
                RegisterViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onAgreementClick();
                }
                break;
            }
        }
    }

    /**
     * Writes the text of the edit at a slot back into the view model's field of that slot.
     */
    private class TextChange implements InverseBindingListener {
        private final int slot;

        TextChange(int slot) {
            this.slot = slot;
        }

        @Override
        public void onChange() {
            // Reads the view model current at the time of the edit; if none is set, the edit is
            // not stored anywhere.
            RegisterViewModel viewModel = mViewModel;
            if (viewModel == null) {
                return;
            }
            switch (slot) {
                case 1:
                    // getTextString turns the input's text into a String before it is stored in
                    // the field.
                    viewModel.phoneInput.set(TextViewBindingAdapter.getTextString(phoneInput));
                    break;
                case 2:
                    viewModel.smsCodeInput.set(TextViewBindingAdapter.getTextString(smsCodeInput));
                    break;
                case 3:
                    viewModel.passwordInput.set(TextViewBindingAdapter.getTextString(passwordInput));
                    break;
                case 4:
                    viewModel.inviteCode.set(TextViewBindingAdapter.getTextString(inviteCodeInput));
                    break;
            }
        }
    }
}
