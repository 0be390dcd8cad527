/*
 * Third step of the profile flow: its arguments add sex, stored as an int, to the token and name,
 * and the remaining-steps line highlights 2.
 */
package com.nc.user.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.utils.TextHighlighter;
import com.nc.user.databinding.FragmentStepThirdBinding;

public class StepThirdFragment extends BaseStepFragment {
    FragmentStepThirdBinding binding;

    public static Bundle createArguments(String token, String name, int sex) {
        Bundle b = new Bundle(3);
        b.putString(tokenKey, token);
        b.putString(nameKey, name);
        b.putInt(sexKey, sex);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Base view creation runs first, as in the fourth, fifth and confirm steps; its returned
        // view is not used.
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentStepThirdBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        binding.setViewModel(getViewModel());
        // Same arguments as the other steps apart from the count.
        TextHighlighter.highlight(binding.remainingSteps, "\u5269\u4f59", "2", "\u6b65\uff0c\u5373\u53ef\u83b7\u5f97\u7ed3\u679c", 0xffd15904);

        return binding.getRoot();
    }
}
