/*
 * Home tab container that hosts a single QuickTestFragment in its container view and sets the
 * status bar to the primary dark color whenever the tab is created visible or shown again. The
 * instance is retained across configuration changes, and the child is added only when the child
 * fragment manager holds nothing under its tag, so re-creating the view does not stack a second
 * list.
 */
package com.nc.home.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.nc.home.R;


public class QuickTestParentFragment extends BaseHomeChildFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // 更新状态栏背景色
        if (!isHidden()) {
            statusBarHelper.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }
        // The status bar color is set above before the layout is inflated, but only when the
        // fragment is visible.
        return inflater.inflate(R.layout.frag_quick_test_parent, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // 更新状态栏背景色
        if (!hidden) {
            // Nothing happens on hide; only a tab that becomes visible sets the color.
            statusBarHelper.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getChildFragmentManager().findFragmentByTag(QuickTestFragment.class.getSimpleName()) == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // A new QuickTestFragment, tagged with its simple class name, is added when
            // the child manager does not already hold one.
            transaction.add(R.id.container, new QuickTestFragment(), QuickTestFragment.class.getSimpleName());
            // commit is asynchronous, so the child may not be attached yet when onViewCreated
            // returns.
            transaction.commit();
        }

    }
}
