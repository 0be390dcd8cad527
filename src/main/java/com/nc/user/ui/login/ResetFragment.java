/*
 * Binds the reset layout to a ResetPasswordViewModel built from the phone argument, shows each
 * change of the view model's message as a toast, and hosts a code dialog for it. The dialog is a
 * CodeDialog child fragment found by its class-name tag. Showing, dismissing and cancelling all
 * look it up by that tag instead of keeping a field. onCreate registers this fragment as both
 * message listener and captcha view, and onDestroy removes both before the base teardown.
 */
package com.nc.user.ui.login;

import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.utils.ToastUtils;
import com.nc.user.databinding.ResetFragmentBinding;
import com.nc.user.ui.login.viewmodel.ResetPasswordViewModel;

public class ResetFragment extends BaseLoginFragment<ResetPasswordViewModel> implements CaptchaView {
    private static final String CLASS_NAME = ResetFragment.class.getName();
    /**
     * Argument key for the phone number; the class-name prefix keeps it apart from other keys in
     * the same Bundle.
     */
    static final String PHONE_ARG = CLASS_NAME + ".phone";
    ResetFragmentBinding binding;
    /**
     * Reads the message when a change is notified and toasts it; it is added in onCreate and
     * removed in onDestroy.
     */
    private Observable.OnPropertyChangedCallback bindingCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable tvm, int propertyId) {
            ToastUtils.show(getViewModel().message.get());
        }
    };

    /**
     * Hands this fragment's view model to a code dialog the child manager still holds, as after
     * recreation; it does nothing when no dialog exists.
     */
    private void syncCodeDialog() {
        CodeDialog codeDialog = (CodeDialog) getChildFragmentManager().findFragmentByTag(CodeDialog.class.getName());
        if (codeDialog != null) {
            codeDialog.setViewModel(getViewModel());
        }
    }

    @Override
    public void showCodeDialog() {
        CodeDialog codeDialog = (CodeDialog) getChildFragmentManager().findFragmentByTag(CodeDialog.class.getName());
        // Creating the dialog only when the tag is absent keeps repeated calls from stacking two
        // dialogs.
        if (codeDialog == null) {
            codeDialog = new CodeDialog();
            codeDialog.setViewModel(getViewModel());
            codeDialog.show(getChildFragmentManager(), CodeDialog.class.getName());
        }
    }

    @Override
    public void dismissCodeDialog() {
        DialogFragment dialogFragment = (CodeDialog) getChildFragmentManager().findFragmentByTag(CodeDialog.class.getName());
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ResetFragmentBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        binding.setViewModel(getViewModel());
        // Runs after the view model is bound, so a restored dialog works on the same instance as
        // the layout.
        syncCodeDialog();
        return binding.getRoot();
    }

    @Override
    public void onCodeDialogHidden() {

    }

    @Override
    public void onCancel() {
        // Dismisses the dialog exactly as dismissCodeDialog does, and does nothing when it is
        // already gone.
        DialogFragment dialogFragment = (CodeDialog) getChildFragmentManager().findFragmentByTag(CodeDialog.class.getName());
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getViewModel().attach(this);
        getViewModel().message.addOnPropertyChangedCallback(bindingCallback);
        getViewModel().setCaptchaView((CaptchaView) this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setActionBarStyle(false, "");
    }

    @Override
    public void onDestroy() {
        // Cleared before the base teardown so the view model keeps no reference to this fragment
        // once it is destroyed.
        getViewModel().setCaptchaView((CaptchaView) null);
        getViewModel().message.removeOnPropertyChangedCallback(bindingCallback);
        super.onDestroy();
    }

    @Override
    protected ResetPasswordViewModel createViewModel() {
        // Missing arguments give a null phone, which is passed to the view model unchanged.
        return new ResetPasswordViewModel(getContext(), getArguments() == null ? null : getArguments().getString(PHONE_ARG), false);
    }


}
