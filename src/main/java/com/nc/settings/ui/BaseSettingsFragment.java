/*
 * Base for settings screens: a subclass builds its view in createContentView and calls
 * setTitleText there, then onCreateView styles the support action bar with that title. Navigation
 * calls made on the fragment are forwarded to the host activity, which onAttach casts to
 * AppCompatActivity and SettingsNavigator, so the host must be both. The forwarding only works
 * between onAttach and onDetach, while listener is set.
 */
package com.nc.settings.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.BaseFragment;
import com.nc.settings.R;


public abstract class BaseSettingsFragment extends BaseFragment implements SettingsNavigator {
	/**
	 * Host activity captured in onAttach and cleared in onDetach; every SettingsNavigator method
	 * here delegates to it.
	 */
	SettingsNavigator listener;
	private   String  title = "";
	ActionBar actionBar;
	
	/**
	 * Does nothing when the host has no support action bar; the title is read here, so
	 * setTitleText must have run first.
	 */
	protected void setupActionBar() {
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.colorPrimary)));
			actionBar.setHomeAsUpIndicator(R.drawable.title_back_light);
			actionBar.setTitle(title);
		}
	}
	
	@Override
	public void checkUpdate() {
		listener.checkUpdate();
	}
	
	@Override public void navigateToLogin() {
		listener.navigateToLogin();
	}
	
	@Override
	public void onNotificationToggled(boolean result, boolean newState) {
		listener.onNotificationToggled(result, newState);
	}
	
	@Override
	public void onPasswordModified(String oldPasswrod, String newPassword) {
		listener.onPasswordModified(oldPasswrod, newPassword);
	}
	
	@Override
	public void exitSettings() {
		listener.exitSettings();
	}
	
	public void setTitleText(String text) {
		title = text;
	}
	
	@Override
	public void openFeedback() {
		listener.openFeedback();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		actionBar = ((AppCompatActivity) context).getSupportActionBar();
		listener = (SettingsNavigator) context;
	}
	
	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = createContentView(inflater, container, savedInstanceState);
		// Runs after createContentView so the title set there is the one shown.
		setupActionBar();
		return view;
	}
	
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return null;
	}
	
	@Override public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	@Override
	public void openModifyPassword() {
		listener.openModifyPassword();
	}
}
