/*
 * Binds the user-information form to a UserInfoEditViewModel: a scroll view holding an avatar, a
 * nickname field and tappable birthday, birthplace, sex and address rows. Three observed sources,
 * the view model, its loading flag and its avatar bitmap field, set bits in mDirtyFlags through
 * onFieldChange. requestRebind later runs executeBindings, which takes and clears those bits under
 * the lock, reads only the values whose bits are set and pushes them into the views. Typed
 * nickname text flows back through nicknameInverseListener, and clicks go through
 * PositionClickListener instances into onPositionClick, which forwards them to the current view
 * model. The constructor's invalidateAll call is needed because only the full-rebind bit attaches
 * the listeners.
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
import android.support.constraint.Guideline;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.nc.user.BR;
import com.nc.user.R;
import com.nc.user.bindingadapter.HeaderBitmapAdapter;
import com.nc.user.bindingadapter.HeaderUrlAdapter;
import com.nc.user.generated.PositionClickListener;
import com.nc.user.ui.login.InformationFragment;
import com.nc.user.ui.login.viewmodel.UserInfoEditViewModel;

public class InformationFragmentBindingImpl extends FragInformationBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 8 to 15 of the array built by mapBindings; these views take part in
     * no expression and are only handed to the base class.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guide, 8);
        sViewsWithIds.put(R.id.header_text, 9);
        sViewsWithIds.put(R.id.table_layout, 10);
        sViewsWithIds.put(R.id.label_nickname, 11);
        sViewsWithIds.put(R.id.label_sex, 12);
        sViewsWithIds.put(R.id.label_birthday, 13);
        sViewsWithIds.put(R.id.label_birthplace, 14);
        sViewsWithIds.put(R.id.label_residence, 15);
    }
    // views
    @NonNull
    private final ScrollView rootScroll;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback10;
    /**
     * Each callback carries the source id that onPositionClick switches on: mCallback7 is 1 (sex),
     * mCallback8 is 2 (birthday), mCallback9 is 3 (birthplace), mCallback10 is 4 (address),
     * mCallback11 is 5 (birthplaceRow).
     */
    @Nullable
    private final View.OnClickListener mCallback8;
    @Nullable
    private final View.OnClickListener mCallback11;
    @Nullable
    private final View.OnClickListener mCallback9;
    @Nullable
    private final View.OnClickListener mCallback7;
    // Inverse Binding Event Handlers
    private InverseBindingListener nicknameInverseListener =
            new InverseBindingListener() {
                // Takes effect once the first full rebind has attached it as a text watcher; when
                // no view model is set, the typed text is not stored anywhere.
                @Override
                public void onChange() {
                    // writes the text of nicknameInput back into viewModel's nickname
                    java.lang.String nicknameInputTextString = TextViewBindingAdapter.getTextString(nicknameInput);
                    // viewModel
                    com.nc.user.ui.login.viewmodel.UserInfoEditViewModel viewModel = mViewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.setNickname(nicknameInputTextString);
                    }
                }
            };
    /**
     * Bit meanings: 0x1 loading, 0x2 view model, 0x4 avatarData, 0x10 to 0x200 the headImage,
     * nickname, male, birthday, birthPlace and address properties, 0x400 full rebind. The all-ones
     * start is replaced by 0x400 in the constructor's invalidateAll call.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public InformationFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: the root at 0, seven bound views at 1 to 7 and the eight id-only views at
        // 8 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private InformationFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local slots: loading (0), view model (1) and avatarData
        // (2).
        super(bindingComponent, root, 3
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[5]
            , (Guideline) bindings[8]
            , (AppCompatImageView) bindings[1]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[14]
            , (AppCompatTextView) bindings[11]
            , (AppCompatTextView) bindings[15]
            , (AppCompatTextView) bindings[12]
            , (AppCompatButton) bindings[7]
            , (AppCompatEditText) bindings[2]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[3]
            , (TableLayout) bindings[10]
            );
        // mapBindings found these views through their tags, so the tags are cleared now that the
        // views are held in fields.
        this.birthdayView.setTag(null);
        this.birthplaceView.setTag(null);
        this.avatarView.setTag(null);
        this.birthplaceRow.setTag(null);
        this.rootScroll = (ScrollView) bindings[0];
        this.rootScroll.setTag(null);
        this.nicknameInput.setTag(null);
        this.addressView.setTag(null);
        this.sexView.setTag(null);
        // Links the root view to this binding so a later bind call on that root can find it.
        setRootTag(root);
        // listeners
        mCallback10 = new PositionClickListener(this, 4);
        mCallback8 = new PositionClickListener(this, 2);
        mCallback11 = new PositionClickListener(this, 5);
        mCallback9 = new PositionClickListener(this, 3);
        mCallback7 = new PositionClickListener(this, 1);
        // Sets the full-rebind bit and schedules the first executeBindings pass, which fills every
        // view and attaches every listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x400 is part of every mask that executeBindings tests, so each value is re-read and
            // each listener re-attached.
            mDirtyFlags = 0x400L;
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
        if (BR.infoViewModel == variableId) {
            setViewModel((UserInfoEditViewModel) variable);
        }
        else if (BR.fragment == variableId) {
            setFragment((InformationFragment) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable UserInfoEditViewModel viewModel) {
        // Puts the new view model in slot 1, replacing any previous one, so that its property
        // changes reach onChangeViewModel.
        updateRegistration(1, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x2 is in every value mask (0x403, 0x412, 0x602, 0x406, 0x502, 0x422, 0x442, 0x482),
            // so a new view model re-reads all values; the listener bit 0x400 is left untouched.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.infoViewModel);
        super.requestRebind();
    }

    @Override
    public void setFragment(@Nullable InformationFragment fragment) {
        // Only stores the fragment: no bit is set and no rebind is requested.
        this.mFragment = fragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; an unknown slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModel((UserInfoEditViewModel) object, fieldId);
            case 2 :
                return onChangeViewModelAvatarData((ObservableField<Bitmap>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelLoading(ObservableBoolean viewModelLoading, int fieldId) {
        // Only a whole-value change of the flag is handled; it sets 0x1, which drives the enabled
        // state of the seven views.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModel(UserInfoEditViewModel viewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        // Each named property sets only its own bit, so executeBindings re-reads just that one
        // value.
        if (fieldId == BR.headImage) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        // Example: a nickname change sets 0x20; in executeBindings only the 0x422 blocks match, so
        // the pass re-reads the nickname and rewrites nicknameInput and nothing else.
        if (fieldId == BR.nickname) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        if (fieldId == BR.male) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
                return true;
            }
        }
        if (fieldId == BR.birthday) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
                return true;
            }
        }
        if (fieldId == BR.birthPlace) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
                return true;
            }
        }
        if (fieldId == BR.address) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelAvatarData(ObservableField<Bitmap> viewModelAvatarData, int fieldId) {
        // Sets 0x4, which re-reads the bitmap and redraws the avatar through the 0x406 blocks.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelHeadImage = null;
        boolean viewModelLoadingGet = false;
        com.nc.user.ui.login.viewmodel.UserInfoEditViewModel viewModel = mViewModel;
        boolean viewModelLoadingGet_inverse = false;
        java.lang.String viewModelAddress = null;
        android.graphics.Bitmap viewModelAvatarDataGet = null;
        java.lang.String viewModelBirthPlace = null;
        java.lang.String viewModelNickname = null;
        java.lang.String sexViewResourcesGetStringViewModelMaleRInformationSexMaleRInformationSexFemale = null;
        boolean viewModelMale = false;
        java.lang.String viewModelBirthday = null;
        ObservableField<android.graphics.Bitmap> viewModelAvatarData = null;
        ObservableBoolean viewModelLoading = null;

        // 0x7f7 joins every bit that needs a read; each apply block further down tests a subset of
        // these bits, so none of them runs when this one is skipped.
        if ((dirtyFlags & 0x7f7L) != 0) {


            if ((dirtyFlags & 0x412L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getHeadImage()
                        viewModelHeadImage = viewModel.getHeadImage();
                    }
            }
            // Re-registering slot 0 on each pass keeps it on the current loading field; with no
            // view model it registers null, loading reads as false and the views stay enabled.
            if ((dirtyFlags & 0x403L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.loading;
                    }
                    updateRegistration(0, viewModelLoading);


                    if (viewModelLoading != null) {
                        // read viewModel.loading.get()
                        viewModelLoadingGet = viewModelLoading.get();
                    }
                    // Views are enabled exactly when loading is false.
                    viewModelLoadingGet_inverse = !(viewModelLoadingGet);
            }
            if ((dirtyFlags & 0x602L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getAddress()
                        viewModelAddress = viewModel.getAddress();
                    }
            }
            // Same pattern as loading, for avatarData in slot 2: a missing field leaves the bitmap
            // null.
            if ((dirtyFlags & 0x406L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.avatarData
                        viewModelAvatarData = viewModel.avatarData;
                    }
                    updateRegistration(2, viewModelAvatarData);


                    if (viewModelAvatarData != null) {
                        // read viewModel.avatarData.get()
                        viewModelAvatarDataGet = viewModelAvatarData.get();
                    }
            }
            if ((dirtyFlags & 0x502L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getBirthPlace()
                        viewModelBirthPlace = viewModel.getBirthPlace();
                    }
            }
            if ((dirtyFlags & 0x422L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getNickname()
                        viewModelNickname = viewModel.getNickname();
                    }
            }
            // With no view model, male reads false, so the female string is shown.
            if ((dirtyFlags & 0x442L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isMale()
                        viewModelMale = viewModel.isMale();
                    }
                // Marks the chosen branch in the local copy only; mDirtyFlags is not changed.
                if((dirtyFlags & 0x442L) != 0) {
                    if(viewModelMale) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read viewModel.isMale() ? @string/information_sex_male : @string/information_sex_female
                    sexViewResourcesGetStringViewModelMaleRInformationSexMaleRInformationSexFemale = ((viewModelMale) ? (sexView.getResources().getString(R.string.information_sex_male)) : (sexView.getResources().getString(R.string.information_sex_female)));
            }
            if ((dirtyFlags & 0x482L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getBirthday()
                        viewModelBirthday = viewModel.getBirthday();
                    }
            }
        }
        // Example: loading true makes viewModelLoadingGet_inverse false, which disables all seven
        // views at once.
        if ((dirtyFlags & 0x403L) != 0) {
            this.birthdayView.setEnabled(viewModelLoadingGet_inverse);
            this.birthplaceView.setEnabled(viewModelLoadingGet_inverse);
            this.avatarView.setEnabled(viewModelLoadingGet_inverse);
            this.birthplaceRow.setEnabled(viewModelLoadingGet_inverse);
            this.nicknameInput.setEnabled(viewModelLoadingGet_inverse);
            this.addressView.setEnabled(viewModelLoadingGet_inverse);
            this.sexView.setEnabled(viewModelLoadingGet_inverse);
        }
        // Listeners and the nickname watcher are attached only on a full rebind, not on every
        // value change.
        if ((dirtyFlags & 0x400L) != 0) {

            this.birthdayView.setOnClickListener(mCallback8);
            this.birthplaceView.setOnClickListener(mCallback9);
            this.birthplaceRow.setOnClickListener(mCallback11);
            TextViewBindingAdapter.setTextWatcher(this.nicknameInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, nicknameInverseListener);
            this.addressView.setOnClickListener(mCallback10);
            this.sexView.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x482L) != 0) {

            TextViewBindingAdapter.setText(this.birthdayView, viewModelBirthday);
        }
        if ((dirtyFlags & 0x502L) != 0) {

            TextViewBindingAdapter.setText(this.birthplaceView, viewModelBirthPlace);
        }
        // Both avatar adapters target avatarView; when both masks match, as after a new view
        // model, the URL call runs after the bitmap call.
        if ((dirtyFlags & 0x406L) != 0) {

            HeaderBitmapAdapter.setHeaderBitmap(this.avatarView, viewModelAvatarDataGet);
        }
        if ((dirtyFlags & 0x412L) != 0) {

            HeaderUrlAdapter.setHeaderUrl(this.avatarView, viewModelHeadImage);
        }
        if ((dirtyFlags & 0x422L) != 0) {

            TextViewBindingAdapter.setText(this.nicknameInput, viewModelNickname);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            TextViewBindingAdapter.setText(this.addressView, viewModelAddress);
        }
        // Uses the string chosen by isMale in the read phase.
        if ((dirtyFlags & 0x442L) != 0) {

            TextViewBindingAdapter.setText(this.sexView, sexViewResourcesGetStringViewModelMaleRInformationSexMaleRInformationSexFemale);
        }
    }

    // dispatches the clicks of the views by the source id given to each listener
    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // Each case reads mViewModel at click time, so a click while no view model is set does
        // nothing.
        switch(sourceId) {
            case 1: {
                UserInfoEditViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onSelectSex();
                }
                break;
            }
            case 2: {
                UserInfoEditViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onSelectBirthday();
                }
                break;
            }
            case 3: {
                UserInfoEditViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onSelectPlace();
                }
                break;
            }
            case 4: {
                UserInfoEditViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onSelectAddress();
                }
                break;
            }
            // Source 5 belongs to the listener set on birthplaceRow, so clicking that view calls
            // submitUserInfo.
            case 5: {
                UserInfoEditViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.submitUserInfo();
                }
                break;
            }
        }
    }
}
