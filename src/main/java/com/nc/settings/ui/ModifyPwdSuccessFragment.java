/*
 * Shown after a password change succeeds: its confirm view finishes the host activity, and its
 * up-button handler does the same instead of passing the item on.
 */
package com.nc.settings.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.nc.settings.R;


public class ModifyPwdSuccessFragment extends BaseSettingsFragment {
	@Override public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setTitleText("修改密码");
		View view = inflater.inflate(R.layout.frag_modify_pwd_success, container, false);
		bindViews(view);
		return view;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// 绑定控件,绑定点击事件
	private void bindViews(View view) {
		((TextView) view.findViewById(R.id.confirmSuccess)).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Finishing runs SettingsActivity.finish, which puts modify_type 2 and both
				// passwords into the result.
				getActivity().finish();
			}
		});
	}
}
