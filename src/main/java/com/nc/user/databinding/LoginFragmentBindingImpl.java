/*
 * Binds the login screen to a LoginViewModel: username and password fields, a login button, a
 * register button and a forgot-password text inside a scroll view. The view model and four of its
 * observable fields sit in local slots 0 to 4; a whole-value change of any of them sets one bit in
 * mDirtyFlags. executeBindings then reads only the affected values and writes them to the views.
 * The two edit texts write typed text back into the view model's username and password fields
 * through inverse listeners, and a watcher supplied by the view model is swapped onto both fields.
 * Clicks go through PositionClickListener into onPositionClick, which calls the view model.
 */
package com.nc.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import com.nc.user.BR;
import com.nc.user.R;
import com.nc.user.generated.PositionClickListener;
import com.nc.user.ui.login.LoginFragment;
import com.nc.user.ui.login.viewmodel.LoginViewModel;

public class LoginFragmentBindingImpl extends FragLoginBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 6 to 8 hold the id-only views: photo, and the two dividers that the constructor hands
     * to the base class as birthdayRow and birthplaceRow.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.photo, 6);
        sViewsWithIds.put(R.id.divider0, 7);
        sViewsWithIds.put(R.id.divider1, 8);
    }
    // views
    @NonNull
    private final ScrollView rootScroll;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback12;
    /**
     * Source ids used by onPositionClick: mCallback10 is 1 (forgot-password text), mCallback11 is
     * 2 (login button), mCallback12 is 3 (register button).
     */
    @Nullable
    private final View.OnClickListener mCallback10;
    @Nullable
    private final View.OnClickListener mCallback11;
    /**
     * The watcher attached to both fields by the last swap; it is kept so that the next swap can
     * remove it before the new one is added.
     */
    @Nullable
    private TextWatcher mOldRegisterButtonWatcher;
    // Inverse Binding Event Handlers
    private InverseBindingListener usernameChangedListener =
            new InverseBindingListener() {
                // When there is no view model, or its username field is null, the typed text is
                // dropped.
                @Override
                public void onChange() {
                    // writes the text of usernameInput back into viewModel.username
                    java.lang.String usernameJavaLangStringB = TextViewBindingAdapter.getTextString(usernameInput);
                    // viewModel
                    com.nc.user.ui.login.viewmodel.LoginViewModel viewModel = LoginFragmentBindingImpl.this.viewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        // viewModel.username
                        ObservableField<java.lang.String> username = viewModel.username;
                        // username != null
                        boolean usernameJavaLangObjectNull = (username) != (null);
                        if (usernameJavaLangObjectNull) {
                            username.set(usernameJavaLangStringB);
                        }
                    }
                }
            };
    private InverseBindingListener passwordChangedListener =
            new InverseBindingListener() {
                // Same write-back as for the username, into the view model's password field;
                // nothing is stored without a view model or with a null password field.
                @Override
                public void onChange() {
                    // writes the text of passwordInput back into viewModel.password
                    java.lang.String passwordJavaLangStringB = TextViewBindingAdapter.getTextString(passwordInput);
                    // viewModel
                    com.nc.user.ui.login.viewmodel.LoginViewModel viewModel = LoginFragmentBindingImpl.this.viewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        // viewModel.password
                        ObservableField<java.lang.String> password = viewModel.password;
                        // password != null
                        boolean passwordJavaLangObjectNull = (password) != (null);
                        if (passwordJavaLangObjectNull) {
                            password.set(passwordJavaLangStringB);
                        }
                    }
                }
            };
    /**
     * Bit meanings: 0x1 buttonEnabled, 0x2 password, 0x4 loading, 0x8 view model, 0x10 username,
     * 0x40 full rebind. invalidateAll in the constructor replaces the all-ones start with 0x40.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LoginFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0, five bound views at 1 to 5 and the three id-only views at 6
        // to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LoginFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observed slots: buttonEnabled (0), password (1), loading (2), view model (3),
        // username (4).
        super(bindingComponent, root, 5
            , (View) bindings[7]
            , (View) bindings[8]
            , (AppCompatButton) bindings[4]
            , (AppCompatEditText) bindings[2]
            , (AppCompatEditText) bindings[1]
            , (AppCompatImageView) bindings[6]
            , (AppCompatButton) bindings[5]
            , (AppCompatTextView) bindings[3]
            );
        // mapBindings found these views through their tags; the tags are cleared now that the
        // views are held in fields.
        this.loginButton.setTag(null);
        this.rootScroll = (ScrollView) bindings[0];
        this.rootScroll.setTag(null);
        this.usernameInput.setTag(null);
        this.passwordInput.setTag(null);
        this.registerButton.setTag(null);
        this.forgotPasswordText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new PositionClickListener(this, 3);
        mCallback10 = new PositionClickListener(this, 1);
        mCallback11 = new PositionClickListener(this, 2);
        // Sets 0x40 and schedules the first pass, which fills the views and attaches every
        // listener and watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any change until executeBindings copies and clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false, so the caller can tell that this layout has no such variable.
        if (BR.fragment == variableId) {
            setFragment((LoginFragment) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setFragment(@Nullable LoginFragment fragment) {
        // Only stores the fragment: no bit is set and no rebind is requested.
        this.fragment = fragment;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel loginViewModel) {
        // Slot 3 watches the view model itself; 0x8 is in every value mask (0x48, 0x49, 0x4a,
        // 0x4c, 0x58), so a new view model re-reads everything and re-registers slots 0, 1, 2 and
        // 4 on its fields.
        updateRegistration(3, loginViewModel);
        this.viewModel = loginViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; an unknown slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelButtonEnabled((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelPassword((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelLoading((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModel((LoginViewModel) object, fieldId);
            case 4 :
                return onChangeViewModelUsername((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelButtonEnabled(ObservableBoolean viewModelButtonEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelPassword(ObservableField<String> viewModelPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelLoading(ObservableBoolean viewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModel(LoginViewModel loginViewModel, int fieldId) {
        // Only a whole-value change is handled, so registerButtonWatcher is re-read only after a
        // new view model is set or after a full rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelUsername(ObservableField<String> viewModelUsername, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<java.lang.String> password = null;
        boolean viewModelLoadingGet_inverse = false;
        boolean viewModelButtonEnabledGet = false;
        java.lang.String usernameJavaLangStringB = null;
        Drawable viewModelButtonEnabledGetBooleanCAndroidSupportAppCompatAppCompatButtonViewDataBindingGetDrawableLoginButtonCAndroidSupportAppCompatAppCompatButtonViewDataBindingGetDrawableLoginButton = null;
        ObservableField<java.lang.String> username = null;
        boolean viewModelLoadingGet = false;
        TextWatcher viewModelRegisterButtonWatcher = null;
        com.nc.user.ui.login.viewmodel.LoginViewModel viewModel = this.viewModel;
        java.lang.String passwordJavaLangStringB = null;
        ObservableBoolean viewModelButtonEnabled = null;
        ObservableBoolean viewModelLoading = null;

        // 0x5f joins every bit that needs a read; each apply block further down tests a subset of
        // it.
        if ((dirtyFlags & 0x5fL) != 0) {




            if ((dirtyFlags & 0x48L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.registerButtonWatcher
                        viewModelRegisterButtonWatcher = viewModel.registerButtonWatcher;
                    }
            }
            // Re-registering slot 0 keeps it on the current buttonEnabled field; with no view
            // model or no field, the flag reads as false.
            if ((dirtyFlags & 0x49L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonEnabled
                        viewModelButtonEnabled = viewModel.buttonEnabled;
                    }
                    updateRegistration(0, viewModelButtonEnabled);


                    if (viewModelButtonEnabled != null) {
                        // read viewModel.buttonEnabled.get()
                        viewModelButtonEnabledGet = viewModelButtonEnabled.get();
                    }
                // Records the chosen branch in the local copy only; mDirtyFlags is not changed.
                if((dirtyFlags & 0x49L) != 0) {
                    if(viewModelButtonEnabledGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }



                    // read viewModel.buttonEnabled.get() ? @drawable/selector_user_command : @drawable/shape_login_unable
                    viewModelButtonEnabledGetBooleanCAndroidSupportAppCompatAppCompatButtonViewDataBindingGetDrawableLoginButtonCAndroidSupportAppCompatAppCompatButtonViewDataBindingGetDrawableLoginButton = (viewModelButtonEnabledGet)?(getDrawableFromResource(loginButton, R.drawable.selector_user_command)):(getDrawableFromResource(loginButton, R.drawable.shape_login_unable));
            }
            // Slot 1 follows the current password field; a null field leaves the text null.
            if ((dirtyFlags & 0x4aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.password
                        password = viewModel.password;
                    }
                    updateRegistration(1, password);


                    if (password != null) {
                        // read viewModel.password.get()
                        passwordJavaLangStringB = password.get();
                    }
            }
            // Slot 2 follows loading; with no view model loading reads as false, so the inverse is
            // true and the inputs stay enabled.
            if ((dirtyFlags & 0x4cL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.loading;
                    }
                    updateRegistration(2, viewModelLoading);


                    if (viewModelLoading != null) {
                        // read viewModel.loading.get()
                        viewModelLoadingGet = viewModelLoading.get();
                    }
                    viewModelLoadingGet_inverse = !(viewModelLoadingGet);
            }
            // Slot 4 follows the current username field; a null field leaves the text null.
            if ((dirtyFlags & 0x58L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.username
                        username = viewModel.username;
                    }
                    updateRegistration(4, username);


                    if (username != null) {
                        // read viewModel.username.get()
                        usernameJavaLangStringB = username.get();
                    }
            }
        }
        // buttonEnabled only picks the background, for example true gives selector_user_command
        // and false gives shape_login_unable; whether the button takes clicks depends on loading
        // below.
        if ((dirtyFlags & 0x49L) != 0) {

            ViewBindingAdapter.setBackground(this.loginButton, viewModelButtonEnabledGetBooleanCAndroidSupportAppCompatAppCompatButtonViewDataBindingGetDrawableLoginButtonCAndroidSupportAppCompatAppCompatButtonViewDataBindingGetDrawableLoginButton);
        }
        // Example: loading true disables the login button and both inputs; loading false enables
        // all three.
        if ((dirtyFlags & 0x4cL) != 0) {

            this.loginButton.setEnabled(viewModelLoadingGet_inverse);
            this.usernameInput.setEnabled(viewModelLoadingGet_inverse);
            this.passwordInput.setEnabled(viewModelLoadingGet_inverse);
        }
        // Click listeners and inverse text watchers are attached only on a full rebind, not on
        // every value change.
        if ((dirtyFlags & 0x40L) != 0) {

            this.loginButton.setOnClickListener(mCallback11);
            TextViewBindingAdapter.setTextWatcher(this.usernameInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, usernameChangedListener);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, passwordChangedListener);
            this.registerButton.setOnClickListener(mCallback12);
            this.forgotPasswordText.setOnClickListener(mCallback10);
        }
        // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged, so a
        // value that just came back through usernameChangedListener does not rewrite the field.
        if ((dirtyFlags & 0x58L) != 0) {

            TextViewBindingAdapter.setText(this.usernameInput, usernameJavaLangStringB);
        }
        // Removing the previous watcher before adding the new one keeps a field from holding both
        // after the view model changes; the new watcher is then saved for the next swap.
        if ((dirtyFlags & 0x48L) != 0) {

            this.usernameInput.removeTextChangedListener(mOldRegisterButtonWatcher);
            this.passwordInput.removeTextChangedListener(mOldRegisterButtonWatcher);
            this.usernameInput.addTextChangedListener(viewModelRegisterButtonWatcher);
            this.passwordInput.addTextChangedListener(viewModelRegisterButtonWatcher);
            mOldRegisterButtonWatcher = viewModelRegisterButtonWatcher;
        }
        // Same unchanged-text check as for the username applies to the password field.
        if ((dirtyFlags & 0x4aL) != 0) {

            TextViewBindingAdapter.setText(this.passwordInput, passwordJavaLangStringB);
        }
    }

    // dispatches the clicks of the views by the source id given to each listener
    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // Each case reads the view model at click time, so a click while no view model is set does
        // nothing.
        switch(sourceId) {
            case 1: {
                LoginViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.forgotPassword();
                }
                break;
            }
            case 2: {
                LoginViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.login();
                }
                break;
            }
            // Source 3 belongs to the listener on registerButton.
            case 3: {
                LoginViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.register();
                }
                break;
            }
        }
    }
}
