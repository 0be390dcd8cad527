/*
 * Keeps the confirm screen's views in step with a StepViewModel through bits in dirtyFlags.
 * setViewModel, invalidateAll, onChangeLoading and onChangeViewModel only set bits and ask for a
 * rebind. executeBindings later copies the bits, clears them, reads the view model getters whose
 * bits are set, and writes the results into the matching views. Two observable slots are
 * registered: slot 0 for the view model's loading flag, which shows or hides visibilityLayout, and
 * slot 1 for the view model itself.
 */
package com.nc.user.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;

import com.nc.user.BR;
import com.nc.user.R;
import com.nc.user.bindingadapter.ImageBindingAdapter;
import com.nc.user.generated.PositionClickListener;
import com.nc.user.ui.login.StepConfirmFragment;
import com.nc.user.ui.login.viewmodel.StepViewModel;

/**
 * Binds the confirm layout to a StepViewModel and shows its values. The fragment variable is
 * stored, but no binding here reads it. Clicks on the confirm button come back through
 * onPositionClick.
 */
public class StepConfirmBindingImpl extends StepConfirmFragmentBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Fixes the views with these ids at slots 8 to 15 of the array mapBindings fills; slots 0
        // to 7 come from views the layout marks for binding, and the constructor reads both ranges
        // by index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 8);
        sViewsWithIds.put(R.id.label_name, 9);
        sViewsWithIds.put(R.id.label_sex, 10);
        sViewsWithIds.put(R.id.label_birthday, 11);
        sViewsWithIds.put(R.id.birthday, 12);
        sViewsWithIds.put(R.id.label_birthplace, 13);
        sViewsWithIds.put(R.id.label_residence, 14);
        sViewsWithIds.put(R.id.btn_layout, 15);
    }

    @Nullable
    private final android.view.View.OnClickListener callback;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final AppCompatTextView valueView;
    @NonNull
    private final ConstraintLayout visibilityLayout;
    /**
     * Bits as the code below sets them: 0x1 loading, 0x2 view model replaced or all its properties
     * changed, 0x8 firstStepText, 0x10 male, 0x20 subtitle, 0x40 fifthStepText, 0x80 gifRes, and
     * 0x100 full refresh. The -1 start value is overwritten by invalidateAll at the end of the
     * constructor.
     */
    private long dirtyFlags = -1L;

    public StepConfirmBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 16 is the array length, one entry per slot from 0 to 15.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private StepConfirmBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // 2 is the number of observable slots, matching the two cases in onFieldChange; the
        // remaining arguments are picked from the array by slot index.
        super(bindingComponent, root, 2, (android.support.v7.widget.AppCompatTextView) bindings[12]
                , (android.support.v7.widget.AppCompatTextView) bindings[3], (android.support.constraint.ConstraintLayout) bindings[15]
                , (android.support.v7.widget.AppCompatButton) bindings[5], (android.support.v7.widget.AppCompatTextView) bindings[11]
                , (android.support.v7.widget.AppCompatTextView) bindings[13], (android.support.v7.widget.AppCompatTextView) bindings[9]
                , (android.support.v7.widget.AppCompatTextView) bindings[14], (android.support.v7.widget.AppCompatTextView) bindings[10]
                , (android.support.v7.widget.AppCompatTextView) bindings[1], (android.support.v7.widget.AppCompatTextView) bindings[2]
                , (android.support.v7.widget.AppCompatTextView) bindings[8], (android.support.v7.widget.AppCompatImageView) bindings[7]
        );
        // Removes the binding tags that mapBindings used to locate these views.
        this.subtitleText.setTag(null);
        this.confirmButton.setTag(null);
        // The root, value view and visibility layout at slots 0, 4 and 6 are kept in this class
        // instead of the base class.
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.valueView = (android.support.v7.widget.AppCompatTextView) bindings[4];
        this.valueView.setTag(null);
        this.visibilityLayout = (android.support.constraint.ConstraintLayout) bindings[6];
        this.visibilityLayout.setTag(null);
        this.sixthLabel.setTag(null);
        this.seventhLabel.setTag(null);
        this.iconImage.setTag(null);
        setRootTag(root);
        // There is one click target, so onPositionClick ignores the id 1.
        this.callback = new PositionClickListener(this, 1);
        // Leaves only 0x100 set, a bit every mask in executeBindings includes, so the first pass
        // fills all views and attaches the click listener.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the two variables this layout declares, so a caller can tell that
        // an unknown id was ignored.
        if (BR.fragment == variableId) {
            setFragment((StepConfirmFragment) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((StepViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int kLocalFieldId, Object kObject, int kFieldId) {
        // Slot numbers come from the updateRegistration calls: 0 in executeBindings for loading, 1
        // in setViewModel for the view model.
        switch (kLocalFieldId) {
            case 0: {
                return onChangeLoading((ObservableBoolean) kObject, kFieldId);
            }
            case 1: {
                return onChangeViewModel((StepViewModel) kObject, kFieldId);
            }
        }
        return false;
    }

    private boolean onChangeLoading(ObservableBoolean Loading, int kFieldId) {
        // ObservableBoolean reports a change of its value as BR._all, so a loading.set call lands
        // here and sets 0x1.
        if (kFieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(StepViewModel viewModel, int kFieldId) {
        // Each listed property gets its own bit; returning true lets the base class schedule a
        // rebind, while any other property id returns false and leaves the views as they are.
        if (kFieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (kFieldId == BR.firstStepText) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (kFieldId == BR.male) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        } else if (kFieldId == BR.subtitle) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        } else if (kFieldId == BR.fifthStepText) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        } else if (kFieldId == BR.gifRes) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelBirthdayPartName = null;
        java.lang.String viewModelSixthLabelText = null;
        java.lang.String viewModelSexAndAgeLabelSexAndAge = null;
        int androidDatabindingUtilGetColorPrimaryViewModelGetHintRes = 0;
        java.lang.String viewModelSubtitle = null;
        int androidDatabindingUtilGetColorPrimaryLoadingVisibility = 0;
        ObservableBoolean viewModelLoading = null;
        boolean loading = false;
        boolean viewModelIsMale = false;
        com.nc.user.ui.login.viewmodel.StepViewModel viewModel = this.viewModel;

        // each dirty bit marks a binding whose source changed since the last pass
        if ((dirtyFlags & 0x122L) != 0) {

            if (viewModel != null) {
                // 0x122 is 0x100 | 0x20 | 0x2, so a full refresh, a subtitle change or a new view
                // model rereads the subtitle; without a view model null is passed to subtitleText.
                viewModelSubtitle = viewModel.getSubtitle();
            }
        }
        if ((dirtyFlags & 0x142L) != 0) {

            if (viewModel != null) {
                // Holds getFifthStepText(), which is shown in valueView when any bit of 0x142
                // (0x100, 0x40, 0x2) is set.
                viewModelBirthdayPartName = viewModel.getFifthStepText();
            }
        }
        if ((dirtyFlags & 0x112L) != 0) {

            if (viewModel != null) {
                // Without a view model isMale stays false and the label falls back to the female
                // string. Example: a male change sets 0x10, 0x10 & 0x112 is nonzero, and isMale()
                // true picks R.string.information_sex_male for seventhLabel.
                viewModelIsMale = viewModel.isMale();
            }
            if ((dirtyFlags & 0x112L) != 0) {
                if (viewModelIsMale) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }

            viewModelSexAndAgeLabelSexAndAge = viewModelIsMale ? seventhLabel.getResources().getString(R.string.information_sex_male) : seventhLabel.getResources().getString(R.string.information_sex_female);
        }
        if ((dirtyFlags & 0x10aL) != 0) {

            if (viewModel != null) {
                // 0x10a covers 0x8 firstStepText, 0x2 and 0x100; the value goes into sixthLabel.
                viewModelSixthLabelText = viewModel.getFirstStepText();
            }
        }
        if ((dirtyFlags & 0x103L) != 0) {

            if (viewModel != null) {
                // The field is read again on each matching pass, so updateRegistration moves slot
                // 0 to the ObservableBoolean the current view model holds, or drops it when there
                // is none.
                viewModelLoading = viewModel.loading;
            }
            updateRegistration(0, viewModelLoading);
            if (viewModelLoading != null) {
                loading = viewModelLoading.get();
            }
            if ((dirtyFlags & 0x103L) != 0) {
                if (loading) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }

            // Example: loading true gives VISIBLE; false, or a missing view model or field, gives
            // GONE, which also takes visibilityLayout out of the layout.
            androidDatabindingUtilGetColorPrimaryLoadingVisibility = loading ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x182L) != 0) {

            if (viewModel != null) {
                // Holds getGifRes(), passed to ImageBindingAdapter.setGif under mask 0x182; it
                // stays 0 when no view model is set.
                androidDatabindingUtilGetColorPrimaryViewModelGetHintRes = viewModel.getGifRes();
            }
        }
        if ((dirtyFlags & 0x122L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitle);
        }
        if ((dirtyFlags & 0x100L) != 0) {

            // Attached only on a full refresh (0x100), since callback is final and never changes
            // after construction.
            this.confirmButton.setOnClickListener(callback);
        }
        if ((dirtyFlags & 0x142L) != 0) {

            TextViewBindingAdapter.setText(this.valueView, viewModelBirthdayPartName);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            this.visibilityLayout.setVisibility(androidDatabindingUtilGetColorPrimaryLoadingVisibility);
        }
        if ((dirtyFlags & 0x10aL) != 0) {

            TextViewBindingAdapter.setText(this.sixthLabel, viewModelSixthLabelText);
        }
        if ((dirtyFlags & 0x112L) != 0) {

            TextViewBindingAdapter.setText(this.seventhLabel, viewModelSexAndAgeLabelSexAndAge);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            ImageBindingAdapter.setGif(this.iconImage, androidDatabindingUtilGetColorPrimaryViewModelGetHintRes);
        }
    }

    @Override
    public void setFragment(@Nullable com.nc.user.ui.login.StepConfirmFragment Fragment) {
        // Only stores the value: no dirty bit is set and no rebind is requested.
        this.fragment = Fragment;
    }

    @Override
    public void setViewModel(@Nullable com.nc.user.ui.login.viewmodel.StepViewModel ViewModel) {
        // Registering first moves slot 1 to the new object, so property changes from the old view
        // model stop reaching onChangeViewModel.
        updateRegistration(1, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x2 is in every getter mask in executeBindings, so a new view model rereads all
            // values, but it is not in the 0x100-only listener check.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the 0x100 left by invalidateAll, counts as pending until
        // executeBindings clears it.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; earlier bits are covered anyway because 0x100 is part of
            // every mask.
            dirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public final void onPositionClick(int protocol, android.view.View v) {
        boolean ViewModelNotNull = false;

        com.nc.user.ui.login.viewmodel.StepViewModel viewModel = this.viewModel;
        ViewModelNotNull = (viewModel) != (null);
        // Clicks that arrive while no view model is set are dropped without effect.
        if (ViewModelNotNull) {

            viewModel.confirm();
        }
    }
}
