/*
 * Second step of the profile flow: its arguments carry the token and name, the title view
 * highlights 3 remaining steps, and the menu hook restyles the action bar with false and an empty
 * title.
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
import com.nc.user.databinding.StepSecondFragmentBinding;

public class StepSecondFragment extends BaseStepFragment {
    StepSecondFragmentBinding binding;

    public static Bundle createArguments(String token, String name) {
        // Sized for exactly the two entries put below.
        Bundle b = new Bundle(2);
        b.putString(tokenKey, token);
        b.putString(nameKey, name);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = StepSecondFragmentBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        binding.setViewModel(getViewModel());
        // Here the count sits in titleView, whereas the other steps write it to their own
        // remaining-steps views.
        TextHighlighter.highlight(binding.titleView, "\u5269\u4f59", "3", "\u6b65\uff0c\u5373\u53ef\u83b7\u5f97\u7ed3\u679c", 0xffd15904);

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setActionBarStyle(false, "");
    }


}
