/*
 * Password change screen: inflates the data-binding layout and gives it this fragment and a new
 * ModifyPwdViewModel whose navigator is this fragment, so a successful change travels through
 * BaseSettingsFragment to the host activity.
 */
package com.nc.settings.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nc.settings.binding.FragModifyPwdBinding;

public class ModifyPwdFragment extends BaseSettingsFragment {
	private FragModifyPwdBinding binding;
	
	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = FragModifyPwdBinding.inflate(inflater, container, false);
		binding.setFragment(this);
		ModifyPwdViewModel modifyPwd = new ModifyPwdViewModel(getActivity().getApplicationContext());
		modifyPwd.setNavigator(this);
		binding.setViewModel(modifyPwd);
		setTitleText("修改密码");
		return binding.getRoot();
	}
}
