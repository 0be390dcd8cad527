/*
 * Hosts the order tabs: a ViewPager of per-status order pages joined to a TabLayout. The user
 * type, read from a UserInfoRegister made in onAttach, picks the page set: type 0 gets
 * MyOrderFragment pages for statusCodes, and any other type gets MyFortunetellerOrderFragment
 * pages for fortuneStatusCodes. A non-empty statusCode selects its tab at start. An OK result for
 * request code 1 or 2 reloads the MyOrderFragment children.
 */
package com.nc.homesecondary.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;

import com.nc.homesecondary.R;
import java.util.Arrays;
import java.util.List;

import tzy.base.BaseDelayFragment2;
import tzy.base.CommonDelayFragmentPagerAdapter;
import tzy.tablayout.TabLayout;

public class MyOrderParentFragment extends BaseDelayFragment2 {
    public static final int REQUEST_CODE_FIRST = 1;
    public static final int REQUEST_CODE_SECOND = 2;

    /**
     * The array order is the tab order and the index MyOrderFragment matches statuses by; for
     * example, code "0" is at index 1, titled 待付款. Titles are parallel by index.
     */
    static final String[] statusCodes = {"1", "0", "2", "3"};
    static final String[] statusTitles = {"进行中", "待付款", "待评价", "已完成"};

    /**
     * Same codes in the same order as statusCodes, with other titles, so a code maps to the same
     * tab index in both sets.
     */
    static final String[] fortuneStatusCodes = {"1", "0", "2", "3"};
    static final String[] fortuneStatusTitles = {"进行中", "待接单", "待评价", "已完成"};


    ViewPager viewPager;
    TabLayout tabLayout;

    String statusCode;
    UserInfo userInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_order, container, false);
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager);
        // The limit equals the page count, 4 for either set, so every page stays alive when it is
        // off screen.
        viewPager.setOffscreenPageLimit(getPageCount(this.userInfo));
        tabLayout = view.findViewById(R.id.tablayout);
        tabLayout.setSelectedIndicatorDrawable(ContextCompat.getDrawable(getContext(), R.drawable.my_order_indicator));

        CommonDelayFragmentPagerAdapter pagerAdapter;
        // userInfo must already be set by onAttach, which runs before the view is ready.
        int userType = this.userInfo.getUserType();
        if (userType == 0) {
            pagerAdapter = new CommonDelayFragmentPagerAdapter<>(getChildFragmentManager(), statusCodes, statusTitles, MyOrderFragment.class);
        } else {
            pagerAdapter = new CommonDelayFragmentPagerAdapter<>(getChildFragmentManager(), fortuneStatusCodes, fortuneStatusTitles, MyFortunetellerOrderFragment.class);
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // statusCode is looked up in statusCodes even for the fortune pager, which works because
        // both code arrays are equal; for example, "2" gives index 2 and selects the third tab,
        // while an unknown code (-1) leaves the first tab.
        if (!TextUtils.isEmpty(statusCode)) {
            int index = Arrays.asList(statusCodes).indexOf(statusCode);
            if (index != -1 && index < statusTitles.length) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    protected void onLazyLoad(boolean isForceRefresh) {
        super.onLazyLoad(isForceRefresh);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 are handled here, and only an OK result triggers the reload; any
        // other code goes to the base class.
        if (requestCode == REQUEST_CODE_FIRST || requestCode == REQUEST_CODE_SECOND) {
            if (resultCode == Activity.RESULT_OK) {
                refreshChildOrders();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userInfo = new UserInfoRegister(context.getApplicationContext());
    }

    // Refreshes the visible order page at once and resets the others.
    private void refreshChildOrders() {
        // Only MyOrderFragment children are matched, so fortune-teller order pages are not
        // reloaded by this.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof MyOrderFragment) {
                MyOrderFragment orderFragment = (MyOrderFragment) fragment;
                if (orderFragment.isUserVisible()) {
                    orderFragment.refresh();
                } else {
                    orderFragment.resetAndLoad(false);
                }
            }
        }
    }

    /**
     * Uses the same user-type test as onViewReady, so the limit matches the pager that gets built.
     */
    private int  getPageCount(UserInfo userInfo) {
        int userType = userInfo.getUserType();
        if (userType == 0) {
            return statusTitles.length;
        } else {
            return fortuneStatusTitles.length;
        }
    }
}
