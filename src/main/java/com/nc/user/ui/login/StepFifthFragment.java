/*
 * Fifth step of the profile flow: its arguments carry everything from the fourth step plus the
 * birthplace, and the layout binds to the shared step view model.
 */
package com.nc.user.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nc.user.databinding.FragmentStepFifthBinding;

public class StepFifthFragment extends BaseStepFragment {
    FragmentStepFifthBinding binding;

    /**
     * The bundle is sized for its five entries; sex is stored as an int and the rest as strings.
     */
    public static Bundle createArguments(String token, String name, int sex, String birthday, String birthplace) {
        Bundle b = new Bundle(5);
        b.putString(tokenKey, token);
        b.putString(nameKey, name);
        b.putInt(sexKey, sex);
        b.putString(birthdayKey, birthday);
        b.putString(birthplaceKey, birthplace);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentStepFifthBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        binding.setViewModel(getViewModel());

        return binding.getRoot();
    }
}
