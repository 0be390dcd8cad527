/*
 * Shows the login form through data binding to a LoginViewModel, which receives this fragment as
 * its view in onCreate. Every change to the view model's message field is shown as a toast. The
 * callback is registered in onCreate and removed in onDestroy, so the view model stops reaching a
 * destroyed fragment.
 */
package com.nc.user.ui.login;

import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.utils.ToastUtils;
import com.nc.user.databinding.FragLoginBinding;
import com.nc.user.ui.login.viewmodel.LoginViewModel;

/**
 * Login fragment
 */

public class LoginFragment extends BaseLoginFragment<LoginViewModel> {

    FragLoginBinding binding;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragLoginBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        binding.setViewModel(getViewModel());
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getViewModel().setView(this);
        getViewModel().message.addOnPropertyChangedCallback(propertyCallback);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setActionBarStyle(false, "");
    }

    @Override
    protected LoginViewModel createViewModel() {
        return new LoginViewModel(getContext());
    }

    @Override
    public void onDestroy() {
        getViewModel().message.removeOnPropertyChangedCallback(propertyCallback);
        super.onDestroy();
    }

    /**
     * Initialised with the instance, before onCreate runs, so it is non-null when registered; it
     * reads the current message value and ignores the property id it is given.
     */
    private Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            ToastUtils.show(getViewModel().message.get());
        }
    };
}
