/*
 * Sex picker whose layout is data-bound straight to a UserInfoEditViewModel, so the selection
 * reaches the view model through the binding and not through code in this class. setViewModel has
 * to be called before onCreateView; otherwise the binding receives whatever the field holds at
 * that moment.
 */
package com.nc.user.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nc.user.databinding.DlgSexBinding;
import com.nc.user.ui.login.viewmodel.UserInfoEditViewModel;
import com.zennovio.UserDialogFragment;

public class InformationSexDialog extends UserDialogFragment
        implements ViewModelAware {

    DlgSexBinding binding;

    UserInfoEditViewModel viewModel;

    @Override
    public void setViewModel(UserInfoEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DlgSexBinding.inflate(inflater, container, false);
        // Binds whatever the field holds now; later setViewModel calls do not update an existing
        // binding.
        binding.setViewModel(viewModel);

        return binding.getRoot();
    }
}
