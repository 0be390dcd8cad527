/*
 * Boots HomeActivity from scratch and follows the first-launch path: the loading fragments, then
 * the three guide pages, then the home with its four tabs. A fragment lifecycle callback
 * registered before setup records each fragment whose view is created, so the order of the first
 * two can be asserted. After tapping through the last guide page, the test checks the tab labels,
 * that the first tab is selected, and that tapping the third tab adds the LuckFragment tagged
 * "home:2".
 */
package com.nc.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nc.home.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tzy.tablayout.TabLayout;

import static org.junit.Assert.assertEquals;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void bootsThroughLoadingAndGuidePagesToTheHomeTabs() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        final List<String> shown = new ArrayList<>();
        // Registered before setup(), because the first fragments are created during it. The true
        // flag also reports child fragments, such as LoadingFragment inside LoadingParentFragment.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                shown.add(f.getClass().getSimpleName());
            }
        }, true);
        final HomeActivity activity = controller.setup().get();
        final LoadingParentFragment loading = (LoadingParentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(Arrays.asList("LoadingParentFragment", "LoadingFragment"), shown.subList(0, 2));

        waitUntil("the guide pages", () -> loading.getChildFragmentManager().findFragmentById(R.id.container) instanceof SplashFragment);
        Fragment splash = loading.getChildFragmentManager().findFragmentById(R.id.container);
        ViewPager pager = splash.getView().findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps straight to the last page (index 2 of 3) without smooth scrolling, then waits
        // until the pager has children.
        pager.setCurrentItem(2, false);
        waitUntil("the last guide page", () -> pager.getChildCount() > 0);
        // It is not known which pager child holds the last page's button, so each child is clicked
        // in turn. The loop stops as soon as the home fragment appears.
        for (int i = 0; i < pager.getChildCount() && !(activity.getHomeFragment() instanceof HomeFragment); i++) {
            pager.getChildAt(i).performClick();
        }

        waitUntil("the home", () -> activity.getHomeFragment() instanceof HomeFragment && activity.getHomeFragment().getView() != null);
        TabLayout tabs = activity.getHomeFragment().getView().findViewById(R.id.navigation);
        assertEquals(Arrays.asList("专家", "解命", "运势", "我的"), texts(tabs));
        assertEquals(0, tabs.getSelectedTabPosition());

        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        waitUntil("the luck tab", () -> activity.getHomeFragment().getChildFragmentManager().findFragmentByTag("home:2") instanceof LuckFragment);
        assertEquals(2, tabs.getSelectedTabPosition());
    }
}
