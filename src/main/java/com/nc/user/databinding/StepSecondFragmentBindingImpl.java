/*
 * Binds the second step's two radio buttons to one boolean on a StepViewModel, firstOptionChecked.
 * The first button shows that value and the second shows its negation; checking either button
 * writes the matching value back through inverse listeners. A click on either button also calls
 * onOptionClick through PositionClickListener. Changes reach executeBindings as bits in
 * dirtyFlags, set by setViewModel, invalidateAll and onFieldChange and consumed under the lock.
 */
package com.nc.user.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.nc.user.BR;

public class StepSecondFragmentBindingImpl extends StepSecondFragmentBinding implements com.nc.user.generated.PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Slots 3 to 5 hold views without expressions, slots 1 and 2 are the radio buttons and
        // slot 0 is the root, which gives the six slots mapBindings is asked for.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.nc.user.R.id.title, 3);
        viewsWithIds.put(com.nc.user.R.id.radio_group, 4);
        viewsWithIds.put(com.nc.user.R.id.remaining_steps, 5);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Held only by this class; the base class exposes the group but not the individual buttons.
     */
    @NonNull
    private final android.support.v7.widget.AppCompatRadioButton firstRadio;
    @NonNull
    private final android.support.v7.widget.AppCompatRadioButton secondRadio;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener firstClickListener;
    /**
     * Both click listeners route to onPositionClick, tagged 1 and 2 so the handler can tell the
     * buttons apart.
     */
    @Nullable
    private final android.view.View.OnClickListener secondClickListener;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener firstRadioListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            com.nc.user.ui.login.viewmodel.StepViewModel stepViewModelObject = viewModel;

            // Runs when the first button's checked state changes. Its new state becomes
            // firstOptionChecked directly, and nothing is stored while no view model is bound.
            boolean callbackArg_0 = firstRadio.isChecked();
            boolean viewModelJavaLangObjectNull = (stepViewModelObject) != (null);

            if (viewModelJavaLangObjectNull) {
                stepViewModelObject.setFirstOptionChecked(callbackArg_0);
            }
        }
    };
    private android.databinding.InverseBindingListener secondRadioListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            com.nc.user.ui.login.viewmodel.StepViewModel stepViewModelObject1 = viewModel;

            // Reads the second button's new state. For example, checking it yields true, which
            // stores firstOptionChecked as false.
            boolean callbackArg_0 = secondRadio.isChecked();
            boolean viewModelJavaLangObjectNull1 = (stepViewModelObject1) != (null);

            if (viewModelJavaLangObjectNull1) {
                // the second option is checked exactly when the first is not
                stepViewModelObject1.setFirstOptionChecked(!callbackArg_0);
            }
        }
    };

    public StepSecondFragmentBindingImpl(
        @Nullable android.databinding.DataBindingComponent bindingComponent,
        @NonNull View root
    ) {
        this(
            bindingComponent,
            root,
            mapBindings(
                bindingComponent,
                root,
                6,
                includes,
                viewsWithIds)
        );
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private StepSecondFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the view model observed in slot 0.
        super(
            bindingComponent,
            root,
            1
            , (android.widget.RadioGroup) bindings[4]
            , (android.support.v7.widget.AppCompatTextView) bindings[5]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
        );
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstRadio = (android.support.v7.widget.AppCompatRadioButton) bindings[1];
        this.firstRadio.setTag(null);
        this.secondRadio = (android.support.v7.widget.AppCompatRadioButton) bindings[2];
        this.secondRadio.setTag(null);

        setRootTag(root);
        // listeners
        firstClickListener = new com.nc.user.generated.PositionClickListener(this, 1);
        secondClickListener = new com.nc.user.generated.PositionClickListener(this, 2);
        // Called last so both click listeners exist before the initial pass attaches them. It also
        // replaces the field's all-ones starting value with just the initial-binding bit.
        invalidateAll();
    }


    @Override
        public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.fragment == variableId) {
            setFragment((com.nc.user.ui.login.StepSecondFragment) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.nc.user.ui.login.viewmodel.StepViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.nc.user.ui.login.StepSecondFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void setViewModel(@Nullable com.nc.user.ui.login.viewmodel.StepViewModel viewModel) {
        // Switches observation to the new view model so its firstOptionChecked changes reach
        // onFieldChange.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.nc.user.ui.login.viewmodel.StepViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.nc.user.ui.login.viewmodel.StepViewModel ViewModel, int fieldId) {
        // Returning true for BR._all or firstOptionChecked lets a rebind be requested; changes to
        // any other property of the view model are ignored here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.firstOptionChecked) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // !viewModel.isFirstOptionChecked()
        boolean viewModelFirstOptionCheckedNot = false;
        // viewModel.isFirstOptionChecked()
        boolean viewModelFirstOptionChecked = false;
        boolean secondRadioIsChecked = false;
        boolean firstRadioIsChecked = false;
        // viewModel
        com.nc.user.ui.login.viewmodel.StepViewModel viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        // 0xd covers a new view model (0x1), a changed firstOptionChecked (0x4) and the initial
        // pass (0x8).
        if ((dirtyFlags & 0xdL) != 0) {



                // With no view model the value stays false, so the first button ends up unchecked
                // and the second checked.
                if (viewModelJavaLangObjectNull) {
                    viewModelFirstOptionChecked = viewModel.isFirstOptionChecked();
                }


                // Worked case: when isFirstOptionChecked() is true, the first button is checked
                // and the second unchecked; when it is false, the reverse. Either way this binding
                // checks exactly one button.
                viewModelFirstOptionCheckedNot = !viewModelFirstOptionChecked;
        }
        if ((dirtyFlags & 0xdL) != 0) {

                secondRadioIsChecked = viewModelFirstOptionCheckedNot;
                firstRadioIsChecked = viewModelFirstOptionChecked;
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.firstRadio, firstRadioIsChecked);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.secondRadio, secondRadioIsChecked);
        }
        // Click and checked-change listeners are attached once, on the initial pass.
        if ((dirtyFlags & 0x8L) != 0) {

            this.firstRadio.setOnClickListener(this.firstClickListener);
            // The inverse listener goes in the attribute-changed slot, so user toggles of the
            // first button reach firstRadioListener.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.firstRadio, null, firstRadioListener);
            this.secondRadio.setOnClickListener(this.secondClickListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.secondRadio, null, secondRadioListener);
        }
    }
    // callback impls
    @Override
    public final void onPositionClick(int posArg, android.view.View callbackArg_0) {
        // Positions 1 and 2 both call onOptionClick on a bound view model; any other position does
        // nothing.
        if (posArg != 1) {
            if (posArg == 2) {
                // viewModel
                com.nc.user.ui.login.viewmodel.StepViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onOptionClick();
                }
            }
        } else {
            // viewModel
            com.nc.user.ui.login.viewmodel.StepViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.onOptionClick();
            }
        }
    }
    // dirty flags: 0x1 viewModel, 0x4 viewModel.firstOptionChecked, 0x8 initial binding
    private  long dirtyFlags = 0xffffffffffffffffL;
}
