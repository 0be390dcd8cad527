/*
 * Drives the personal-information screen on a UserInfoEditViewModel through a data-bound layout.
 * onCreate connects the view model to this fragment and subscribes to its errorMessage for toasts.
 * createContentView colours the status bar, inflates the binding and gives restored dialogs the
 * view model again. onActivityCreated then asks the view model to load the user's info. Tapping
 * the avatar opens a TakePhotoDialog, and the bitmap it returns is uploaded through the view
 * model. Picker dialogs are shown and dismissed by class-name tag, as in BaseStepFragment.
 */
package com.nc.user.ui.login;

import android.databinding.Observable;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.utils.FragmentUtils;
import com.common.utils.ToastUtils;
import com.common.utils.statusbar.StatusBarUtils;
import com.nc.user.R;
import com.nc.user.bindingadapter.ViewCallback;
import com.nc.user.databinding.FragInformationBinding;
import com.nc.user.ui.login.viewmodel.UserInfoEditViewModel;
import com.photo.TakePhotoDialog;

import java.util.List;

public class InformationFragment extends BaseLoginFragment<UserInfoEditViewModel>
        implements LoginView, TakePhotoDialog.PhotoSelectListener {

    /**
     * Fully qualified class name used as the prefix for this fragment's argument keys.
     */
    private static final String className3 = InformationFragment.class.getName();

    static final String tokenKey = className3 + ".token";

    /**
     * Shows a toast whenever the view model's errorMessage changes. It is registered in onCreate
     * and removed in onDestroy.
     */
    private Observable.OnPropertyChangedCallback observableCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ToastUtils.show(((UserInfoEditViewModel) getViewModel()).errorMessage.get());
        }
    };

    @Override
    protected UserInfoEditViewModel createViewModel() {
        // Empty token when there are no arguments, null when arguments lack the token key.
        return new UserInfoEditViewModel(getContext(), getArguments() == null ? "" : getArguments().getString(tokenKey));
    }

    FragInformationBinding binding;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recoloured each time the view is created, so the status bar matches this screen after
        // returning to it.
        StatusBarUtils.setColor(getActivity(), ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        binding = FragInformationBinding.inflate(inflater, container, false);
        // The layout gets both the fragment and the view model, so its expressions can call into
        // either one.
        binding.setFragment(this);
        binding.setViewModel(getViewModel());
        // Done before the view is returned, so restored pickers have a view model before they are
        // used.
        attachViewModelToDialogs();
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading waits until the activity exists; savedInstanceState is null on first creation.
        getViewModel().loadUserInfo(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getViewModel().setView(this);
        getViewModel().setCallback((ViewCallback) this);
        ((UserInfoEditViewModel) getViewModel()).errorMessage.addOnPropertyChangedCallback(observableCallback);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs because the base class enables the options menu; it applies the transparent style
        // with this screen's title.
        setActionBarStyle(true, "个人信息");
    }

    @Override
    public void onDestroy() {
        ((UserInfoEditViewModel) getViewModel()).errorMessage.removeOnPropertyChangedCallback(observableCallback);
        super.onDestroy();
    }

    @Override
    public void onNext() {
        // Calls the host directly without the base null check, so it is valid only between
        // onAttach and onDetach.
        listener.onNext();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown in the child manager. This fragment implements PhotoSelectListener and
                // receives the result in onPhotoSelected.
                FragmentUtils.showDialog(getChildFragmentManager(), TakePhotoDialog.class);
            }
        });
    }

    @Override
    public void onPhotoSelected(Bitmap bitmap) {
        // If there is no view model, the photo is dropped and no upload starts.
        UserInfoEditViewModel vm = getViewModel();
        if (vm != null) {
            vm.uploadAvatar(bitmap);
        }
    }

    // Dialogs restored by the fragment manager have no view model yet; hand it back to them.
    private void attachViewModelToDialogs() {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();

        for (int i = 0; i < fragmentList.size(); i++) {
            // Assumes every child fragment is a DialogFragment, skips null entries and gives the
            // view model only to ViewModelAware dialogs.
            DialogFragment fragment = (DialogFragment) fragmentList.get(i);
            if (fragment != null) {
                if (fragment instanceof ViewModelAware) {
                    ((ViewModelAware) fragment).setViewModel(getViewModel());
                }
            }
        }
    }

    @Override
    public void showBirthdayDialog() {
        InformationBirthdayDialog2 dialog = new InformationBirthdayDialog2();
        // The view model is set before show, so the picker's callback has a target.
        dialog.setViewModel(getViewModel());
        dialog.show(getChildFragmentManager(), InformationBirthdayDialog2.class.getName());
    }

    @Override
    public void dismissBirthdayDialog() {
        // Found by the same class-name tag used when showing; nothing happens when it is absent.
        InformationBirthdayDialog2 fragment = (InformationBirthdayDialog2) getChildFragmentManager().findFragmentByTag(InformationBirthdayDialog2.class.getName());
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    @Override
    public void showSexDialog() {
        InformationSexDialog dialog = new InformationSexDialog();
        // The sex dialog's layout binds directly to this view model.
        dialog.setViewModel(getViewModel());
        dialog.show(getChildFragmentManager(), InformationSexDialog.class.getName());
    }

    @Override
    public void dismissSexDialog() {
        InformationSexDialog fragment = (InformationSexDialog) getChildFragmentManager().findFragmentByTag(InformationSexDialog.class.getName());
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    @Override
    public void showBirthplaceDialog() {
        InformationBirthplaceDialog2 dialog = new InformationBirthplaceDialog2();
        // Birthplace choices go to the view model's birthplace handler.
        dialog.setViewModel(getViewModel());
        dialog.show(getChildFragmentManager(), InformationBirthplaceDialog2.class.getName());
    }

    @Override
    public void dismissBirthplaceDialog() {
        InformationBirthplaceDialog2 fragment = (InformationBirthplaceDialog2) getChildFragmentManager().findFragmentByTag(InformationBirthplaceDialog2.class.getName());
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    @Override
    public void showResidenceDialog() {
        InformationResidenceDialog dialog = new InformationResidenceDialog();
        // Residence choices go to the view model's address handler.
        dialog.setViewModel(getViewModel());
        dialog.show(getChildFragmentManager(), InformationResidenceDialog.class.getName());
    }

    @Override
    public void dismissResidenceDialog() {
        InformationResidenceDialog fragment = (InformationResidenceDialog) getChildFragmentManager().findFragmentByTag(InformationResidenceDialog.class.getName());
        if (fragment != null) {
            fragment.dismiss();
        }
    }

}
