/*
 * Shows the home fortune summary, banners and quick-test entries in one pull-to-refresh
 * RecyclerView, driven by a presenter that pushes results through showQuickCalc and
 * showQuickCalcState. Each pushed value is cached in fields, and the fragment is retained, so
 * onViewCreated can redraw a recreated view from the cache and restore whichever refresh indicator
 * was pending. Pull-to-refresh and load-more both ask the presenter for banner data, and
 * refreshQuickCalc ends the loading state. Clicks on the list record an analytics event, then
 * route to login, profile editing, an H5 page or a system-notice target.
 */
package com.nc.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.common.AppRouter;
import com.core.bean.BannerBean;
import com.core.bean.SystemNoticeParamBean;
import com.google.gson.Gson;
import com.core.bean.CheckUserInfo;
import com.core.bean.LoginResultBean;
import com.core.bean.QuickCalculateBean;
import com.nc.home.R;
import com.nc.home.adapter.LuckAdapter;

import java.util.List;

import app.share.ShareEvents;
import tzy.refreshlayout.MyRefreshLayout;

public class LuckFragment extends BaseHomeChildFragment
        implements BaseHomePresenter.LoginCallback, QuickCalcView {
    RecyclerView recyclerView;
    MyRefreshLayout refreshLayout;
    Toolbar toolbar;
    /**
     * Set when a pull-to-refresh starts and cleared in refreshQuickCalc, so onViewCreated can tell
     * a recreated view to show the refresh indicator again.
     */
    boolean isRefreshing;
    /**
     * The load-more counterpart of isRefreshing, checked first when the view is rebuilt.
     */
    boolean isLoadingMore;
    /**
     * Last fortune data from the presenter, kept because the retained fragment outlives its views;
     * it may still be null when the first view is created.
     */
    private BaseHomeModel.FortuneWithBanner homeData;
    private List<BannerBean.DataBean> bannerList;

    private QuickCalculateBean quickCalculate;

    /**
     * Pushes the three cached pieces into the adapter; it needs the adapter set in onViewCreated,
     * and a null quickCalculate passes a null quick-test list instead of failing.
     */
    private void refreshAdapter(BaseHomeModel.FortuneWithBanner data, List<BannerBean.DataBean> banner,
                                QuickCalculateBean quickCalculate) {
        LuckAdapter adapter = (LuckAdapter) recyclerView.getAdapter();

        adapter.setData(data, banner, quickCalculate == null ? null : quickCalculate.data);
    }

    @Override
    public void attachPresenter(BaseHomePresenter presenter) {
        super.attachPresenter(presenter);

        // Registered here and removed in onDestroy, so the presenter stops calling back once the
        // fragment is gone.
        getPresenter().addLoginCallback(this);
        getPresenter().setListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the cached data and flags across configuration changes, which lets onViewCreated
        // redraw without waiting for a new load.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only a visible fragment recolors the status bar, so a hidden tab does not override the
        // one on screen.
        if (!isHidden()) statusBarHelper.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        return inflater.inflate(R.layout.frag_luck, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no login callback reaches a destroyed fragment.
        getPresenter().removeLoginCallback(this);
        getPresenter().disposeAllViews();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reapplies the colour whenever the tab is shown again, since another tab may have changed
        // it while this one was hidden.
        if (!hidden) statusBarHelper.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
    }

    @Override
    public void onUserInfoLoaded(LoginResultBean loginResultBean, CheckUserInfo userInfo) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar(view);

        MyRefreshLayout refreshLayout = this.refreshLayout = (MyRefreshLayout) view.findViewById(R.id.refresh_layout);

        // User-driven load-more is turned off; the startLoadMore calls further down still start
        // the indicator from code.
        refreshLayout.setLoadEnabled(false);

        RecyclerView recyclerView = this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LuckAdapter adapter = new LuckAdapter(new LuckAdapter.ClickListener() {
            @Override
            public void onScoreAction(boolean isLogin, boolean hasBirthday) {
                // Not logged in leads to login, logged in without a birthday leads to profile
                // editing, and with both present the tap does nothing.
                if (!isLogin) {
                    ShareEvents.recordEvent(getContext(), "luck_score_go_login");
                    ((BaseHomeFragment)getParentFragment()).openLogin();
                } else if (!hasBirthday) {
                    ShareEvents.recordEvent(getContext(), "luck_score_go_edit");
                    ((BaseHomeFragment)getParentFragment()).openPersonalInfo();
                }
            }

            @Override
            public void onTextAdClick(BannerBean.DataBean dataBean) {
                ShareEvents.recordEvent(getContext(), "luck_text_ad");
                openTypeFlag(dataBean);
            }

            private void openTypeFlag(BannerBean.DataBean dataBean) {
                // Flag "0" opens the banner URL and flag "1" dispatches its target; any other flag
                // value is ignored.
                switch (dataBean.flag) {
                    case "0":
                        openBannerUrl(dataBean);

                        break;
                    case "1":
                        openBannerTarget(dataBean);

                        break;
                }
            }

            private void openBannerUrl(BannerBean.DataBean dataBean) {
                AppRouter.openH5TypeTag1(getContext(), dataBean.url, null, getPresenter().getUserInfoRegister().getUserInfo(), dataBean.id);
            }

            private void openBannerTarget(BannerBean.DataBean dataBean) {
                // A banner with an empty target opens nothing.
                if (TextUtils.isEmpty(dataBean.target)) return;

                // The banner's param string is parsed as JSON into the notice parameters passed
                // along with the target.
                AppRouter.dispatchSystemNotice(getContext(), dataBean.target, new Gson().fromJson(dataBean.param, SystemNoticeParamBean.class));
            }

            @Override
            public void onBannerClick(BannerBean.DataBean dataBean) {
                ShareEvents.recordEventWithLabel(getContext(), "luck_banner_ad", "id: " + dataBean.id);
                openTypeFlag(dataBean);
            }

            @Override
            public void onQuickTestClick(QuickCalculateBean.DataBean dataBean, int position) {
                ShareEvents.recordEventWithLabel(getContext(), "luck_quick_test", "position: " + position);

                // Reports the click to the presenter, then bumps the local count and redraws that
                // row, so the new count shows at once without a reload.
                getPresenter().addQuickTestClick(dataBean.id);
                dataBean.clicknum++;
                recyclerView.getAdapter().notifyItemChanged(position);
                AppRouter.openH5TypeTag5(getContext(), dataBean.url, null, getPresenter().getUserInfoRegister().getUserInfo(), dataBean.typeid);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.ItemDecoration divider = new LuckAdapter.LuckDivider(getContext());
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadListener(new MyRefreshLayout.OnRefreshLoadListener() {
            @Override
            public void onRefresh(MyRefreshLayout pullToRefreshLayout) {
                // Both gestures reload the same banner data; only the flag differs, so a rebuilt
                // view knows which indicator to restore.
                isRefreshing = true;

                LuckFragment.this.getPresenter().loadBannerData();
            }

            @Override
            public void onLoadMore(MyRefreshLayout pullToRefreshLayout) {
                isLoadingMore = true;

                LuckFragment.this.getPresenter().loadBannerData();
            }

            @Override
            public void onCancel(MyRefreshLayout pullToRefreshLayout) {

            }
        });

        // Restore the refresh state of a recreated view, or start loading if nothing is pending
        if (isLoadingMore) {
            // Load-more is checked before refresh, so if both flags were set the load-more
            // indicator wins.
            refreshLayout.startLoadMore(false);
        } else if (isRefreshing) {
            refreshLayout.startRefresh(false);
        } else if (!getPresenter().isBannerLoading()) {
            // With nothing pending and the presenter idle, a load indicator is started for the
            // first load; if the presenter is already loading, none is started.
            refreshLayout.startLoadMore(true);
        }

        // Draws whatever is cached, which is all null on a first creation and the previous data
        // after a view rebuild.
        refreshAdapter(homeData, bannerList, quickCalculate);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled.
        return true;
    }

    void initToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    @Override
    public void showQuickCalc(BaseHomeModel.FortuneWithBanner homeFortuneBean, List<BannerBean.DataBean> bannerList,
                              QuickCalculateBean quickCalculate) {
        // All three values are cached before drawing, so a later view rebuild shows this same
        // data.
        this.homeData = homeFortuneBean;
        this.bannerList = bannerList;
        this.quickCalculate = quickCalculate;

        refreshAdapter(homeFortuneBean, bannerList, quickCalculate);
    }

    @Override
    public void showQuickCalcState(BaseHomeModel.FortuneWithBanner homeFortuneBean) {
        // Only the fortune part is replaced; the cached banners and quick-test list are drawn
        // again as they were.
        this.homeData = homeFortuneBean;

        refreshAdapter(homeData, bannerList, quickCalculate);
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void refreshQuickCalc() {
        // Clearing both flags stops a later view rebuild from restarting an indicator for a load
        // that has already finished.
        isRefreshing = false;
        isLoadingMore = false;

        refreshLayout.finishRefreshAndLoad();
    }
}
