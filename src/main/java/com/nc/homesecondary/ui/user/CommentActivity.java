/*
 * Hosts CommentFragment for one order. The order comes from the launch intent and is passed on as
 * the fragment's arguments. The caller learns the outcome through onActivityResult.
 */
package com.nc.homesecondary.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.common.utils.FragmentUtils;
import com.core.bean.OrderList;
import com.nc.homesecondary.R;

public class CommentActivity extends AppCompatActivity {

	/**
	 * The order travels as a Parcelable extra. CommentFragment sets RESULT_OK on a successful
	 * post, which reaches the caller under requestCode.
	 */
	public static void start(Activity activity, OrderList.DataBean data, int requestCode){
		Intent intent = new Intent(activity, CommentActivity.class);
		intent.putExtra(EXTRA_DATA_KEY, data);
		activity.startActivityForResult(intent, requestCode);
	}

	private static final String EXTRA_DATA_KEY = "extra_data";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("发表评价");
		}
		OrderList.DataBean order = getIntent().getParcelableExtra(EXTRA_DATA_KEY);

		// The fragment is added only on a fresh start; after recreation, the fragment manager
		// restores it along with its arguments.
		if (savedInstanceState == null) {
			FragmentUtils.addFragment(getSupportFragmentManager(), CommentFragment.class, R.id.container
					,false,null, CommentFragment.createArguments(order));
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}
}
