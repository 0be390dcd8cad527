/*
 * Final step of the profile flow: it packs all six collected values into arguments and shows them
 * through the shared step view model. The title is the view model's birthday followed by a fixed
 * suffix, and the up arrow follows the view model's hideHomeAsUp flag.
 */
package com.nc.user.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nc.user.databinding.StepConfirmFragmentBinding;

public class StepConfirmFragment extends BaseStepFragment {
    StepConfirmFragmentBinding binding;

    public static Bundle createArguments(String token, String name, int sex, String birthday, String birthplace, String residence) {
        Bundle b = new Bundle(6);
        b.putString(tokenKey, token);
        b.putString(nameKey, name);
        b.putInt(sexKey, sex);
        b.putString(birthdayKey, birthday);
        b.putString(birthplaceKey, birthplace);
        b.putString(residenceKey, residence);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = StepConfirmFragmentBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        // Set once here; nothing in this class updates the title after the view is created.
        binding.titleText.setText(getViewModel().birthday + "\uff08\u9633\u5386\uff09");
        binding.setViewModel(getViewModel());
        return binding.getRoot();
    }

    @Override
    void setActionBarStyle(boolean show, String title) {
        super.setActionBarStyle(show, title);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!getViewModel().hideHomeAsUp.get());
        }
    }
}
