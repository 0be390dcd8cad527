package com.nc.home.ui;

import android.content.Context;

import com.common.BaseFragment;

/**
 * A page of the home (a tab, or the loading screen). It gets the home presenter from the home
 * fragment, and the status bar, state and visibility hooks from the host Activity.
 */
public class BaseHomeChildFragment extends BaseFragment {
    private BaseHomePresenter presenter;
    StatusBarHelper statusBarHelper;
    StateListener stateListener;
    VisibilityCallback visibilityCallback;

    public void attachPresenter(BaseHomePresenter presenter) {
        this.presenter = presenter;
    }

    public BaseHomePresenter getPresenter() {
        return presenter;
    }

    /**
     * Called when a page has no data to show.
     */
    public void onDataEmpty() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        statusBarHelper = (StatusBarHelper) context;
        stateListener = (StateListener) context;
        visibilityCallback = (VisibilityCallback) context;
    }

    public interface StatusBarHelper {
        void setStatusBarColor(int color);
    }

    /**
     * 0: the loading screen is showing; 1: the home is showing.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    public interface VisibilityCallback {
        void onVisible(int index);
    }
}
