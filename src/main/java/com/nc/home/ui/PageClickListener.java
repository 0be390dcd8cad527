/*
 * Click handler for one splash page: when the clicked page is the adapter's last one and the
 * fragment still has a loading parent, it records that the navigation guide was shown and then
 * notifies that parent.
 */
package com.nc.home.ui;

import android.view.View;

import com.nc.home.utils.GuidePrefs;

class PageClickListener implements View.OnClickListener {

    final SplashPagerAdapter adapter;

    final int position;

    PageClickListener(SplashPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // if last then start loading
        if (adapter.fragment.loadingParent != null && position == (adapter.getCount() - 1)) {
            //第一次进入应用应当标识
            GuidePrefs.markNavigationShown(adapter.fragment.getContext());
            adapter.fragment.loadingParent.notifyListener();
        }
    }
}
