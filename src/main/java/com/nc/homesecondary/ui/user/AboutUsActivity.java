/*
 * Shows AboutUsFragment in R.id.container below an action bar with an up arrow and a fixed title.
 * The route annotation lets ARouter open it by path.
 */
package com.nc.homesecondary.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

/**
 * 关于我们
 */
@Route(path = "/secondary/aty/AboutUsActivity")
public class AboutUsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("关于我们");
		}

		// After recreation, the fragment manager restores the fragment itself, so adding it again
		// would duplicate it.
		if (savedInstanceState == null) {
			FragmentUtils.addFragment(getSupportFragmentManager(), AboutUsFragment.class, R.id.container);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}
}
