/*
 * Runs one step of the profile-entry flow on a StepViewModel, seeded from fragment arguments and
 * edited through picker dialogs. onCreate connects the view model to this fragment as both
 * LoginView and ViewCallback, subscribes to its errorMessage for toasts, and fills name, sex,
 * birthday, birthplace and residence from the arguments bundle. Each show method opens a picker in
 * the child fragment manager, tagged with the dialog's class name and given the view model. The
 * matching dismiss method finds the dialog again by that tag. After recreation, createContentView
 * gives restored dialogs the view model again before the view is built.
 */
package com.nc.user.ui.login;

import android.databinding.Observable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.utils.ToastUtils;
import com.nc.user.R;
import com.nc.user.bindingadapter.ViewCallback;
import com.nc.user.ui.login.viewmodel.StepViewModel;

import java.util.List;

public class BaseStepFragment extends BaseLoginFragment<StepViewModel> implements LoginView {

    /**
     * The fully qualified class name is used as a prefix so the argument keys cannot collide, e.g.
     * tokenKey becomes "com.nc.user.ui.login.BaseStepFragment.token".
     */
    private static final String className2 = BaseStepFragment.class.getName();

    /**
     * Argument keys for the token and the initial profile values; createViewModel and onCreate
     * read them.
     */
    static final String tokenKey = className2 + ".token";
    protected static final String nameKey = className2 + ".name";
    protected static final String sexKey = className2 + ".sex";
    protected static final String birthdayKey = className2 + ".birthday";
    protected static final String birthplaceKey = className2 + ".birthplace";
    protected static final String residenceKey = className2 + ".residence";

    /**
     * Shows a toast whenever the view model's errorMessage changes. It is added in onCreate and
     * removed in onDestroy.
     */
    private Observable.OnPropertyChangedCallback observableCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Reads the current errorMessage value on every change notification and shows it as a
            // toast.
            ToastUtils.show(((StepViewModel) getViewModel()).errorMessage.get());
        }
    };

    @Override
    protected StepViewModel createViewModel() {
        // With no arguments the view model gets an empty token. If arguments exist but have no
        // token entry, getString returns null instead.
        return new StepViewModel(getContext(), getArguments() == null ? "" : getArguments().getString(tokenKey));
    }

    @Override
    void setActionBarStyle(boolean transparent, String title) {
        // The transparent branch matches the base style. The other branch swaps the bar for a
        // custom "previous step" view.
        if (actionBar != null) {
            if (transparent) {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), com.nc.user.R.color.colorPrimary)));
                actionBar.setHomeAsUpIndicator(R.drawable.back);
            } else {
                // The custom view fills the whole bar. Because title, home and up display are all
                // switched off, only this view and the white background remain visible, so the
                // title set below is not shown in this branch.
                actionBar.setCustomView(View.inflate(getContext(), R.layout.include_previous_step, null), new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                TextView tv = (TextView) actionBar.getCustomView().findViewById(R.id.previous_step);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "previous step" text behaves like the back key by going through the
                        // activity's own back handling.
                        getActivity().onBackPressed();
                    }
                });
            }
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view and the callback are connected before the init calls, so any reaction to the
        // seeded values already has a target.
        getViewModel().setView(this);
        getViewModel().setCallback((ViewCallback) this);
        ((StepViewModel) getViewModel()).errorMessage.addOnPropertyChangedCallback(observableCallback);

        // Falls back to an empty Bundle, so every read below returns null or its default instead
        // of failing on missing arguments.
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        getViewModel().initName(bundle.getString(BaseStepFragment.nameKey));
        // Sex is stored as an int. 0 or a missing key means male, and any other value (for example
        // 1) passes false to initMale.
        getViewModel().initMale(bundle.getInt(BaseStepFragment.sexKey, 0) == 0);
        getViewModel().initBirthday(bundle.getString(BaseStepFragment.birthdayKey));
        getViewModel().initBirthplace(bundle.getString(BaseStepFragment.birthplaceKey));
        getViewModel().initResidence(bundle.getString(BaseStepFragment.residenceKey));
    }

    @Override
    public void onDestroy() {
        ((StepViewModel) getViewModel()).errorMessage.removeOnPropertyChangedCallback(observableCallback);
        // The listener is removed before super.onDestroy, matching the add in onCreate, so no
        // toast fires after this fragment is gone.
        super.onDestroy();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restored dialogs must have the view model before the content view is built and they
        // start handling input.
        attachViewModelToDialogs();
        return super.createContentView(inflater, container, savedInstanceState);
    }

    // Dialogs restored by the fragment manager have no view model yet; hand it back to them.
    private void attachViewModelToDialogs() {
        // Every child fragment is cast to DialogFragment, so this loop assumes all children are
        // dialogs. Null entries are skipped, and only ViewModelAware ones are given the view
        // model.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();

        for (int i = 0; i < fragmentList.size(); i++) {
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
        // A new dialog is created on each call and given the view model before show, so its
        // selection callback has a target.
        InformationBirthdayDialog2 dialog = new InformationBirthdayDialog2();
        dialog.setViewModel(getViewModel());
        // The class name is used as the tag so dismissBirthdayDialog can find this instance.
        dialog.show(getChildFragmentManager(), InformationBirthdayDialog2.class.getName());
    }

    @Override
    public void dismissBirthdayDialog() {
        // Null when the dialog was never shown or has already been removed, in which case nothing
        // happens.
        InformationBirthdayDialog2 fragment = (InformationBirthdayDialog2) getChildFragmentManager().findFragmentByTag(InformationBirthdayDialog2.class.getName());
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    @Override
    public void showSexDialog() {
        // Same pattern as the birthday picker: new instance, view model first, class name as tag.
        InformationSexDialog dialog = new InformationSexDialog();
        dialog.setViewModel(getViewModel());
        dialog.show(getChildFragmentManager(), InformationSexDialog.class.getName());
    }

    @Override
    public void dismissSexDialog() {
        // No-op when no sex dialog is currently tagged in the child manager.
        InformationSexDialog fragment = (InformationSexDialog) getChildFragmentManager().findFragmentByTag(InformationSexDialog.class.getName());
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    @Override
    public void showBirthplaceDialog() {
        // The birthplace picker sends its choice to the view model's birthplace handler.
        InformationBirthplaceDialog2 dialog = new InformationBirthplaceDialog2();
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
        // The residence picker subclasses the birthplace picker but sends its choice to the
        // address handler instead.
        InformationResidenceDialog dialog = new InformationResidenceDialog();
        dialog.setViewModel(getViewModel());
        dialog.show(getChildFragmentManager(), InformationResidenceDialog.class.getName());
    }

    @Override
    public void dismissResidenceDialog() {
        // Looked up by the residence class name, so the birthplace dialog's tag never matches
        // here.
        InformationResidenceDialog fragment = (InformationResidenceDialog) getChildFragmentManager().findFragmentByTag(InformationResidenceDialog.class.getName());
        if (fragment != null) {
            fragment.dismiss();
        }
    }

}
