/*
 * Entry step of the profile flow: only the token goes into its arguments, and the layout shows the
 * remaining-steps line with 4 highlighted.
 */
package com.nc.user.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.utils.TextHighlighter;
import com.nc.user.databinding.FragmentStepFirstBinding;

public class StepFirstFragment extends BaseStepFragment {
    FragmentStepFirstBinding binding;

    public static Bundle createArguments(String token) {
        Bundle b = new Bundle(1);
        b.putString(tokenKey, token);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentStepFirstBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        binding.setViewModel(getViewModel());
        // The middle value counts down through the steps: 4 here, then 3, 2 and 1 in the second,
        // third and fourth steps.
        TextHighlighter.highlight(binding.remainingStepsView, "\u5269\u4f59", "4", "\u6b65\uff0c\u5373\u53ef\u83b7\u5f97\u7ed3\u679c", 0xffd15904);
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Called when the menu is created, with false and an empty title for this step's action
        // bar.
        setActionBarStyle(false, "");
    }

}
