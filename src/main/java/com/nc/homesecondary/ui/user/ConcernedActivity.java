/*
 * Hosts ConcernedFragment in R.id.container below an action bar with an up arrow and a fixed
 * title. The route annotation makes it reachable by path.
 */
package com.nc.homesecondary.ui.user;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/ConcernedActivity")
public class ConcernedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_concerned);
		ActionBar supportActionBar = getSupportActionBar();
		if(supportActionBar!=null){
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayShowTitleEnabled(true);
			supportActionBar.setTitle("我的关注");
		}
		// The fragment is added only on a fresh start, so recreation does not create a second
		// copy.
		if (savedInstanceState == null) {
			FragmentUtils.addFragment(getSupportFragmentManager(),ConcernedFragment.class,R.id.container);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}
}
