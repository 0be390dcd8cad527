/*
 * Hosts ClassRoomFragment for one classroom passed in the intent, shows the classroom title in the
 * action bar, and closes when the up arrow is pressed.
 */
package com.nc.homesecondary.ui.classroom;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.core.bean.ClassInfoBean;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/classroom")
public class ClassRoomWebActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_knowledge);

    final ActionBar actionBar = getSupportActionBar();

    // The intent must carry this extra, because both the title and the fragment argument use it.
    ClassInfoBean.DataBean classroom = getIntent().getParcelableExtra("key_classroom_data");

    if (null != actionBar) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(classroom.title);
    }

    // The fragment gets the bundle from ClassRoomFragment.newInstance, which it reads in its own
    // onCreate.
    FragmentUtils.showFragment(getSupportFragmentManager(),
        ClassRoomFragment.class,
        R.id.container,
        false,
        null,
        ClassRoomFragment.newInstance(classroom));
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

}
