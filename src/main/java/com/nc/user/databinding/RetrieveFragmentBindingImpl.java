/*
 * Keeps the retrieve layout in step with a RetrieveViewModel. The email field is two-way, and both
 * the confirm button and the email field are enabled only while viewModel.enabled is false. A
 * confirm click calls submit. Setting the view model, or a change to email or enabled, sets a bit
 * in mDirtyFlags and requests a rebind; executeBindings then takes and clears the bits and
 * refreshes only the views they feed. The slot numbers (0 email, 1 enabled, 2 view model) tie
 * setViewModel, onFieldChange and executeBindings together, so all three must change as one.
 */
package com.nc.user.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.nc.user.BR;
import com.nc.user.R;

public class RetrieveFragmentBindingImpl extends RetrieveFragmentBinding implements com.nc.user.generated.PositionClickListener.ClickHandler {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The title and divider have ids but no expressions; they take slots 3 and 4 of the bindings
     * array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.divider, 4);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollView;
    @NonNull
    private final android.support.v7.widget.AppCompatButton confirmButton;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // listeners
    private android.databinding.InverseBindingListener inputTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs on each text change of inputEmail. Without a view model or an email field, the text
        // stays only in the view. Otherwise setting email notifies slot 0, marks bit 0x1 and
        // schedules a pass that finds the text unchanged.
        @Override
        public void onChange() {
            // Inverse of viewModel.email.get()
            String inputEmailGet = TextViewBindingAdapter.getTextString(inputEmail);
            // viewModel.email != null
            boolean viewModelEmailJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelEmailJavaLangObjectNull = ((viewModel.email) != (null));
                if (viewModelEmailJavaLangObjectNull) {





                    viewModel.email.set(((java.lang.String) (inputEmailGet)));
                }
            }
        }
    };

    /**
     * mapBindings fills 5 slots: the scroll view at 0, inputEmail at 1, confirmButton at 2, the
     * title at 3 and the divider at 4.
     */
    public RetrieveFragmentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RetrieveFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of observable slots; bindings[4], bindings[1] and bindings[3] go to the
        // base class as actionButton, inputEmail and titleText.
        super(bindingComponent, root, 3
            , (android.view.View) bindings[4]
            , (android.support.v7.widget.AppCompatEditText) bindings[1]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
            );
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.confirmButton = (android.support.v7.widget.AppCompatButton) bindings[2];
        this.confirmButton.setTag(null);
        this.inputEmail.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.nc.user.generated.PositionClickListener(this, 1);
        // Leaves only bit 0x10 set, so the first pass reads both fields and attaches the click
        // listener and the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting is enough because 0x15, 0x16 and 0x10 all contain 0x10.
                mDirtyFlags = 16L;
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
        if (BR.fragment == variableId) {
            setFragment((com.nc.user.ui.login.RetrieveFragment) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.nc.user.ui.login.viewmodel.RetrieveViewModel) variable);
        }
        else {
            // Unknown ids return false, so the caller knows the variable was not applied.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.nc.user.ui.login.RetrieveFragment Fragment) {
        // Only stored: no dirty bit and no rebind, since executeBindings reads nothing from the
        // fragment.
        this.fragment = Fragment;
    }
    @Override
    public void setViewModel(@Nullable com.nc.user.ui.login.viewmodel.RetrieveViewModel ViewModel) {
        // Bit 0x4 is in both 0x15 and 0x16, so a new view model re-reads and re-registers email
        // and enabled.
        updateRegistration(2, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Unlike the reset binding, here the view model sits in slot 2 and the fields in slots 0
        // and 1.
        switch (localFieldId) {
            case 0 :
                return onChangeText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModel((com.nc.user.ui.login.viewmodel.RetrieveViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all notifications mark a bit; any other property id returns false.
     */
    private boolean onChangeText(android.databinding.ObservableField<java.lang.String> Text, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnabled(android.databinding.ObservableBoolean Enabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.nc.user.ui.login.viewmodel.RetrieveViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock lets a change during this pass set fresh
        // bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelEmailGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelEmail = null;
        com.nc.user.ui.login.viewmodel.RetrieveViewModel viewModel = this.viewModel;
        boolean viewModelEnabledGet = false;
        boolean viewModelEnabledGetViewModelEnabledGet = false;
        android.databinding.ObservableBoolean viewModelEnabled = null;

        // 0x15 fires for an email change, a new view model or a full rebind.
        if ((dirtyFlags & 0x15L) != 0) {



                if (viewModel != null) {
                    // read viewModel.email
                    viewModelEmail = viewModel.email;
                }
                updateRegistration(0, viewModelEmail);


                if (viewModelEmail != null) {
                    // read viewModel.email.get()
                    viewModelEmailGet = viewModelEmail.get();
                }
        }
        // 0x16 fires for an enabled change, a new view model or a full rebind. For example,
        // enabled.get() true gives false and disables both views, while a null view model or field
        // leaves true and both stay enabled.
        if ((dirtyFlags & 0x16L) != 0) {



                if (viewModel != null) {
                    // read viewModel.enabled
                    viewModelEnabled = viewModel.enabled;
                }
                updateRegistration(1, viewModelEnabled);


                if (viewModelEnabled != null) {
                    // read viewModel.enabled.get()
                    viewModelEnabledGet = viewModelEnabled.get();
                }


                // read !viewModel.enabled.get()
                viewModelEnabledGetViewModelEnabledGet = !viewModelEnabledGet;
        }
        // Listener and watcher depend on no data, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x10L) != 0) {

            this.confirmButton.setOnClickListener(mCallback3);
            TextViewBindingAdapter.setTextWatcher(this.inputEmail, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, inputTextAttrChanged);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            this.confirmButton.setEnabled(viewModelEnabledGetViewModelEnabledGet);
            this.inputEmail.setEnabled(viewModelEnabledGetViewModelEnabledGet);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            TextViewBindingAdapter.setText(this.inputEmail, viewModelEmailGet);
        }
    }
    // callback impls
    @Override
    public final void onPositionClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
            // viewModel
        com.nc.user.ui.login.viewmodel.RetrieveViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // sourceId is not checked. Any click made while a view model is set calls submit, and a
        // click with no view model does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.submit();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.email
        flag 1 (0x2L): viewModel.enabled
        flag 2 (0x4L): viewModel
        flag 4 (0x10L): all bindings
    flag mapping end*/
}
