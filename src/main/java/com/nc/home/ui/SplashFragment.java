/*
 * Shows the first-launch guide as a ViewPager of three navigation images backed by a
 * SplashPagerAdapter, whose last page reports back to the parent. The parent fragment is cast to
 * LoadingParentFragment in onAttach and cleared in onDetach; PageClickListener checks that field
 * for null before notifying it. The instance is retained across configuration changes.
 */
package com.nc.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.BaseFragment;

import com.nc.home.R;
import java.util.ArrayList;
import java.util.List;

public class SplashFragment extends BaseFragment {

    ViewPager pager;

    LoadingParentFragment loadingParent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the parent is some other fragment type; with no parent the field
        // stays null.
        this.loadingParent = (LoadingParentFragment) getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_splash, container, false);
    }

    @Override
    public void onDetach() {
        // Cleared so that a click arriving after detach finds null and does nothing.
        this.loadingParent = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.viewpager);
        List<Integer> testRes = new ArrayList<>();
        testRes.add(R.mipmap.app_navigation0);
        testRes.add(R.mipmap.app_navigation1);
        testRes.add(R.mipmap.app_navigation2);
        // The three images are passed in display order, so the last one added is the page that
        // triggers loading.
        pager.setAdapter(new SplashPagerAdapter(this, getContext(), (testRes)));
    }
}
