/*
 * Keeps the captcha dialog's views in step with a CaptchaViewModel through dirty bits.
 * setViewModel and the observable fields' callbacks set bits in mDirtyFlags and ask for a rebind.
 * executeBindings then takes and clears the bits under the lock and rewrites only the views whose
 * bits are set. Each observable sits in a numbered slot, which onFieldChange maps back to its bit.
 * The typed code flows back through codeInputChangedListener, and taps come in through
 * PositionClickListener instances to onPositionClick.
 */
package com.nc.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.nc.user.BR;
import com.nc.user.R;
import com.nc.user.bindingadapter.ImageBindingAdapter;
import com.nc.user.generated.PositionClickListener;
import com.nc.user.ui.login.viewmodel.CaptchaViewModel;

/**
 * Binds the captcha dialog to a CaptchaViewModel: the captcha image (a tap loads a new one), the
 * typed code (two-way captchaCode), the error text (phoneNumber, shown while captchaLoading), the
 * confirm button (submitCaptcha, disabled while captchaRequesting) and cancel (onCancel). Dirty
 * bits: 0x1 the view model, 0x2 captchaCode, 0x4 phoneNumber, 0x8 captchaLoading, 0x10
 * captchaRequesting, 0x20 captchaBitmap, 0x40 a full rebind.
 */
public class DlgCodeBindingImpl extends DlgCodeBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The title is the only view mapped by its id, into slot 6. The other views come from
        // their layout binding tags, which are cleared once mapped.
        sViewsWithIds.put(R.id.title, 6);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final AppCompatEditText codeInput;
    @NonNull
    private final AppCompatTextView errorText;
    @NonNull
    private final AppCompatTextView cancelText;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    // writes the typed code back into viewModel.captchaCode
    private InverseBindingListener codeInputChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the EditText's current text. Nothing is written while there is no view model
            // or its captchaCode is null.
            String codeInputText = TextViewBindingAdapter.getTextString(codeInput);
            CaptchaViewModel viewModel = DlgCodeBindingImpl.this.viewModel;
            if (viewModel != null && viewModel.captchaCode != null) {
                viewModel.captchaCode.set(codeInputText);
            }
        }
    };
    /**
     * All bits are set until the constructor's invalidateAll narrows them to 0x40.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DlgCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: 0 root, 1 icon, 2 code input, 3 error text, 4 confirm, 5 cancel, 6 title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DlgCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 observable slots: 0 the view model, 1 captchaCode, 2 phoneNumber, 3 captchaLoading,
        // 4 captchaRequesting.
        super(bindingComponent, root, 5
            , (AppCompatImageView) bindings[1]
            , (AppCompatButton) bindings[4]
            , (AppCompatTextView) bindings[6]
            );
        // The tags served only to find the views in mapBindings. They are cleared now that the
        // fields hold the views.
        this.icon.setTag(null);
        this.confirmButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.codeInput = (AppCompatEditText) bindings[2];
        this.codeInput.setTag(null);
        this.errorText = (AppCompatTextView) bindings[3];
        this.errorText.setTag(null);
        this.cancelText = (AppCompatTextView) bindings[5];
        this.cancelText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x40 is part of every mask in executeBindings, so a full rebind sets all views and
            // attaches the listeners.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the viewModel variable is accepted. Any other id returns false, telling the caller
        // the variable was not used.
        if (BR.viewModel == variableId) {
            setViewModel((CaptchaViewModel) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable CaptchaViewModel viewModel) {
        // Slot 0 makes the view model's own change events arrive in onFieldChange case 0. The
        // registration of a previous view model in that slot is replaced.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x1 is in each of the five value masks but not in the listener mask 0x40. A new view
            // model therefore refreshes every view property without reattaching listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number picks the bit. Slot 0 is the view model itself, and slots 1 to 4 are the
        // fields registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((CaptchaViewModel) object, fieldId);
            case 1 :
                return onChangeFlag(0x2L, fieldId);
            case 2 :
                return onChangeFlag(0x4L, fieldId);
            case 3 :
                return onChangeFlag(0x8L, fieldId);
            case 4 :
                return onChangeFlag(0x10L, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(CaptchaViewModel viewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        // A captchaBitmap change sets only 0x20. Of the masks, only 0x61 contains 0x20, so just
        // the image is redrawn.
        if (fieldId == BR.captchaBitmap) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        // Other property changes of the view model leave the views alone.
        return false;
    }

    private boolean onChangeFlag(long flag, int fieldId) {
        // The fields' changes are counted only when reported as BR._all; any other field id
        // returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= flag;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are taken and cleared under the same lock the setters use. A change that
            // arrives during the bind sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CaptchaViewModel viewModel = this.viewModel;
        Bitmap viewModelCaptchaBitmap = null;
        ObservableField<String> captchaCode = null;
        String captchaCodeGet = null;
        ObservableField<String> phoneNumber = null;
        String phoneNumberGet = null;
        ObservableBoolean captchaLoading = null;
        int errorTextVisibility = View.GONE;
        ObservableBoolean captchaRequesting = null;
        // These defaults apply when the view model or a field is null: code and error text null,
        // error text hidden, confirm enabled.
        boolean captchaRequestingGet_inverse = true;

        // Each mask is a property's own bit plus 0x1 and 0x40. For example, a captchaLoading
        // change sets 0x8, and 0x8 & 0x49 is nonzero, while 0x8 is absent from the other masks, so
        // only the error text's visibility is recomputed.
        if ((dirtyFlags & 0x61L) != 0) {
            if (viewModel != null) {
                // read viewModel.getCaptchaBitmap()
                viewModelCaptchaBitmap = viewModel.getCaptchaBitmap();
            }
        }
        if ((dirtyFlags & 0x43L) != 0) {
            if (viewModel != null) {
                captchaCode = viewModel.captchaCode;
            }
            // Registering on every pass points the slot at the current view model's field, or
            // clears it when the field is null. A replaced view model's field then no longer sets
            // bits here.
            updateRegistration(1, captchaCode);
            if (captchaCode != null) {
                captchaCodeGet = captchaCode.get();
            }
        }
        if ((dirtyFlags & 0x45L) != 0) {
            if (viewModel != null) {
                phoneNumber = viewModel.phoneNumber;
            }
            updateRegistration(2, phoneNumber);
            if (phoneNumber != null) {
                phoneNumberGet = phoneNumber.get();
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {
            if (viewModel != null) {
                captchaLoading = viewModel.captchaLoading;
            }
            updateRegistration(3, captchaLoading);
            // captchaLoading ? View.VISIBLE : View.GONE
            errorTextVisibility = captchaLoading != null && captchaLoading.get() ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x51L) != 0) {
            if (viewModel != null) {
                captchaRequesting = viewModel.captchaRequesting;
            }
            updateRegistration(4, captchaRequesting);
            // Confirm is enabled unless captchaRequesting is true; a null field counts as not
            // requesting.
            captchaRequestingGet_inverse = !(captchaRequesting != null && captchaRequesting.get());
        }
        // The views are written only after every value is read, under the same masks as the reads.
        if ((dirtyFlags & 0x61L) != 0) {
            ImageBindingAdapter.setBitmap(this.icon, viewModelCaptchaBitmap);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.codeInput, captchaCodeGet);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.errorText, phoneNumberGet);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            this.errorText.setVisibility(errorTextVisibility);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            this.confirmButton.setEnabled(captchaRequestingGet_inverse);
        }
        // Listeners are attached only on a full rebind. They read this.viewModel when fired, so a
        // new view model needs no reattaching.
        if ((dirtyFlags & 0x40L) != 0) {
            this.icon.setOnClickListener(mCallback1);
            // Only the inverse listener is given, so each text change writes captchaCode back. The
            // three plain text callbacks are null.
            TextViewBindingAdapter.setTextWatcher(this.codeInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, codeInputChangedListener);
            this.confirmButton.setOnClickListener(mCallback2);
            this.cancelText.setOnClickListener(mCallback3);
        }
    }

    // dispatches the clicks of the views by the source id given to each listener
    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        CaptchaViewModel viewModel = this.viewModel;
        // Taps made before a view model is set do nothing.
        if (viewModel == null) {
            return;
        }
        switch(sourceId) {
            case 1:
                viewModel.retryLoadCaptcha();
                break;
            case 2:
                viewModel.submitCaptcha();
                break;
            case 3:
                viewModel.onCancel();
                break;
        }
    }
}
