/*
 * Backs the password change form through data binding: the three observable fields hold user
 * input, and submitPasswordChange checks them in order, showing one toast for the first failure
 * and stopping. When all checks pass and a user id is stored, it calls the update API on an IO
 * thread and handles the reply on the main thread, toggling loading around the request. On success
 * it reports the old and new passwords to the navigator set through setNavigator.
 */
package com.nc.settings.ui;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;

import app.api.ApiClient;
import com.common.BaseBeanObserver;
import com.common.app.UserInfoRegister;
import com.common.utils.PasswordUtils;
import com.common.utils.ToastUtils;
import com.core.bean.UpdatePasswordBean;

import com.nc.settings.R;
import io.reactivex.disposables.Disposable;

public class ModifyPwdViewModel extends BaseObservable {
	public ObservableField<String> oldPassword = new ObservableField<>();
	public ObservableField<String> newPassword = new ObservableField<>();
	public ObservableField<String> confirmPassword = new ObservableField<>();
	/**
	 * Set true when the request is subscribed and false in onFinish.
	 */
	public final ObservableBoolean loading = new ObservableBoolean();
	private SettingsNavigator navigator;
	private Context appContext;
	
	public ModifyPwdViewModel(Context context) {
		// Only the application context is kept, not the activity that created this object.
		appContext = context.getApplicationContext();
	}
	
	public void submitPasswordChange() {
		final String oldPwd = oldPassword.get();
		final String newPwd = newPassword.get();
		final String confirmPwd = confirmPassword.get();
		
		if (TextUtils.isEmpty(oldPwd)) { // 旧密码验证
			ToastUtils.show("请输入旧密码");
			return;
		}
		
		if (TextUtils.isEmpty(newPwd)) { // 新密码验证
			ToastUtils.show("请输入新密码");
			return;
		}
		
		if (TextUtils.isEmpty(confirmPwd)) { // 确认新密码验证
			ToastUtils.show("请再次输入新密码");
			return;
		}
		
		// Format is checked after all three fields are filled and before the match check, so an
		// invalid new password reports the format error even if the two entries differ.
		if (!PasswordUtils.isValidPassword(newPwd)) {
			ToastUtils.show(appContext.getString(R.string.login_invalid_password));
			return;
		}
		
		// 两次输入的新密码不一致
		if (!newPwd.equals(confirmPwd)) {
			ToastUtils.show("两次新密码请输入一致");
			return;
		}
		
		final String userId = new UserInfoRegister(appContext).getUserId();
		// With no stored user id the method returns without a toast or request.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		
		ApiClient.getService().updatePassword(userId, oldPwd, newPwd, confirmPwd)
		         .subscribeOn(io.reactivex.schedulers.Schedulers.io())
		         .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
		         .subscribe(new BaseBeanObserver<UpdatePasswordBean>() {
			         @Override
			         public void onFailure(UpdatePasswordBean bean) {
				         ToastUtils.show(bean.message);
			         }
			
			         @Override public void onSubscribe(Disposable d) {
				         loading.set(true);
			         }
			
			         @Override public void onFinish() {
				         loading.set(false);
			         }
			
			         @Override
			         public void onSuccess(UpdatePasswordBean bean) {
				         // 密码修改成功
				         notifyPasswordChanged(oldPwd, newPwd);
			         }
		         });
	}
	
	void setNavigator(SettingsNavigator navigator) {
		this.navigator = navigator;
	}
	
	private void notifyPasswordChanged(String oldPwd, String newPwd) {
		if (navigator != null) {
			navigator.onPasswordModified(oldPwd, newPwd);
		}
	}
	
	
}
