/*
 * Main settings screen: binds a new SettingsViewModel, whose navigator is this fragment, to the
 * layout and passes user flips of the receive-order switch to it.
 */
package com.nc.settings.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.nc.settings.binding.FragmentSettingsBinding;

public class SettingsFragment extends BaseSettingsFragment {
	private FragmentSettingsBinding binding;
	
	@Nullable
	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setTitleText("设置");
		binding = FragmentSettingsBinding.inflate(inflater, container, false);
		binding.setFragment(this);
		final SettingsViewModel viewModel = new SettingsViewModel(getActivity().getApplicationContext());
		viewModel.setNavigator(this);
		binding.setViewModel(viewModel);
		
		binding.switchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isPressed filters out changes made in code such as setChecked calls, so only
				// touch-driven flips send a request.
				if (buttonView.isPressed()) {
					viewModel.toggleReceiveOrder(isChecked);
				}
			}
		});
		return binding.getRoot();
	}
}
