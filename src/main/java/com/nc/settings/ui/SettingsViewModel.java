/*
 * Exposes settings screen state as observable fields, filled once in the constructor from
 * UserInfoRegister, and turns click handlers into SettingsNavigator calls that are skipped while
 * no navigator is set. toggleReceiveOrder sends the new receive-order status to the server on an
 * IO thread and updates the fields and the stored status on the main thread.
 */
package com.nc.settings.ui;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import app.api.ApiClient;
import com.common.BaseBeanObserver;
import com.common.app.AppUtils;
import com.common.app.UserInfoRegister;
import com.core.bean.ChangeReceiveOrderStatusBean;

import io.reactivex.disposables.Disposable;

public class SettingsViewModel extends BaseObservable {
	public ObservableField<String> phone = new ObservableField<>();
	public ObservableField<String> versionText = new ObservableField<>();
	public ObservableField<String> receiveStatusText = new ObservableField<>();
	public ObservableBoolean receiveOrderEnabled = new ObservableBoolean();
	public ObservableBoolean loading = new ObservableBoolean();
	public ObservableBoolean isCertified = new ObservableBoolean();
	private UserInfoRegister userInfo;
	
	private SettingsNavigator navigator;
	
	public SettingsViewModel(Context context) {
		Context appContext = context.getApplicationContext();
		userInfo = new UserInfoRegister(appContext);
		phone.set(userInfo.getPhone());
		versionText.set("V" + AppUtils.getVersionName(appContext));
		// Status 0 means receiving is on: the text and the switch flag both derive from it, and
		// any other value counts as off.
		receiveStatusText.set(userInfo.getReceiveOrderStatus() == 0 ? "(已开启)" : "(已关闭)");
		receiveOrderEnabled.set(userInfo.getReceiveOrderStatus() == 0);
		// Only a certify status of 1 counts as certified.
		isCertified.set(userInfo.getCertifyStatus() == 1);
	}
	
	public void onLoginClicked() {
		if (navigator != null) {
			navigator.navigateToLogin();
		}
	}
	
	public void onBackClicked() {
		if (navigator != null) {
			navigator.exitSettings();
		}
	}
	
	public void onFeedbackClicked() {
		if (navigator != null) {
			navigator.openFeedback();
		}
	}
	
	public void onModifyPasswordClicked() {
		if (navigator != null) {
			navigator.openModifyPassword();
		}
	}
	
	void setNavigator(SettingsNavigator navigator) {
		this.navigator = navigator;
	}
	
	public void onCheckUpdateClicked() {
		if (navigator != null) {
			navigator.checkUpdate();
		}
	}
	
	void toggleReceiveOrder(final boolean enabled) {
		// Sends "0" when enabling and "1" when disabling, the same codes stored in
		// UserInfoRegister on success.
		ApiClient.getService().changeReceiveOrderStatus(userInfo.getUserId(), enabled ? "0" : "1")
		         .subscribeOn(io.reactivex.schedulers.Schedulers.io())
		         .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
		         .subscribe(new BaseBeanObserver<ChangeReceiveOrderStatusBean>() {
			         @Override public void onFailure(ChangeReceiveOrderStatusBean bean) {
				         super.onFailure(bean);
				         // Sets the switch flag back to the value it had before the flip, since
				         // the server status did not change.
				         receiveOrderEnabled.set(!enabled);
			         }
			
			         @Override public void onSubscribe(Disposable d) {
				         loading.set(true);
			         }
			
			         @Override
			         public void onSuccess(ChangeReceiveOrderStatusBean changeReceiveOrderStatusBean) {
				         super.onSuccess(changeReceiveOrderStatusBean);
				         receiveOrderEnabled.set(enabled);
				         receiveStatusText.set(enabled ? "(已开启)" : "(已关闭)");
				         // Example: enabling stores 0, so a later SettingsViewModel starts with
				         // the switch on and the status-0 text.
				         userInfo.setReceiveOrderStatus(enabled ? 0 : 1);
				         if (navigator != null) {
					         // result is always true here; failures never call
					         // onNotificationToggled, so the host only shows a toast after
					         // success.
					         navigator.onNotificationToggled(true, enabled);
				         }
			         }
			
			         @Override
			         public void onFinish() {
				         super.onFinish();
				         loading.set(false);
			         }
		         });
	}
}
