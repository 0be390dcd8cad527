/*
 * Keeps the reset layout's views in step with a ResetPasswordViewModel and carries user input back
 * to it. Setting the view model, or a change in any of its five observed fields, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits and
 * refreshes only the views each bit feeds. Two InverseBindingListeners push text from the edit
 * fields into smsCode and newPassword, and both buttons reach the view model through
 * onPositionClick. The updateRegistration slot numbers, the bits in onFieldChange and the masks in
 * executeBindings must change together, because the slot picks the bit and each mask picks the
 * views to refresh.
 */
package com.nc.user.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.nc.user.BR;
import com.nc.user.R;

/**
 * Binds a ResetPasswordViewModel to the reset layout. Two text fields are two-way, enabled states
 * come from canSubmit and resetLoading, and both buttons report clicks through onPositionClick by source id:
 * firstButton uses 1 (refreshCaptcha) and secondButton uses 2 (submitResetPassword).
 */
public class ResetFragmentBindingImpl extends ResetFragmentBinding implements com.nc.user.generated.PositionClickListener.ClickHandler {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression, each placed at the given index of the
     * bindings array: the two dividers land in slots 5 and 6.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.divider0, 6);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollView;
    /**
     * Made once in the constructor and attached only on a full rebind; each listener carries the
     * source id that onPositionClick switches on.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    // listeners
    private android.databinding.InverseBindingListener firstTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs on each text change of firstEditText once the watcher is attached under bit 0x80,
        // reading the current text and writing it into smsCode.
        @Override
        public void onChange() {
            // Inverse of viewModel.smsCode.get()
            String firstInputGet = TextViewBindingAdapter.getTextString(firstEditText);
            // viewModel.smsCode != null
            boolean viewModelFirstInputJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            // An edit made before a view model is set, or while smsCode is null, is dropped.
            // The text stays only in the view.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelFirstInputJavaLangObjectNull = ((viewModel.smsCode) != (null));
                if (viewModelFirstInputJavaLangObjectNull) {





                    // Setting smsCode notifies slot 1, which marks bit 0x2 and schedules a pass
                    // that sets the same text back; TextViewBindingAdapter.setText leaves the view
                    // alone when the content is unchanged, so the edit does not loop.
                    viewModel.smsCode.set(((java.lang.String) (firstInputGet)));
                }
            }
        }
    };
    /**
     * Same round trip for the second field: setting newPassword notifies slot 5, marks bit 0x20,
     * and the next pass finds secondEditText already holding that text.
     */
    private android.databinding.InverseBindingListener secondTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.newPassword.get()
            String secondInputGet = TextViewBindingAdapter.getTextString(secondEditText);
            // viewModel.newPassword != null
            boolean viewModelSecondInputJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            // Same rule as the first field: without a view model or a newPassword, typed text
            // never reaches the model.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelSecondInputJavaLangObjectNull = ((viewModel.newPassword) != (null));
                if (viewModelSecondInputJavaLangObjectNull) {





                    viewModel.newPassword.set(((java.lang.String) (secondInputGet)));
                }
            }
        }
    };

    /**
     * mapBindings fills a 7-slot array: the root scroll view at 0, the four bound views at 1 to 4,
     * and the two dividers at 5 and 6.
     */
    public ResetFragmentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ResetFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable slots this binding registers (0 to 5); the views are
        // passed in the base class's parameter order, not in index order.
        super(bindingComponent, root, 6
            , (android.support.v7.widget.AppCompatEditText) bindings[1]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.support.v7.widget.AppCompatButton) bindings[4]
            , (android.support.v7.widget.AppCompatButton) bindings[2]
            , (android.support.v7.widget.AppCompatEditText) bindings[3]
            );
        // Clears the binding tags that mapBindings used to locate these views.
        this.firstEditText.setTag(null);
        this.secondButton.setTag(null);
        this.firstButton.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.secondEditText.setTag(null);
        // Ties this binding to the root view so the binding can later be found from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new com.nc.user.generated.PositionClickListener(this, 1);
        mCallback2 = new com.nc.user.generated.PositionClickListener(this, 2);
        // Leaves only bit 0x80 set, so the first pass reads every field and also attaches the text
        // watchers and click listeners, which happens only under that bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting instead of OR-ing loses nothing: every mask tested against the
                // stored flags contains 0x80, so this bit alone reaches every block of
                // executeBindings.
                mDirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.resetViewModel == variableId) {
            setViewModel((com.nc.user.ui.login.viewmodel.ResetPasswordViewModel) variable);
        }
        else if (BR.fragment == variableId) {
            setFragment((com.nc.user.ui.login.ResetFragment) variable);
        }
        else {
            // Any other id, including one this layout does not declare, returns false so the
            // caller knows the variable was not applied.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.nc.user.ui.login.viewmodel.ResetPasswordViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every data mask (0x83, 0x85, 0x99, 0x91, 0xa1), so a new view model
            // makes the next pass re-read and re-register all five fields.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.resetViewModel);
        super.requestRebind();
    }
    @Override
    public void setFragment(@Nullable com.nc.user.ui.login.ResetFragment Fragment) {
        // Only stored: no dirty bit and no rebind, because executeBindings reads nothing from the
        // fragment.
        this.fragment = Fragment;
    }

    /**
     * Called when a registered observable notifies; returning true tells the base class that this
     * binding is now dirty and needs a pass.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field ids match the updateRegistration slots in executeBindings: 0 view model,
        // 1 smsCode, 2 firstButtonLabel, 3 canSubmit, 4 resetLoading, 5 newPassword. Each handler
        // sets bit 1 << id.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.nc.user.ui.login.viewmodel.ResetPasswordViewModel) object, fieldId);
            case 1 :
                return onChangeFirstText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeSecondText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeEnabledFlag((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeFirstTextAlt((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all notification marks the view model dirty; a change reported under a single
     * property id returns false and leaves the views unchanged.
     */
    private boolean onChangeViewModel(com.nc.user.ui.login.viewmodel.ResetPasswordViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 refreshes the text of firstEditText; ObservableField.set notifies with BR._all, so a
     * set reaches this branch.
     */
    private boolean onChangeFirstText(android.databinding.ObservableField<java.lang.String> FirstText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 refreshes only the text of firstButton.
     */
    private boolean onChangeSecondText(android.databinding.ObservableField<java.lang.String> SecondText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 recomputes only whether firstButton is enabled.
     */
    private boolean onChangeEnabled(android.databinding.ObservableBoolean Enabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 refreshes the enabled state of both edit texts and both buttons, since it is in
     * both 0x91 and 0x99.
     */
    private boolean onChangeEnabledFlag(android.databinding.ObservableBoolean EnabledFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 refreshes only the text of secondEditText.
     */
    private boolean onChangeFirstTextAlt(android.databinding.ObservableField<java.lang.String> FirstTextAlt, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change that arrives during this pass
        // sets fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelFirstInputGet = null;
        boolean viewModelEnabledGet = false;
        com.nc.user.ui.login.viewmodel.ResetPasswordViewModel viewModel = this.viewModel;
        java.lang.String viewModelFirstButtonLabelGet = null;
        boolean viewModelCanSubmitGet = false;
        android.databinding.ObservableBoolean viewModelCanSubmit = null;
        android.databinding.ObservableField<java.lang.String> viewModelFirstButtonLabel = null;
        android.databinding.ObservableField<java.lang.String> viewModelFirstInput = null;
        boolean viewModelEnabledGetViewModelCanSubmitGet = false;
        android.databinding.ObservableField<java.lang.String> viewModelSecondInput = null;
        java.lang.String viewModelSecondInputGet1 = null;
        android.databinding.ObservableBoolean viewModelEnabled = null;
        boolean firstButtonEnabled = false;

        // 0xbf is the union of bits 0 to 5 and 7, so all field reads are skipped when only derived
        // bits could be set.
        if ((dirtyFlags & 0xbfL) != 0) {


            // 0x83 covers the view model, smsCode and the all flag. Re-registering slot 1 moves
            // the listener to the current smsCode, or drops it when the field is null.
            if ((dirtyFlags & 0x83L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.smsCode
                        viewModelFirstInput = viewModel.smsCode;
                    }
                    updateRegistration(1, viewModelFirstInput);


                    if (viewModelFirstInput != null) {
                        // read viewModel.smsCode.get()
                        viewModelFirstInputGet = viewModelFirstInput.get();
                    }
            }
            // 0x85 fires for a new view model, a firstButtonLabel change or a full rebind.
            if ((dirtyFlags & 0x85L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.firstButtonLabel
                        viewModelFirstButtonLabel = viewModel.firstButtonLabel;
                    }
                    updateRegistration(2, viewModelFirstButtonLabel);


                    if (viewModelFirstButtonLabel != null) {
                        // read viewModel.firstButtonLabel.get()
                        viewModelFirstButtonLabelGet = viewModelFirstButtonLabel.get();
                    }
            }
            // 0x99 also holds bit 4, because the enabled state of firstButton depends on
            // resetLoading as well as canSubmit.
            if ((dirtyFlags & 0x99L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.canSubmit
                        viewModelCanSubmit = viewModel.canSubmit;
                    }
                    updateRegistration(3, viewModelCanSubmit);


                    if (viewModelCanSubmit != null) {
                        // read viewModel.canSubmit.get()
                        viewModelCanSubmitGet = viewModelCanSubmit.get();
                    }
                    // The result is kept as bit 0x200 (true) or 0x100 (false) in the local copy
                    // only; 0x200 later decides whether resetLoading must be read.
                    if((dirtyFlags & 0x99L) != 0) {
                        if(viewModelCanSubmitGet) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
            }
            // 0x91 fires for a new view model, a resetLoading change or a full rebind; the negated
            // value feeds three views directly and firstButton through the ternary.
            if ((dirtyFlags & 0x91L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.resetLoading
                        viewModelEnabled = viewModel.resetLoading;
                    }
                    updateRegistration(4, viewModelEnabled);


                    if (viewModelEnabled != null) {
                        // read viewModel.resetLoading.get()
                        viewModelEnabledGet = viewModelEnabled.get();
                    }


                    // read !viewModel.resetLoading.get()
                    viewModelEnabledGetViewModelCanSubmitGet = !viewModelEnabledGet;
            }
            // 0xa1 fires for a new view model, a newPassword change or a full rebind.
            if ((dirtyFlags & 0xa1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.newPassword
                        viewModelSecondInput = viewModel.newPassword;
                    }
                    updateRegistration(5, viewModelSecondInput);


                    if (viewModelSecondInput != null) {
                        // read viewModel.newPassword.get()
                        viewModelSecondInputGet1 = viewModelSecondInput.get();
                    }
            }
        }

        // Needed when only canSubmit changed to true: bit 0x8 passes 0x99 but not 0x91, so
        // resetLoading was not read yet and the ternary below needs it; when canSubmit is false
        // resetLoading is skipped.
        if ((dirtyFlags & 0x200L) != 0) {

                if (viewModel != null) {
                    // read viewModel.resetLoading
                    viewModelEnabled = viewModel.resetLoading;
                }
                updateRegistration(4, viewModelEnabled);


                if (viewModelEnabled != null) {
                    // read viewModel.resetLoading.get()
                    viewModelEnabledGet = viewModelEnabled.get();
                }


                // read !viewModel.resetLoading.get()
                viewModelEnabledGetViewModelCanSubmitGet = !viewModelEnabledGet;
        }

        // Worked cases: canSubmit true and resetLoading false give true; canSubmit true and
        // resetLoading true give false; canSubmit false, or a null view model or field, gives
        // false whatever resetLoading holds.
        if ((dirtyFlags & 0x99L) != 0) {

                // read viewModel.canSubmit.get() ? !viewModel.resetLoading.get() : false
                firstButtonEnabled = viewModelCanSubmitGet ? viewModelEnabledGetViewModelCanSubmitGet : false;
        }
        if ((dirtyFlags & 0x91L) != 0) {

            // These three views are enabled only while viewModel.resetLoading is false. A null view
            // model or a null enabled field leaves the value false, so the views stay enabled.
            this.firstEditText.setEnabled(viewModelEnabledGetViewModelCanSubmitGet);
            this.secondButton.setEnabled(viewModelEnabledGetViewModelCanSubmitGet);
            this.secondEditText.setEnabled(viewModelEnabledGetViewModelCanSubmitGet);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            TextViewBindingAdapter.setText(this.firstEditText, viewModelFirstInputGet);
        }
        // Watchers and click listeners depend on no data, so they are attached only on a full
        // rebind, which the constructor requests.
        if ((dirtyFlags & 0x80L) != 0) {

            // Only the inverse listener is passed; the three other hooks are null.
            TextViewBindingAdapter.setTextWatcher(this.firstEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, firstTextAttrChanged);
            this.secondButton.setOnClickListener(mCallback2);
            this.firstButton.setOnClickListener(mCallback1);
            TextViewBindingAdapter.setTextWatcher(this.secondEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, secondTextAttrChanged);
        }
        if ((dirtyFlags & 0x99L) != 0) {

            // firstButton is the only view that uses the combined canSubmit and resetLoading
            // result; the other three use resetLoading alone.
            this.firstButton.setEnabled(firstButtonEnabled);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            TextViewBindingAdapter.setText(this.firstButton, viewModelFirstButtonLabelGet);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            TextViewBindingAdapter.setText(this.secondEditText, viewModelSecondInputGet1);
        }
    }
    // callback impls
    @Override
    public final void onPositionClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
            // viewModel
        com.nc.user.ui.login.viewmodel.ResetPasswordViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // A null view model turns either click into a no-op, and any source id other than 1 or 2
        // falls through and does nothing.
        switch(sourceId) {
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.refreshCaptcha();
                }
                break;
            }
            case 2: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.submitResetPassword();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.smsCode
        flag 2 (0x4L): viewModel.firstButtonLabel
        flag 3 (0x8L): viewModel.canSubmit
        flag 4 (0x10L): viewModel.resetLoading
        flag 5 (0x20L): viewModel.newPassword
        flag 7 (0x80L): all bindings
        flag 8 (0x100L): viewModel.canSubmit.get() is false
        flag 9 (0x200L): viewModel.canSubmit.get() is true
    flag mapping end*/
}
