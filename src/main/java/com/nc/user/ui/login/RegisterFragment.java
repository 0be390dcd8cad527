/*
 * Shows the registration form bound to a RegisterViewModel built with the app's captcha test-mode
 * flag, and serves as that view model's CaptchaView. The view model asks it to show or dismiss a
 * CodeDialog, a child dialog fragment looked up by its class-name tag, so at most one is open at a
 * time. Message changes appear as toasts, and the captcha view reference is cleared in onDestroy.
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

import com.common.app.AppConfig;
import com.common.utils.ToastUtils;
import com.nc.user.databinding.FragRegisterBinding;
import com.nc.user.ui.login.viewmodel.RegisterViewModel;

public class RegisterFragment extends BaseLoginFragment<RegisterViewModel> implements CaptchaView {

    FragRegisterBinding binding;

    /**
     * After recreation the child fragment manager restores the dialog as a new instance, so the
     * view model is handed to it again before the layout is bound; with no dialog open nothing
     * happens.
     */
    private void attachCodeDialogListener() {
        CodeDialog dialog = (CodeDialog) getChildFragmentManager().findFragmentByTag(CodeDialog.class.getName());
        if (dialog != null) {
            dialog.setViewModel(getViewModel());
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragRegisterBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        attachCodeDialogListener();
        binding.setViewModel(getViewModel());
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both links to this fragment are set in onCreate, before any view exists, and only the
        // captcha view is cleared again in onDestroy.
        getViewModel().setCallback(this);
        getViewModel().setCaptchaView(this);
        getViewModel().message.addOnPropertyChangedCallback(propertyCallback);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setActionBarStyle(false, "");
    }

    @Override
    protected RegisterViewModel createViewModel() {
        return new RegisterViewModel(getContext(), AppConfig.isCaptchaTestMode());
    }

    @Override
    public void onDestroy() {
        getViewModel().message.removeOnPropertyChangedCallback(propertyCallback);
        getViewModel().setCaptchaView(null);
        super.onDestroy();
    }

    @Override
    public void onCodeDialogHidden() { }

    /**
     * Closes the code dialog if one is showing, the same effect as dismissCodeDialog.
     */
    @Override
    public void onCancel() {
        DialogFragment fragment = (CodeDialog) getChildFragmentManager().findFragmentByTag(CodeDialog.class.getName());
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    /**
     * A dialog already present under the tag is left alone, so repeated requests never stack
     * dialogs.
     */
    @Override
    public void showCodeDialog() {
        CodeDialog dialog = (CodeDialog) getChildFragmentManager().findFragmentByTag(CodeDialog.class.getName());
        if (dialog == null) {
            dialog = new CodeDialog();
            dialog.setViewModel(getViewModel());
            dialog.show(getChildFragmentManager(), CodeDialog.class.getName());
        }
    }

    @Override
    public void dismissCodeDialog() {
        CodeDialog dialog = (CodeDialog) getChildFragmentManager().findFragmentByTag(CodeDialog.class.getName());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            ToastUtils.show(getViewModel().message.get());
        }
    };
}
