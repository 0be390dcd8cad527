/*
 * Fourth step of the profile flow: its arguments add the birthday to the token, name and sex, and
 * the remaining-steps line highlights 1.
 */
package com.nc.user.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.utils.TextHighlighter;
import com.nc.user.databinding.FragmentStepFourthBinding;

public class StepFourthFragment extends BaseStepFragment {
    FragmentStepFourthBinding binding;

    public static Bundle createArguments(String token, String name, int sex, String birthday) {
        Bundle b = new Bundle(4);
        b.putString(tokenKey, token);
        b.putString(nameKey, name);
        b.putInt(sexKey, sex);
        b.putString(birthdayKey, birthday);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view creation runs first; its returned view is discarded in favour of this
        // binding's root.
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentStepFourthBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        binding.setViewModel(getViewModel());
        // 1 is the last count in the 4, 3, 2, 1 sequence kept by the first to fourth steps; the
        // fifth and confirm steps show no count.
        TextHighlighter.highlight(binding.remainingStepsView, "\u5269\u4f59", "1", "\u6b65\uff0c\u5373\u53ef\u83b7\u5f97\u7ed3\u679c", 0xffd15904);

        return binding.getRoot();
    }
}
