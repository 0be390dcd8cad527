/*
 * Concrete binding for frag_modify_pwd that keeps three password inputs, the loading state and the
 * submit action in step with ModifyPwdViewModel. Each observable of the view model is registered
 * in a numbered slot. A change sets that slot's bit in mDirtyFlags and requests a rebind, and
 * executeBindings then reads and clears the flags and updates only the views whose bits are set.
 * In the other direction, three InverseBindingListeners copy typed text back into view model
 * fields, and submitCallback sends clicks on the submit text to submitPasswordChange.
 */
package com.nc.settings.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.nc.settings.BR;
import com.nc.settings.R;
import com.nc.user.generated.PositionClickListener;
import com.nc.settings.ui.ModifyPwdFragment;
import com.nc.settings.ui.ModifyPwdViewModel;

public class FragModifyPwdBindingImpl extends FragModifyPwdBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views that have ids but no binding expressions get slots 5 to 10 of the bindings array
        // from this map; slots 0 to 4 hold the root and the bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvOldPwdLabel, 5);
        sViewsWithIds.put(R.id.line1, 6);
        sViewsWithIds.put(R.id.tvNewPwdLabel, 7);
        sViewsWithIds.put(R.id.line2, 8);
        sViewsWithIds.put(R.id.tvNewPwdRepeatLabel, 9);
        sViewsWithIds.put(R.id.line3, 10);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    private final AppCompatEditText repeatPwdEdit;

    @NonNull
    private final TextView submitText;

    @Nullable
    private final View.OnClickListener submitCallback;

    /**
     * Writes the text of oldPwdEdit into viewModel.newPassword, which is the same field
     * executeBindings shows in this input. If the view model or the field is null, the text is
     * dropped.
     */
    private InverseBindingListener oldPwdWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(oldPwdEdit);
            final ModifyPwdViewModel localVmNewPassword = FragModifyPwdBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = localVmNewPassword != null;
            boolean viewModelNewPasswordJavaLangObjectNull = false;

            if (viewModelJavaLangObjectNull) {
                ObservableField<String> vmNewPassword = localVmNewPassword.newPassword;
                viewModelNewPasswordJavaLangObjectNull = vmNewPassword != null;
                if (viewModelNewPasswordJavaLangObjectNull) {
                    vmNewPassword.set(text);
                }
            }
        }
    };

    /**
     * Writes the text of newPwdEdit into viewModel.oldPassword, which executeBindings in turn
     * shows in newPwdEdit. If the view model or the field is null, the text is dropped.
     */
    private InverseBindingListener newPwdWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(newPwdEdit);
            final ModifyPwdViewModel localVmOldPassword = FragModifyPwdBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = localVmOldPassword != null;
            boolean viewModelOldPasswordJavaLangObjectNull = false;

            if (viewModelJavaLangObjectNull) {
                ObservableField<String> vmOldPassword = localVmOldPassword.oldPassword;
                viewModelOldPasswordJavaLangObjectNull = vmOldPassword != null;
                if (viewModelOldPasswordJavaLangObjectNull) {
                    vmOldPassword.set(text);
                }
            }
        }
    };

    /**
     * Writes the text of repeatPwdEdit into viewModel.confirmPassword, which is shown back in the
     * same input.
     */
    private InverseBindingListener repeatPwdWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(repeatPwdEdit);
            final ModifyPwdViewModel localVmConfirmPassword = FragModifyPwdBindingImpl.this.viewModel;
            boolean longconfirmPassword = localVmConfirmPassword != null;
            boolean viewModelConfirmPasswordJavaLangObjectNull = false;

            if (longconfirmPassword) {
                ObservableField<String> vmConfirmPassword = localVmConfirmPassword.confirmPassword;
                viewModelConfirmPasswordJavaLangObjectNull = vmConfirmPassword != null;
                if (viewModelConfirmPasswordJavaLangObjectNull) {
                    vmConfirmPassword.set(text);
                }
            }
        }
    };
    /**
     * Bits of pending work: 1 is oldPassword, 2 is loading, 4 is newPassword, 8 is
     * confirmPassword, 16 is the view model itself and 64 is a full refresh. Starting at -1 sets
     * every bit, and invalidateAll in the constructor replaces that with 64.
     */
    private long mDirtyFlags = -1L;

    public FragModifyPwdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The tree is mapped into an array of 11 slots, and the constructor below casts each slot
        // to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FragModifyPwdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the count of observable slots, 0 to 4, used by updateRegistration. bindings[2]
        // becomes oldPwdEdit and bindings[1] becomes newPwdEdit.
        super(bindingComponent, root, 5
                , (AppCompatEditText) bindings[2]
                , (AppCompatEditText) bindings[1]
                , (View) bindings[6]
                , (View) bindings[8]
                , (View) bindings[10]
                , (TextView) bindings[7]
                , (TextView) bindings[9]
                , (TextView) bindings[5]
        );
        // The tags were needed only for mapping, so they are cleared from the bound views.
        this.oldPwdEdit.setTag(null);
        this.newPwdEdit.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.repeatPwdEdit = (AppCompatEditText) bindings[3];
        this.repeatPwdEdit.setTag(null);
        this.submitText = (TextView) bindings[4];
        this.submitText.setTag(null);
        // Storing this binding on the root lets DataBindingUtil.getBinding find it from the view
        // later.
        setRootTag(root);
        this.submitCallback = new PositionClickListener(this, 1);
        // Starting with flag 64 makes the first executeBindings attach the watchers and the click
        // listener and read every field.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other variable id returns false, telling the caller that this layout does not
        // declare that variable.
        if (BR.view == variableId) {
            setFragment((ModifyPwdFragment) variable);
        } else if (BR.viewmodel == variableId) {
            setViewModel((ModifyPwdViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are read and cleared under the lock. A change that arrives while the views update
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String vmOldPassword = null;
        ObservableField<String> boxedVmOldPassword = null;
        String vmNewPassword = null;
        ObservableField<String> boxedVmNewPassword = null;
        String vmConfirmPassword = null;
        ObservableField<String> boxedVmConfirmPassword = null;
        ModifyPwdViewModel localVmOldPassword = FragModifyPwdBindingImpl.this.viewModel;
        boolean vmLoadingInputViewEnabled = false;
        ObservableBoolean vmLoading = null;
        // 95 covers every bit in use. Each inner mask pairs one field's bit with 16 and 64, so a
        // new view model or a full refresh re-reads all four fields. For example, setViewModel
        // sets 16, and 16 & 81, 16 & 82, 16 & 84 and 16 & 88 are all non-zero.
        if ((dirtyFlags & 95) != 0) {

            if ((dirtyFlags & 81) != 0) {
                if (localVmOldPassword != null) {
                    boxedVmOldPassword = localVmOldPassword.oldPassword;
                }
                // Re-registering slot 0 moves the observer onto the current field, or drops it
                // when the view model or the field is null.
                updateRegistration(0, boxedVmOldPassword);

                if (boxedVmOldPassword != null) {
                    vmOldPassword = boxedVmOldPassword.get();
                }
            }

            if ((dirtyFlags & 82) != 0) {

                if (localVmOldPassword != null) {
                    vmLoading = localVmOldPassword.loading;
                }
                updateRegistration(1, vmLoading);

                // Inputs are enabled only while loading is false. A missing view model or loading
                // field counts as not loading, so the views stay enabled.
                vmLoadingInputViewEnabled = !(vmLoading != null ? vmLoading.get() : false);
            }
            if ((dirtyFlags & 84) != 0) {

                if (localVmOldPassword != null) {
                    boxedVmNewPassword = localVmOldPassword.newPassword;
                }
                updateRegistration(2, boxedVmNewPassword);

                if (boxedVmNewPassword != null) {
                    vmNewPassword = boxedVmNewPassword.get();
                }
            }
            if ((dirtyFlags & 88) != 0) {

                if (localVmOldPassword != null) {
                    boxedVmConfirmPassword = localVmOldPassword.confirmPassword;
                }
                updateRegistration(3, boxedVmConfirmPassword);

                if (boxedVmConfirmPassword != null) {
                    vmConfirmPassword = boxedVmConfirmPassword.get();
                }
            }
        }

        // All four controls share one enabled state, so they lock and unlock together while
        // loading changes.
        if ((dirtyFlags & 82) != 0) {
            this.oldPwdEdit.setEnabled(vmLoadingInputViewEnabled);
            this.newPwdEdit.setEnabled(vmLoadingInputViewEnabled);
            this.repeatPwdEdit.setEnabled(vmLoadingInputViewEnabled);
            this.submitText.setEnabled(vmLoadingInputViewEnabled);
        }
        if ((dirtyFlags & 84) != 0) {

            // Bit 4 is newPassword, shown in oldPwdEdit; this matches the field that oldPwdWatcher
            // writes back.
            TextViewBindingAdapter.setText(this.oldPwdEdit, vmNewPassword);
        }

        // Bit 64 is set only by invalidateAll. The watchers and the click listener are attached on
        // the first pass, and again only after another invalidateAll.
        if ((dirtyFlags & 64) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.oldPwdEdit, null, null, null, oldPwdWatcher);
            TextViewBindingAdapter.setTextWatcher(this.newPwdEdit, null, null, null, newPwdWatcher);
            TextViewBindingAdapter.setTextWatcher(this.repeatPwdEdit, null, null, null, repeatPwdWatcher);

            this.submitText.setOnClickListener(submitCallback);
        }
        if ((dirtyFlags & 81) != 0) {

            // Bit 1 is oldPassword, shown in newPwdEdit; this matches the field that newPwdWatcher
            // writes back.
            TextViewBindingAdapter.setText(this.newPwdEdit, vmOldPassword);
        }
        if ((dirtyFlags & 88) != 0) {

            TextViewBindingAdapter.setText(this.repeatPwdEdit, vmConfirmPassword);
        }
    }

    @Override
    public void setFragment(@Nullable ModifyPwdFragment fragment) {
        // Only stores the reference. Unlike setViewModel, it sets no dirty bit and requests no
        // rebind.
        this.fragment = fragment;
    }

    @Override
    public void setViewModel(@Nullable ModifyPwdViewModel viewModel) {
        // Slot 4 watches the view model itself, so a whole-object notification from it sets bit 16
        // and refreshes all four fields.
        updateRegistration(4, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 16 makes the next pass re-read and re-register every field of the new view
            // model.
            mDirtyFlags |= 16;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including one from a change whose rebind has not run
            // yet.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment instead of OR drops earlier bits, since 64 alone already passes
            // every mask in executeBindings.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateRegistration calls: 0 is oldPassword, 1 is loading, 2 is
        // newPassword, 3 is confirmPassword and 4 is the view model. Returning true asks the
        // runtime for a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeModelOldPwd((ObservableField<String>) object, fieldId);
            case 1:
                return onEnabledChanged((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeModelRepeatPwd((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeModelConfirmPwd((ObservableField<String>) object, fieldId);
            case 4:
                return onViewModelChanged((ModifyPwdViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModelOldPwd(ObservableField<String> ModelOldPwd, int fieldId) {
        // Only a whole-object change marks the bit; ObservableField sends that id from set, and
        // any other property id is ignored.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onEnabledChanged(ObservableBoolean Enabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 2, which executeBindings registers for newPassword, and sets bit 4.
     */
    private boolean onChangeModelRepeatPwd(ObservableField<String> ModelRepeatPwd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelConfirmPwd(ObservableField<String> ModelConfirmPwd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Only a whole-object notification from the view model sets bit 16; changes reported with any
     * other property id are ignored.
     */
    private boolean onViewModelChanged(ModifyPwdViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onPositionClick(int position, View view) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ModifyPwdViewModel viewModel = FragModifyPwdBindingImpl.this.viewModel;

        // Without a view model the click does nothing; the position argument is not used.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.submitPasswordChange();
        }
    }
}
