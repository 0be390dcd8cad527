/*
 * Shows a two-tab message screen in which a ViewPager holds a system-message fragment and an
 * official-notice fragment, with a PagerSlidingTabStrip bound to it. The tabs are built in
 * onCreate from three parallel arrays (keys, titles, fragment classes) whose order sets each tab's
 * position. Fragments report unread state back through NoticeCountListener.setTabUnread, which
 * turns a tab key into a strip index. initTabStrip must run before setTabUnread is called, because
 * setTabUnread uses tabStrip.
 */
package com.nc.homesecondary.ui.notice;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.nc.homesecondary.R;

import tzy.base.CommonDelayMultipleFragmentPagerAdapter;
import tzy.tablayout.PagerSlidingTabStrip;

/**
 * 消息中心
 */
@Route(path = "/secondary/aty/NoticeActivity")
public class NoticeActivity extends BaseActivity implements NoticeCountListener {

    ViewPager viewPager;

    /**
     * Tab keys are handed to the pager adapter, and setTabUnread matches on them, so TAB_KEYS,
     * TAB_TITLES and FRAGMENTS must stay in the same order.
     */
    public static final String TAB_SYSTEM = "0";
    public static final String TAB_OFFICIAL = "1";
    private static final String[] TAB_KEYS = {
            TAB_SYSTEM, TAB_OFFICIAL
    };
    private static final String[] TAB_TITLES = {
            "系统消息", "官方公告"
    };

    private PagerSlidingTabStrip tabStrip;

    private void initTabStrip() {
        tabStrip = findViewById(R.id.tablayout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setIndicatorinFollowerTv(true);
        tabStrip.setMsgToastPager(false);
        // Converts 16sp to pixels using the current display metrics before handing it to the
        // strip.
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabStrip.setTextColor(0xff999999);
        tabStrip.setSelectedTextColor(0xff7d6857);
        tabStrip.setTabBackground(0);

    }

    @Override
    public void setTabUnread(String tabKey, boolean unread) {
        // Index 0 and 1 follow the order of TAB_KEYS; any other key is ignored without error.
        if (TAB_SYSTEM.equals(tabKey)) {
            tabStrip.setUnreadIndicator(0, unread);
        } else if (TAB_OFFICIAL.equals(tabKey)) {
            tabStrip.setUnreadIndicator(1, unread);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("消息" );
        }

        initTabStrip();

        viewPager = findViewById(R.id.viewpager);
        // A limit equal to the tab count (2) keeps both fragments alive while the other tab is
        // shown.
        viewPager.setOffscreenPageLimit(TAB_KEYS.length);

        Class[] FRAGMENTS = new Class[]{
                SystemMessageFragment.class,
                OfficialNoticeFragment.class,
        };

        CommonDelayMultipleFragmentPagerAdapter pagerAdapter = new CommonDelayMultipleFragmentPagerAdapter(getSupportFragmentManager(),
                TAB_KEYS, TAB_TITLES, FRAGMENTS);
        viewPager.setAdapter(pagerAdapter);
        // The strip is bound only after the adapter is set on the pager.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onSupportNavigateUp() {
    	// Sets RESULT_OK before leaving, so the caller sees success when the up arrow is used.
    	setResult(Activity.RESULT_OK);
    	onBackPressed();
        return true;
    }
}
