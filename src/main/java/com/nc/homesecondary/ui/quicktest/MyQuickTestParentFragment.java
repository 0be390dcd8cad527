/*
 * Hosts a tabbed pager of quick-test order lists whose tabs depend on the user type. User type 0
 * gets four status tabs backed by MyQuickTestFragment, and any other type gets two tabs backed by
 * MyFortunetellerQuickTestFragment. onAttach builds userInfo, onViewReady finds the pager and tab
 * layout and sets the offscreen limit, and onLazyLoad attaches the adapter and then picks the
 * starting tab from orderType. Results with code 48 (only on RESULT_OK), 32 or 33 make the child
 * lists reload.
 */
package com.nc.homesecondary.ui.quicktest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;

import com.nc.homesecondary.R;
import java.util.Arrays;

import tzy.base.BaseDelayFragment2;
import tzy.base.BaseDelayViewFragment;
import tzy.base.CommonDelayFragmentPagerAdapter;
import tzy.tablayout.TabLayout;

public class MyQuickTestParentFragment extends BaseDelayFragment2 {
    /**
     * Status codes in tab order, paired by index with ALL_STATUS_LABELS. They must stay sorted
     * ascending, because tabs are located with Arrays.binarySearch.
     */
    static final String[] ALL_STATUS_CODES = {"0", "1", "2", "3"};
    static final String[] ALL_STATUS_LABELS;
    /**
     * Same index pairing and sort rule as ALL_STATUS_CODES, for the two-tab layout.
     */
    static final String[] PAID_STATUS_CODES = {"0", "1"};
    static final String[] PAID_STATUS_LABELS;

    static {
        ALL_STATUS_LABELS = new String[]{"进行中", "待支付", "已完成", "已取消"};
        PAID_STATUS_LABELS = new String[]{"进行中", "已完成"};
    }

    ViewPager pager;
    /** The order type the host was opened with (key_quick_test_order_type): the tab shown first. */
    int orderType;
    TabLayout tabLayout;
    UserInfo userInfo;

    /**
     * Starts MyQuickTestActivity with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyQuickTestActivity.class));
    }

    /**
     * Keeps every tab alive: 4 for user type 0 and 2 otherwise, which matches the page count of
     * the adapter built in onLazyLoad.
     */
    private int getOffscreenPageLimit(UserInfo userInfo) {
        if (userInfo.getUserType() == 0) {
            return ALL_STATUS_LABELS.length;
        } else {
            return PAID_STATUS_LABELS.length;
        }
    }

    /**
     * Maps orderType to a tab of the four-tab layout through its status code. For example, 0 looks
     * up "2" and binarySearch returns index 2; 1 gives index 0; 2 gives index 1. Any other value
     * leaves the current tab.
     */
    private void selectAllPage(int pageType) {
        switch (pageType) {
            case 0:
                selectPage(Arrays.binarySearch(ALL_STATUS_CODES, "2"));
                break;

            case 1:
                selectPage(Arrays.binarySearch(ALL_STATUS_CODES, "0"));
                break;

            case 2:
                selectPage(Arrays.binarySearch(ALL_STATUS_CODES, "1"));
                break;

            default:
                break;
        }
    }

    /**
     * Same mapping for the two-tab layout: 0 looks up "1" at index 1, and 1 looks up "0" at index
     * 0.
     */
    private void selectPaidPage(int pageType) {
        switch (pageType) {
            case 0:
                selectPage(Arrays.binarySearch(PAID_STATUS_CODES, "1"));
                break;

            case 1:
                selectPage(Arrays.binarySearch(PAID_STATUS_CODES, "0"));
                break;

            default:
                break;
        }
    }

    /**
     * binarySearch returns a negative number for a code not in the array, so such a lookup selects
     * nothing.
     */
    private void selectPage(int index) {
        if (index >= 0) {
            pager.setCurrentItem(index);
        }
    }

    /**
     * pageType is the user type and index is the order type. Only user types 0 and 1 pick a tab;
     * any other type keeps the pager's default page.
     */
    private void selectTab(final int pageType, final int index) {
        switch (pageType) {
            case 0:
                selectAllPage(index);
                break;

            case 1:
                selectPaidPage(index);
                break;
        }
    }

    /**
     * Reloads every BaseDelayViewFragment child: the visible one through refresh() and the hidden
     * ones through resetAndLoad(false). Other child fragments are skipped.
     */
    private void dispatchLazyLoad() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseDelayViewFragment) {
                BaseDelayViewFragment delayViewFragment = (BaseDelayViewFragment) fragment;
                if (delayViewFragment.isUserVisible()) {
                    delayViewFragment.refresh();
                } else {
                    delayViewFragment.resetAndLoad(false);
                }
            }
        }
    }

    @Override
    protected void onLazyLoad(boolean isFirst) {
        super.onLazyLoad(isFirst);

        CommonDelayFragmentPagerAdapter fragmentPagerAdapter;
        // Uses the same user-type test as getOffscreenPageLimit, so the page count and the
        // offscreen limit agree.
        if (userInfo.getUserType() == 0) {
            fragmentPagerAdapter =
                    new CommonDelayFragmentPagerAdapter<>(getChildFragmentManager(), ALL_STATUS_CODES, ALL_STATUS_LABELS,
                            MyQuickTestFragment.class);
        } else {
            fragmentPagerAdapter =
                    new CommonDelayFragmentPagerAdapter<>(getChildFragmentManager(), PAID_STATUS_CODES, PAID_STATUS_LABELS,
                            MyFortunetellerQuickTestFragment.class);
        }

        pager.setAdapter(fragmentPagerAdapter);
        // Tabs are bound after setAdapter, so the tab layout sees the adapter just attached.
        tabLayout.setupWithViewPager(pager);

        // Runs last, once the adapter and tabs exist, so setCurrentItem has pages to select.
        selectTab(userInfo.getUserType(), orderType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 48:
                // Code 48 reloads only on RESULT_OK, while 32 and 33 reload whatever the result
                // code. 32 and 33 are the numbers MyQuickTestFragment passes when it opens
                // QuickTestOrderActivity.
                if (resultCode == Activity.RESULT_OK) {
                    dispatchLazyLoad();
                }
                break;

            case 32:
            case 33:
                dispatchLazyLoad();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so that userInfo exists before onViewReady and onLazyLoad read the user
        // type.
        userInfo = new UserInfoRegister(context.getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_qtests, container, false);
    }

    @Override
    public void onViewReady(View v, @Nullable Bundle savedInstanceState) {
        super.onViewReady(v, savedInstanceState);

        pager = (ViewPager) v.findViewById(R.id.viewpager);
        pager.setOffscreenPageLimit(getOffscreenPageLimit(userInfo));
        tabLayout = (TabLayout) v.findViewById(R.id.tablayout);
        tabLayout.setSelectedIndicatorDrawable(ContextCompat.getDrawable(getContext(), R.drawable.my_order_indicator));
    }
}
