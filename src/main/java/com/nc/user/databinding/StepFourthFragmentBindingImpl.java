/*
 * Binds the fourth step's layout to a StepViewModel: the view model's inputText is pushed into the
 * edit text, edits flow back through an inverse listener into setInputText, and a click on the
 * edit text calls onSelectPlace. Setters and observable-field callbacks set bits in dirtyFlags and
 * request a rebind; executeBindings later takes and clears those bits under the lock and refreshes
 * only what they cover. The fragment variable is stored but no binding here reads it.
 */
package com.nc.user.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.nc.user.BR;

public class StepFourthFragmentBindingImpl extends FragmentStepFourthBinding implements com.nc.user.generated.PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Maps views that have no binding expression to their slots in the array mapBindings
        // fills; slot 0 is the root and slot 1 the edit text, which gives the four slots
        // requested.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.nc.user.R.id.title, 2);
        viewsWithIds.put(com.nc.user.R.id.remaining_steps, 3);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener textWatcher = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the current text back out of the edit text and stores it in the view model;
            // when no view model is bound the edit is dropped.
            com.nc.user.ui.login.viewmodel.StepViewModel stepViewModelObject = viewModel;

            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(editText);
            boolean viewModelJavaLangObjectNull = (stepViewModelObject) != (null);

            if (viewModelJavaLangObjectNull) {
                stepViewModelObject.setInputText(callbackArg_0);
            }
        }
    };

    public StepFourthFragmentBindingImpl(
        @Nullable android.databinding.DataBindingComponent bindingComponent,
        @NonNull View root
    ) {
        this(
            bindingComponent,
            root,
            mapBindings(
                bindingComponent,
                root,
                4,
                includes,
                viewsWithIds)
        );
    }

    private StepFourthFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count because exactly one observable is watched: the view
        // model that setViewModel registers in slot 0.
        super(
            bindingComponent,
            root,
            1
            , (android.support.v7.widget.AppCompatEditText) bindings[1]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
            , (android.support.v7.widget.AppCompatTextView) bindings[2]
        );
        this.editText.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // listeners
        clickListener = new com.nc.user.generated.PositionClickListener(this, 1);
        // Runs last so the click listener already exists when the initial pass attaches it.
        invalidateAll();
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
            // Assigns rather than ORs, so only the initial-binding bit remains; executeBindings'
            // 0xd mask still matches it, so the text, the watcher and the click listener are all
            // refreshed.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
        public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.fragment == variableId) {
            setFragment((com.nc.user.ui.login.StepFourthFragment) variable);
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
    public void setFragment(@Nullable com.nc.user.ui.login.StepFourthFragment fragment) {
        // No dirty bit is set, since no binding expression reads the fragment.
        this.fragment = fragment;
    }
    @Override
    public void setViewModel(@Nullable com.nc.user.ui.login.viewmodel.StepViewModel viewModel) {
        // Moves observation to the new view model in slot 0 so its property changes reach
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
        // BR._all marks the whole view model as changed and sets the viewModel bit, while an
        // inputText change sets its own bit. Any other property returns false, so no rebind
        // follows from it.
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.inputText) {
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

        // viewModel.getInputText()
        java.lang.String viewModelInputText = null;
        // viewModel
        com.nc.user.ui.login.viewmodel.StepViewModel viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        // 0xd is 0x1 | 0x4 | 0x8, so a new view model, a changed inputText or the initial pass all
        // re-read the text. For example, flags 0x4 give 0x4 & 0xd = 0x4: the text is updated while
        // the listeners are left alone.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModelJavaLangObjectNull) {
                    viewModelInputText = viewModel.getInputText();
                }
        }
        // Listeners are attached only on the initial pass, because they never change afterwards.
        if ((dirtyFlags & 0x8L) != 0) {

            this.editText.setOnClickListener(this.clickListener);
            TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, textWatcher);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // With no view model, viewModelInputText stays null and null is passed to the edit
            // text.
            TextViewBindingAdapter.setText(this.editText, viewModelInputText);
        }
    }
    // callback impls
    @Override
    public final void onPositionClick(int posArg, android.view.View callbackArg_0) {

        // localize variables for thread safety
        // viewModel
        com.nc.user.ui.login.viewmodel.StepViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The position argument is ignored: the only click listener, created in the constructor,
        // uses position 1.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onSelectPlace();
        }
    }
    // dirty flags: 0x1 viewModel, 0x4 viewModel.inputText, 0x8 initial binding
    private  long dirtyFlags = 0xffffffffffffffffL;
}
