/*
 * Hosts the settings fragments in R.id.container and implements SettingsNavigator, so fragment and
 * view model actions end up here. modifyType records the outcome (2 after a password change, 3 on
 * exit, 0 otherwise), and finish turns a nonzero value into a RESULT_OK intent with modify_type,
 * plus both passwords for 2. modifyType and the passwords are saved in onSaveInstanceState and
 * restored in onCreate so the result survives recreation. Update checks run through a lazily made
 * UpdatePresenter and report back through UpdateCallback.
 */
package com.nc.settings.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.common.BaseActivity;
import com.common.app.UpdatePresenter;
import com.common.app.UserInfoRegister;
import com.common.app.aidl.UpdateCallback;
import com.common.app.aidl.VersionInfo;
import com.common.utils.FragmentUtils;
import com.common.utils.ToastUtils;
import com.nc.settings.R;

@Route(path = "/settings/aty/setting")
public class SettingsActivity extends BaseActivity implements SettingsNavigator, UpdateCallback {
	public static final String VIEWMODEL_TAG = "SETTINGS_VIEWMODEL_TAG";
	public static final String TYPE_FEEDBACK = "feedback";
	public static final String TYPE_PERSONAL_DATA = "personal_data";
	public static final String TYPE_MODIFY_PASSWORD = "modify_password";
	private static final int REQUEST_LOGIN = 1;
	private static final String TAG = SettingsActivity.class.getName();
	private static final String KEY_SAVED_TYPE = TAG + ".saved_type";
	private static final String KEY_SAVED_OLD_PASSWORD = TAG + ".saved_old_password_if_modify_success";
	private static final String KEY_SAVED_NEW_PASSWORD = TAG + ".saved_new_password_if_modify_success";
	private String oldPassword;
	private String newPassword;
	
	private UpdatePresenter presenter;
	/**
	 * Read by finish; a login result is reported as 1 directly in onActivityResult instead of
	 * through this field.
	 */
	public int modifyType = 0;
	
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (Build.VERSION.SDK_INT >= 21) {
				actionBar.setElevation(0f);
			}
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	@Override
	public void checkUpdate() {
		// Created on the first check and reused; onDestroy detaches it.
		if (presenter == null) {
			presenter = new UpdatePresenter(this, ToastUtils.getLoadingDialog(), this);
		}
		presenter.check();
	}
	
	@Override
	public void navigateToLogin() {
		// Opens login through ARouter for a result with REQUEST_LOGIN, passing login type 2 and
		// the stored user id; the reply arrives in onActivityResult.
		ARouter.getInstance().build("/user/aty/login")
		       .withInt("extra_login_type", 2)
		       .withString("extra_information_token", new UserInfoRegister(this).getUserId())
		       .navigation(this, REQUEST_LOGIN);
		
	}
	
	@Override
	public void onNotificationToggled(boolean result, boolean newState) {
		if (result) {
			ToastUtils.show(newState ? "已开启" : "已关闭");
		}
	}
	
	@Override
	public void onPasswordModified(String oldPwd, String newPwd) {
		// popBackStack throws once state is saved, so then nothing happens here: no success screen
		// and modifyType stays as it was.
		if (!getSupportFragmentManager().isStateSaved()) {
			// Clears every back stack entry so back from the success screen cannot return to the
			// password form.
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			oldPassword = oldPwd;
			newPassword = newPwd;
			modifyType = 2;
			FragmentUtils.replace(getSupportFragmentManager(), ModifyPwdSuccessFragment.class, R.id.container);
		}
	}
	
	@Override
	public void exitSettings() {
		modifyType = 3;
		finish();
	}
	
	@Override
	public void finish() {
		// Example: after a password change modifyType is 2, so the result holds modify_type 2 and
		// both passwords; with 0 no result is set here.
		if (modifyType != 0) {
			Intent intent = new Intent();
			intent.putExtra("modify_type", modifyType);
			if (modifyType == 2) {
				intent.putExtra("modify_type_modify_success_old_password", oldPassword);
				intent.putExtra("modify_type_modify_success_new_password", newPassword);
			}
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
	
	@Override
	public void openFeedback() {
		FragmentUtils.replace(getSupportFragmentManager(), FeedbackFragment.class, R.id.container, TYPE_FEEDBACK);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful login result is passed on with modify_type 1 added; super.finish bypasses
		// this class's finish so modifyType cannot overwrite it, and null data closes the activity
		// without setting a result.
		if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN) {
			if (data != null) {
				data.putExtra("modify_type", 1);
				setResult(RESULT_OK, data);
			}
			super.finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		getSupportFragmentManager().popBackStackImmediate();
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			modifyType = savedInstanceState.getInt(KEY_SAVED_TYPE);
			oldPassword = savedInstanceState.getString(KEY_SAVED_OLD_PASSWORD);
			newPassword = savedInstanceState.getString(KEY_SAVED_NEW_PASSWORD);
		}
		setContentView(R.layout.activity_settings);
		initActionBar();
		// On a fresh start the main settings fragment is added; after recreation the fragment
		// manager restores the existing ones.
		if (savedInstanceState == null) {
			FragmentUtils.replace(getSupportFragmentManager(), SettingsFragment.class, R.id.container);
		}
	}
	
	@Override protected void onDestroy() {
		if (presenter != null) {
			presenter.detach();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// 在onCreate中接收数据，在onSaveInstance中保存数据
	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_SAVED_TYPE, modifyType);
		outState.putString(KEY_SAVED_OLD_PASSWORD, oldPassword);
		outState.putString(KEY_SAVED_NEW_PASSWORD, newPassword);
	}
	
	@Override
	public void openModifyPassword() {
		FragmentUtils.replace(getSupportFragmentManager(), ModifyPwdFragment.class, R.id.container, TYPE_MODIFY_PASSWORD);
	}
	
	@Override
	public void onVersionChecked(VersionInfo versionInfo) {
		if (!versionInfo.showUpdateDialog(this)) {
			ToastUtils.show(R.string.app_update_check_newest);
		}
	}
	
	@Override
	public void onUpdateError() {
		ToastUtils.show(R.string.app_update_check_error);
	}
}
