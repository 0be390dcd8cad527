/*
 * Navigation and result callbacks that settings view models call, implemented by SettingsActivity
 * and relayed by BaseSettingsFragment.
 */
package com.nc.settings.ui;

public interface SettingsNavigator {
	void navigateToLogin();
	
	void onNotificationToggled(boolean result, boolean newState);
	
	void onPasswordModified(String oldPassword, String newPassword);
	
	void openFeedback();
	
	void openModifyPassword();
	
	void exitSettings();
	
	void checkUpdate();
}
