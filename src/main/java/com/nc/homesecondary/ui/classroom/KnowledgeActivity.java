/*
 * Opens a knowledge item passed in the intent, titles the bar with it and hands its title and main
 * content to the class-page fragment.
 */
package com.nc.homesecondary.ui.classroom;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.core.bean.ClassInfoBean;
import com.core.bean.KnowledgeBean;
import com.nc.homesecondary.R;

/**
 * A piece of everyday knowledge, shown like a class (ClassRoomWebActivity): its title in the bar,
 * its main content rendered by ClassRoomFragment.
 */
@Route(path = "/secondary/aty/knowledge")
public class KnowledgeActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_knowledge);

    // The intent must carry "key_knowledge_data".
    KnowledgeBean.DataBean knowledge = getIntent().getParcelableExtra("key_knowledge_data");

    final ActionBar actionBar = getSupportActionBar();
    if (null != actionBar) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      // The title is only set when the theme provides an action bar.
      actionBar.setTitle(knowledge.title);
    }

    // The class fragment takes a class bean, so the knowledge's title and main content are copied
    // into a new one and no other class field is filled.
    ClassInfoBean.DataBean content = new ClassInfoBean.DataBean();
    content.title = knowledge.title;
    content.content = knowledge.maincontent;
    FragmentUtils.showFragment(getSupportFragmentManager(),
        ClassRoomFragment.class,
        R.id.container,
        false,
        null,
        ClassRoomFragment.newInstance(content));
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Up closes this screen instead of navigating to a parent activity; returning true marks the
    // event handled.
    finish();
    return true;
  }
}
