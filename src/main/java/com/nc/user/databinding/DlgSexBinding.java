/*
 * Shows a two-option sex picker whose selection follows a UserInfoEditViewModel's isMale() and
 * sends each tap back through onMaleChanged. Setting the view model, or a change notified by it,
 * sets dirty bits under the object lock and asks for a rebind. executeBindings later takes and
 * clears those bits, then refreshes the selection. A full rebind also attaches the two click
 * listeners, which route into onPositionClick by their source id.
 */
package com.nc.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nc.user.BR;
import com.nc.user.R;
import com.nc.user.generated.PositionClickListener;
import com.nc.user.ui.login.viewmodel.UserInfoEditViewModel;

/**
 * Binds the sex picker dlg_sex to a UserInfoEditViewModel: the chosen option is selected
 * (viewModel.male), a tap calls onMaleChanged. Dirty bits: 0x1 the view model, 0x2 male, 0x4 a
 * full rebind.
 */
public class DlgSexBinding extends ViewDataBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The title carries no binding expression, so it is found by its id and placed in slot 3
        // of the mapped views.
        sViewsWithIds.put(R.id.title, 3);
    }
    @NonNull
    public final AppCompatTextView maleOption;
    @NonNull
    public final AppCompatTextView femaleOption;
    @NonNull
    public final AppCompatTextView title;
    @Nullable
    private UserInfoEditViewModel mViewModel;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    /**
     * Starts with all bits set, so hasPendingBindings is true until the constructor's
     * invalidateAll narrows the value to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DlgSexBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: 0 root, 1 male, 2 female, 3 the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DlgSexBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, holds the view model; onFieldChange only reacts to
        // localFieldId 0.
        super(bindingComponent, root, 1);
        ((View) bindings[0]).setTag(null);
        this.maleOption = (AppCompatTextView) bindings[1];
        this.maleOption.setTag(null);
        this.femaleOption = (AppCompatTextView) bindings[2];
        this.femaleOption.setTag(null);
        this.title = (AppCompatTextView) bindings[3];
        setRootTag(root);
        // Source ids 1 and 2 are what onPositionClick compares, and id 1 means male.
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
        // Sets 0x4, so the first executeBindings both sets the selected states and attaches the
        // listeners.
        invalidateAll();
    }

    @NonNull
    public static DlgSexBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dlg_sex, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning instead of OR-ing is enough, because 0x4 lies inside the 0x7 mask and so
            // covers every step of executeBindings.
            mDirtyFlags = 0x4L;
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
        if (BR.viewModel == variableId) {
            setViewModel((UserInfoEditViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable UserInfoEditViewModel viewModel) {
        // Moves the slot 0 observer to the new view model, so its later notifications reach
        // onFieldChange; null just drops the observer.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public UserInfoEditViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 && (fieldId == BR._all || fieldId == BR.male)) {
            synchronized(this) {
                // A notification for every property sets 0x1 and one for male sets 0x2; either bit
                // falls in mask 0x7 and refreshes the selection.
                mDirtyFlags |= fieldId == BR._all ? 0x1L : 0x2L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are taken and cleared under the lock, so a change made while binding sets
            // fresh bits and is applied on a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserInfoEditViewModel viewModel = mViewModel;
        // Without a view model the value stays false, so male shows unselected and female
        // selected.
        boolean viewModelMale = false;
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.isMale()
                viewModelMale = viewModel.isMale();
            }
            this.maleOption.setSelected(viewModelMale);
            // The two options always take opposite states, so exactly one is selected.
            this.femaleOption.setSelected(!viewModelMale);
        }
        // The callbacks are final and never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.maleOption.setOnClickListener(mCallback1);
            this.femaleOption.setOnClickListener(mCallback2);
        }
    }

    // dispatches the clicks of the views by the source id given to each listener
    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        UserInfoEditViewModel viewModel = mViewModel;
        if (viewModel != null) {
            // Source id 1 (male) passes true and id 2 (female) passes false; with no view model
            // the tap does nothing.
            viewModel.onMaleChanged(sourceId == 1);
        }
    }
}
