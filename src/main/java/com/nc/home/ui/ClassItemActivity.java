/*
 * Screen for one classroom type: it reads the RecordBean passed as "key_class_id", shows that
 * type's title in the action bar with an up arrow, and hosts ClassItemFragment with the type's id.
 */
package com.nc.home.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.core.bean.ClassroomTypeBean;
import com.nc.home.R;

@Route(path = "/home/aty/ClassItemActivity")
public class ClassItemActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_item);
		ActionBar actionBar = getSupportActionBar();
		// The extra must be present; if it is null, reading recordBean.id for the fragment
		// arguments throws NullPointerException.
		ClassroomTypeBean.DataBean.RecordBean recordBean = getIntent().getParcelableExtra("key_class_id");
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(recordBean.title);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		FragmentUtils.showFragment(getSupportFragmentManager(), ClassItemFragment.class, R.id.container, false, null,
				ClassItemFragment.newArguments(recordBean.id));

	}

	@Override
	public boolean onSupportNavigateUp() {
		// The up arrow acts exactly like the back button.
		onBackPressed();
		return true;
	}
}
