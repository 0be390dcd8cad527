/*
 * Binds the frag_step_third views to a StepViewModel. The model's text is pushed into the edit
 * text, edits flow back through an inverse listener into setText, and a click on the edit text
 * calls the model's onSelectBirthday. Changes are tracked as bits in mDirtyFlags, set by the
 * setters and by property callbacks from the one registered observable, and consumed all at once
 * in executeBindings. The StepThirdFragment variable is stored but not read anywhere in this
 * class.
 */
package com.nc.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.nc.user.BR;
import com.nc.user.R;
import com.nc.user.generated.PositionClickListener;

/**
 * PositionClickListener calls back into onPositionClick with the source id given at construction.
 */
public class FragmentStepThirdBindingImpl extends FragmentStepThirdBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are found by id rather than by binding tag: title lands in slot 2 and
        // remaining_steps in slot 3 of the bindings array, matching the casts in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.remaining_steps, 3);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // listeners
    // copies the edited text back into the view model
    private InverseBindingListener editTextWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the edit text's current content; when no view model is set, the edit is
            // dropped.
            java.lang.String text = TextViewBindingAdapter.getTextString(editText);
            com.nc.user.ui.login.viewmodel.StepViewModel viewModel = FragmentStepThirdBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setText(text);
            }
        }
    };

    /**
     * Starts with every bit set. Bit 0x1 marks the view model replaced or wholly changed, 0x4
     * marks its text property, and 0x8 marks the one-time setup that invalidateAll requests.
     */
    private long mDirtyFlags = -1L;

    public FragmentStepThirdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the root and its bound views into a four-slot array, with slot 0
        // holding the root layout and slot 1 the edit text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentStepThirdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.support.v7.widget.AppCompatEditText) bindings[1]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
            , (android.support.v7.widget.AppCompatTextView) bindings[2]
            );
        // Clears the tags that mapBindings used to locate these views; setRootTag then tags the
        // root with this binding.
        this.editText.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x8, which executeBindings tests both alone and inside the 0xd mask,
                // so the first pass installs the listeners and also pushes the text.
                mDirtyFlags = 8;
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
            setFragment((com.nc.user.ui.login.StepThirdFragment) variable);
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
    public void setFragment(@Nullable com.nc.user.ui.login.StepThirdFragment Fragment) {
        this.fragment = Fragment;
    }
    @Override
    public void setViewModel(@Nullable com.nc.user.ui.login.viewmodel.StepViewModel ViewModel) {
        // Moves observable slot 0 to the new model, so property changes from it reach
        // onFieldChange and those from the previous model no longer do.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
        // Returning true tells ViewDataBinding that a rebind is needed; any other property id
        // returns false and leaves the views alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.text) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelText = null;
        com.nc.user.ui.login.viewmodel.StepViewModel viewModel = this.viewModel;

        // 0xd is 0x1 | 0x4 | 0x8. For example, after setViewModel the flags are 0x1, so the text
        // is read and pushed, but the listeners, guarded by 0x8 alone, are not set again.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.text
                    viewModelText = viewModel.getText();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.editText.setOnClickListener(mCallback3);
            TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, editTextWatcher);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // viewModelText stays null when no view model is set, so removing the model also
            // clears the field.
            TextViewBindingAdapter.setText(this.editText, viewModelText);
        }
    }
    /**
     * Only one callback, source id 1, exists here, so sourceId and view are not inspected; with no
     * view model set, the click does nothing.
     */
    @Override
    public final void onPositionClick(int sourceId,android.view.View view) {
        // viewModel
        com.nc.user.ui.login.viewmodel.StepViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onSelectBirthday();
        }
    }
}
