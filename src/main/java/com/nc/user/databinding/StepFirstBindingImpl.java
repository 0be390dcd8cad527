/*
 * Binds frag_step_first to a StepViewModel in both directions: executeBindings writes
 * getFirstStepText into editText, and editTextAttrChanged writes each edit back through
 * setFirstStepText. Clicks on nextButton go through callback to onPositionClick, which calls
 * onFirstStepNext. Only the view model is observed, in slot 0; the fragment is stored and not
 * read. Changes only set bits in dirtyFlags, and executeBindings later acts on a copy that it
 * clears first.
 */
package com.nc.user.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;

import com.nc.user.R;
import com.nc.user.BR;
import com.nc.user.generated.PositionClickListener;
import com.nc.user.ui.login.StepFirstFragment;
import com.nc.user.ui.login.viewmodel.StepViewModel;

public class StepFirstBindingImpl extends FragmentStepFirstBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The two views with ids take slots 3 and 4; slot 0 is the root, 1 the edit text and 2 the
        // next button, five slots in all.
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.remaining_steps, 4);
    }

    @Nullable
    private final android.view.View.OnClickListener callback;
    @NonNull
    private final ConstraintLayout rootLayout;
    // two-way binding: pushes the edited text back into the view model
    private android.databinding.InverseBindingListener editTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the edit text's current content as a String each time the text watcher reports
            // a change.
            java.lang.String callbackArg0 = TextViewBindingAdapter.getTextString(editText);
            com.nc.user.ui.login.viewmodel.StepViewModel viewModel = StepFirstBindingImpl.this.viewModel;
            boolean ViewModelNotNull = (viewModel) != (null);

            // Edits made while no view model is set are not stored anywhere.
            if (ViewModelNotNull) {

                viewModel.setFirstStepText(callbackArg0);
            }
        }
    };
    /**
     * Bits: 0x1 view model replaced or all its properties changed, 0x4 firstStepText, 0x8 full
     * refresh. The -1 start is replaced by 0x8 when invalidateAll runs at the end of the
     * constructor.
     */
    private long dirtyFlags = -1L;

    public StepFirstBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private StepFirstBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // 1 observable slot, slot 0, used for the view model; the views are picked from the array
        // by slot index.
        super(bindingComponent, root, 1, (android.support.v7.widget.AppCompatButton) bindings[2]
                , (android.support.v7.widget.AppCompatEditText) bindings[1], (android.support.v7.widget.AppCompatTextView) bindings[4]
                , (android.support.v7.widget.AppCompatTextView) bindings[3]
        );
        this.nextButton.setTag(null);
        this.editText.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Built with this as its handler and the id 1; onPositionClick does not read the id.
        this.callback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for fragment and viewModel, so a caller learns that any other variable
        // id was ignored.
        if (BR.fragment == variableId) {
            setFragment((StepFirstFragment) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((StepViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int kLocalFieldId, Object kObject, int kFieldId) {
        switch (kLocalFieldId) {
            case 0: {
                return onChangeViewModel((StepViewModel) kObject, kFieldId);
            }
        }
        return false;
    }

    private boolean onChangeViewModel(StepViewModel viewModel, int kFieldId) {
        // BR._all means every property may have changed; firstStepText gets its own bit 0x4, and
        // any other property id returns false so no rebind follows.
        if (kFieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (kFieldId == BR.firstStepText) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelHint = null;
        com.nc.user.ui.login.viewmodel.StepViewModel viewModel = this.viewModel;

        // 0xd is 0x8 | 0x4 | 0x1. Example: a firstStepText change sets 0x4, 0x4 & 0xd is nonzero,
        // and the text is read again; with no view model null is written.
        if ((dirtyFlags & 0xdL) != 0) {

            if (viewModel != null) {
                viewModelHint = viewModel.getFirstStepText();
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The click listener and the text watcher go on separate views: the button for next,
            // the edit text for input, and both only on a full refresh.
            this.nextButton.setOnClickListener(callback);
            TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, editTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current one, so the value editTextAttrChanged just stored does not loop back into
            // the field.
            TextViewBindingAdapter.setText(this.editText, viewModelHint);
        }
    }

    @Override
    public void setFragment(@Nullable com.nc.user.ui.login.StepFirstFragment Fragment) {
        // Only stores the value: no dirty bit is set and no rebind is requested.
        this.fragment = Fragment;
    }

    @Override
    public void setViewModel(@Nullable com.nc.user.ui.login.viewmodel.StepViewModel ViewModel) {
        // Registering first moves slot 0 to the new object, so changes from the old view model no
        // longer reach onChangeViewModel.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x1 is in the text mask but not in the 0x8 listener check, so a new view model
            // refreshes the text without rewiring listeners.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
            // Assigns 0x8, which both the listener check and the text mask include, so the next
            // pass rewires and refills the views.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final void onPositionClick(int protocol, android.view.View v) {
        boolean ViewModelNotNull = false;

        com.nc.user.ui.login.viewmodel.StepViewModel viewModel = this.viewModel;
        ViewModelNotNull = (viewModel) != (null);
        // Pressing next while no view model is set does nothing.
        if (ViewModelNotNull) {

            viewModel.onFirstStepNext();
        }
    }
}
