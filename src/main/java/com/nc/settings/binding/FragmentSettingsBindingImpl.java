/*
 * Implements the settings binding: it finds views by slot index, watches six observable fields of
 * SettingsViewModel plus the model itself, and pushes their values into the texts, the switch and
 * toggleRow. Change callbacks and setViewModel only OR bits into mDirtyFlags under the object lock
 * and request a rebind; executeBindings() then takes and clears those bits and updates only the
 * views whose masks they hit. Five PositionClickListener instances carry ids 1 to 5 back to
 * onPositionClick, which calls a method on the current view model. The constructor ends with
 * invalidateAll() so the first pass attaches listeners and fills every view.
 */
package com.nc.settings.binding;

import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.nc.settings.BR;
import com.nc.settings.R;
import com.nc.user.generated.PositionClickListener;
import com.nc.settings.ui.SettingsFragment;
import com.nc.settings.ui.SettingsViewModel;

/**
 * 设置页面数据绑定的实现。
 */
public class FragmentSettingsBindingImpl extends FragmentSettingsBinding implements PositionClickListener.ClickHandler {

    /**
     * No included layouts, so mapBindings fills slots only from this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps layout ids to the slot each view takes in the bindings array; slots 0 to 10 are found
     * by tag instead, and those are the views whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each number must match the index the constructor reads: R.id.space goes to slot 11 and
        // becomes spacer, R.id.tvCheckUpdate to slot 19 and becomes tvCheckUpdate.
        sViewsWithIds.put(R.id.space, 11);
        sViewsWithIds.put(R.id.tvReceiveOrderLabel, 12);
        sViewsWithIds.put(R.id.line, 13);
        sViewsWithIds.put(R.id.view1, 14);
        sViewsWithIds.put(R.id.tvPhoneLabel, 15);
        sViewsWithIds.put(R.id.line1, 16);
        sViewsWithIds.put(R.id.line2, 17);
        sViewsWithIds.put(R.id.line3, 18);
        sViewsWithIds.put(R.id.tvCheckUpdate, 19);
    }

    /**
     * Starts at -1 with every bit set, until invalidateAll() in the constructor replaces it with 0x100. The
     * bits are 0x1 phone, 0x2 versionText, 0x4 receiveStatusText, 0x8 loading, 0x10 receiveOrderEnabled, 0x20
     * isCertified, 0x40 viewModel, and 0x100 for a full pass.
     */
    private long mDirtyFlags = -1L;

    /**
     * Slot 0, the root of the layout; kept private and used here only to clear its tag.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Slot 8, a view with no public field whose only role here is to receive onClickCallback4.
     */
    @NonNull
    private final View rowTapArea;

    /**
     * Id 4: attached to rowTapArea, and onPositionClick sends it to onLoginClicked.
     */
    @Nullable
    private final View.OnClickListener onClickCallback4;

    /**
     * Id 2: attached to tvHelp and routed to onFeedbackClicked.
     */
    @Nullable
    private final View.OnClickListener onClickCallback2;

    /**
     * Id 5: attached to tvClearCache and routed to onBackClicked.
     */
    @Nullable
    private final View.OnClickListener onClickCallback5;

    /**
     * Id 3: attached to tvPrivacy and routed to onModifyPasswordClicked.
     */
    @Nullable
    private final View.OnClickListener onClickCallback3;

    /**
     * Id 1: attached to tvAbout and routed to onCheckUpdateClicked.
     */
    @Nullable
    private final View.OnClickListener onClickCallback1;

    public FragmentSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an array of 20 slots, indexes 0 to 19, placing each
        // view by its tag or by sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20,
                sIncludes, sViewsWithIds));
    }

    private FragmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root,
                                        Object[] bindings) {
        // 7 is the number of local observable fields, ids 0 to 6 in onFieldChange. The
        // arguments must follow the superclass constructor order exactly; for example, slot 13 is
        // dividerOne and slot 14 is topDivider.
        super(bindingComponent, root, 7
                , (android.view.View) bindings[13]
                , (android.view.View) bindings[16]
                , (android.view.View) bindings[17]
                , (android.view.View) bindings[18]
                , (android.widget.TextView) bindings[10]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.Space) bindings[11]
                , (android.widget.Switch) bindings[4]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[9]
                , (android.view.View) bindings[14]
        );

        // Each view in slots 0 to 10 was located by its tag, so that tag is cleared here once the
        // view is held in a field.
        this.tvClearCache.setTag(null);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.rowTapArea = (android.view.View) bindings[8];
        this.rowTapArea.setTag(null);

        this.toggleRow.setTag(null);

        this.switchToggle.setTag(null);

        this.tvPrivacy.setTag(null);

        this.tvHelp.setTag(null);

        this.tvAbout.setTag(null);

        this.tvVersion.setTag(null);

        this.tvValue.setTag(null);

        this.tvValueSecondary.setTag(null);

        // Stores this binding on root so a later lookup of the binding from the root view finds
        // this instance.
        this.setRootTag(root);

        // 点击回调，编号对应 onPositionClick 中的分支
        this.onClickCallback4 = new PositionClickListener(this, 4);

        this.onClickCallback2 = new PositionClickListener(this, 2);

        this.onClickCallback5 = new PositionClickListener(this, 5);

        this.onClickCallback3 = new PositionClickListener(this, 3);

        this.onClickCallback1 = new PositionClickListener(this, 1);

        // Runs last so that every listener field is assigned before the first pass of executeBindings() reads
        // them. It leaves the flags at 0x100.
        this.invalidateAll();
    }

    /**
     * Returns false for any id other than fragment or viewModel, so the caller can tell the layout
     * has no such variable; a value of the wrong type for a known id throws ClassCastException
     * from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.fragment == variableId) {
            setFragment((SettingsFragment) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((SettingsViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * A true result tells the base class the change mattered, and a rebind is scheduled; false is
     * ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object,
                        int fieldId) {
        // localFieldId is the slot given with each updateRegistration(n, ...) call in executeBindings() and setViewModel: 0
        // phone, 1 versionText, 2 receiveStatusText, 3 loading, 4 receiveOrderEnabled, 5 isCertified, 6 the view
        // model. Any other id returns false.
        switch (localFieldId) {
            case 0:
                // Handler names differ from the fields they watch: Title gets phone, Summary
                // versionText, Detail receiveStatusText, Enabled loading, Checked
                // receiveOrderEnabled, Visible isCertified.
                return this.onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 1:
                return this.onChangeViewModelSummary((ObservableField<String>) object, fieldId);
            case 2:
                return this.onChangeViewModelDetail((ObservableField<String>) object, fieldId);
            case 3:
                return this.onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
            case 4:
                return this.onChangeViewModelChecked((ObservableBoolean) object, fieldId);
            case 5:
                return this.onChangeViewModelVisible((ObservableBoolean) object, fieldId);
            case 6:
                return this.onChangeViewModel((SettingsViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> viewModelTitle, int fieldId) {
        // Only a change reported as BR._all sets the bit; any other fieldId returns
        // false and leaves the flags alone. The other onChange methods follow the same rule, each
        // with its own bit.
        if (fieldId == BR._all) {
            synchronized (this) {
                // OR keeps bits already pending, so two phone changes before one pass leave 0x1
                // set once, and tvValue is written once with the latest value.
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSummary(ObservableField<String> viewModelSummary, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelDetail(ObservableField<String> viewModelDetail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelEnabled(ObservableBoolean viewModelEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelChecked(ObservableBoolean viewModelChecked, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelVisible(ObservableBoolean viewModelVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(SettingsViewModel viewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Reached only when the model itself reports BR._all; a notification from the
                // model with any other id returns false and changes nothing.
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setFragment(@Nullable SettingsFragment fragment) {
        // Stores the value only. executeBindings() never reads fragment, so no flag is set and nothing is
        // redrawn.
        this.fragment = fragment;
    }

    @Override
    public void setViewModel(@Nullable SettingsViewModel viewModel) {
        // Slot 6 moves to the new model before it is stored, so the old model stops triggering
        // onChangeViewModel; passing null leaves slot 6 with no listener.
        this.updateRegistration(6, viewModel);
        this.viewModel = viewModel;

        synchronized (this) {
            // 0x40 is in every per-field mask of executeBindings(), from 0x141 to 0x160, so all six values are
            // read again. With a null model the texts become null, the switch is unchecked and
            // enabled, and toggleRow is GONE.
            this.mDirtyFlags |= 0x40L;
        }

        // Tells observers of this binding that viewModel changed, then schedules executeBindings()
        // instead of running it now.
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {

        // Snapshot and clear under the lock: a change that arrives during the pass sets bits for
        // the next pass instead of being wiped out when this one ends.
        long dirtyFlags;
        synchronized (this) {
            // 记住所有脏标志，并将其重置为 0
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // These defaults are what a view receives when the model or the field is null, and they
        // are never written for branches whose mask bits are clear.
        java.lang.String viewModelSummaryValue = null;
        java.lang.String viewModelDetailValue = null;
        java.lang.String viewModelTitleValue = null;
        boolean viewModelChecked = false;
        int viewModelVisibleViewsVisibility = 0;
        boolean viewModelEnabled = false;
        // Read once so every branch in this pass uses the same model even if setViewModel runs
        // meanwhile.
        SettingsViewModel viewModel = this.viewModel;

        // 0x17f is the six field bits 0x3f, the model bit 0x40 and the full-pass bit 0x100; if
        // none is set, no view is touched.
        if ((0x17fL & dirtyFlags) != 0) {

            // 0x141 is phone 0x1, model 0x40 and full pass 0x100. If only loading changed,
            // dirtyFlags is 0x8, this test fails, and tvValue keeps its text.
            if ((dirtyFlags & 0x141L) != 0) {

                ObservableField<String> viewModelTitle = null;

                if (viewModel != null) {
                    viewModelTitle = viewModel.phone;
                }
                // Re-registers slot 0 on each pass that reads it, so after a model swap the
                // listener follows the new model's phone field; null removes it.
                this.updateRegistration(0, viewModelTitle);

                if (viewModelTitle != null) {
                    viewModelTitleValue = viewModelTitle.get();
                }
            }
            if ((dirtyFlags & 0x142L) != 0) {

                ObservableField<String> viewModelSummary = null;

                if (viewModel != null) {
                    viewModelSummary = viewModel.versionText;
                }
                this.updateRegistration(1, viewModelSummary);

                if (viewModelSummary != null) {
                    viewModelSummaryValue = viewModelSummary.get();
                }
            }
            if ((dirtyFlags & 0x144L) != 0) {

                ObservableField<String> viewModelDetail = null;

                if (viewModel != null) {
                    viewModelDetail = viewModel.receiveStatusText;
                }
                this.updateRegistration(2, viewModelDetail);

                if (viewModelDetail != null) {
                    viewModelDetailValue = viewModelDetail.get();
                }
            }
            if ((dirtyFlags & 0x148L) != 0) {

                ObservableBoolean viewModelLoading = null;

                if (viewModel != null) {
                    viewModelLoading = viewModel.loading;
                }
                this.updateRegistration(3, viewModelLoading);

                if (viewModelLoading != null) {
                    // Example: loading true gives viewModelEnabled false after the negation below;
                    // a null model or field leaves false, which becomes true, so the switch is
                    // enabled.
                    viewModelEnabled = viewModelLoading.get();
                }
                // 加载中时禁用开关
                viewModelEnabled = !viewModelEnabled;
            }
            if ((dirtyFlags & 0x150L) != 0) {

                ObservableBoolean viewModelReceiveOrderEnabled = null;

                if (viewModel != null) {
                    viewModelReceiveOrderEnabled = viewModel.receiveOrderEnabled;
                }
                this.updateRegistration(4, viewModelReceiveOrderEnabled);

                if (viewModelReceiveOrderEnabled != null) {
                    viewModelChecked = viewModelReceiveOrderEnabled.get();
                }
            }
            if ((dirtyFlags & 0x160L) != 0) {

                ObservableBoolean viewModelCertified = null;

                if (viewModel != null) {
                    viewModelCertified = viewModel.isCertified;
                }
                this.updateRegistration(5, viewModelCertified);

                boolean viewModelVisible = false;

                if (viewModelCertified != null) {
                    viewModelVisible = viewModelCertified.get();
                }

                if ((dirtyFlags & 0x160L) != 0) {
                    if (viewModelVisible) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                // GONE takes toggleRow out of the layout, so with isCertified false or null the
                // row occupies no space.
                viewModelVisibleViewsVisibility = viewModelVisible ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        // Listeners are attached only on the 0x100 pass from invalidateAll(). Setting a new view model does
        // not attach them again, since each click reads this.viewModel when it happens.
        if ((dirtyFlags & 0x100L) != 0) {
            tvClearCache.setOnClickListener(onClickCallback5);
            rowTapArea.setOnClickListener(onClickCallback4);
            tvPrivacy.setOnClickListener(onClickCallback3);
            tvHelp.setOnClickListener(onClickCallback2);
            tvAbout.setOnClickListener(onClickCallback1);
        }

        // Example: with isCertified false, dirtyFlags 0x20 hits 0x160, and toggleRow is set to
        // GONE.
        if ((dirtyFlags & 0x160L) != 0) {
            this.toggleRow.setVisibility(viewModelVisibleViewsVisibility);
        }

        if ((dirtyFlags & 0x150L) != 0) {
            // One way only: nothing here listens to the switch, so a user toggle is not written
            // back to receiveOrderEnabled.
            CompoundButtonBindingAdapter.setChecked(this.switchToggle, viewModelChecked);
        }

        if ((dirtyFlags & 0x148L) != 0) {
            // The checked state above and the enabled state here are written independently, each
            // under its own bit.
            this.switchToggle.setEnabled(viewModelEnabled);
        }

        if ((dirtyFlags & 0x144L) != 0) {
            TextViewBindingAdapter.setText(this.tvValueSecondary, viewModelDetailValue);
        }

        if ((dirtyFlags & 0x141L) != 0) {
            TextViewBindingAdapter.setText(this.tvValue, viewModelTitleValue);
        }

        if ((dirtyFlags & 0x142L) != 0) {
            TextViewBindingAdapter.setText(this.tvVersion, viewModelSummaryValue);
        }
    }

    @Override
    public void invalidateAll() {
        // Replaces all pending bits with 0x100. Every mask in executeBindings() includes that bit, so the next
        // pass updates every view.
        synchronized (this) {
            this.mDirtyFlags = 0x100L;
        }
        // The reset to exactly 0x100 drops any older bits, which loses nothing because the full
        // pass covers them.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any change is pending since the last snapshot taken in executeBindings().
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    // 监听器

    @Override
    public final void onPositionClick(int sourceId, android.view.View callbackArg_0) {

        // Each case reads this.viewModel at click time, so clicks after a model swap go to the new
        // model and are ignored while it is null; an id outside 1 to 5 does nothing.
        switch (sourceId) {
            case 4: {
                SettingsViewModel viewModel = this.viewModel;
                boolean viewModelNotNull = (viewModel != null);

                if (viewModelNotNull) {
                    viewModel.onLoginClicked();
                }
                break;
            }
            case 2: {
                SettingsViewModel viewModel = this.viewModel;
                boolean viewModelNotNull = (viewModel != null);

                if (viewModelNotNull) {
                    viewModel.onFeedbackClicked();
                }
                break;
            }
            case 5: {
                SettingsViewModel viewModel = this.viewModel;
                boolean viewModelNotNull = (viewModel != null);

                if (viewModelNotNull) {
                    viewModel.onBackClicked();
                }
                break;
            }
            case 3: {
                SettingsViewModel viewModel = this.viewModel;
                boolean viewModelNotNull = (viewModel != null);

                if (viewModelNotNull) {
                    viewModel.onModifyPasswordClicked();
                }
                break;
            }
            case 1: {
                SettingsViewModel viewModel = this.viewModel;
                boolean viewModelNotNull = (viewModel != null);

                if (viewModelNotNull) {
                    viewModel.onCheckUpdateClicked();
                }
                break;
            }
        }
    }
}
