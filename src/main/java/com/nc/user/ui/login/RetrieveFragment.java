/*
 * Binds the retrieve layout to a RetrieveViewModel built from the context alone and shows each
 * change of its message as a toast. Unlike the reset screen, it hosts no code dialog and reads no
 * arguments. The message listener is added in onCreate after attach, and removed in onDestroy
 * before the base teardown.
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
import com.nc.user.databinding.RetrieveFragmentBinding;
import com.nc.user.ui.login.viewmodel.RetrieveViewModel;

public class RetrieveFragment extends BaseLoginFragment<RetrieveViewModel> {
    RetrieveFragmentBinding binding;
    /**
     * Reads the message at notification time and toasts that text.
     */
    private Observable.OnPropertyChangedCallback bindingCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable tvm, int propertyId) {
            ToastUtils.show(getViewModel().message.get());
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = RetrieveFragmentBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        binding.setViewModel(getViewModel());
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getViewModel().attach(this);
        getViewModel().message.addOnPropertyChangedCallback(bindingCallback);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Passes false and an empty title, the same call the reset screen and the first two steps
        // make when their menus are created.
        setActionBarStyle(false, "");
    }

    @Override
    public void onDestroy() {
        getViewModel().message.removeOnPropertyChangedCallback(bindingCallback);
        super.onDestroy();
    }

    @Override
    protected RetrieveViewModel createViewModel() {
        return new RetrieveViewModel(getContext());
    }


}
