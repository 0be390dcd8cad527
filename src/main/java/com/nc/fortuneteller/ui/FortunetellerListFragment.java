/*
 * Shows a paged, pull-to-refresh list of masters, optionally limited to one service type, with
 * three tabs that choose the sort: overall, popularity and price. Selecting a tab packs the sort
 * type and a descending flag into sortState and calls autoRefresh. onRefresh and onLoadMore call
 * loadPage with that state, and loadPage maps it to the API's sort and order strings. Reselecting
 * a tab flips the order, and updateTabState redraws the arrow icons and title colours. sortState
 * and tabFirstLoaded survive recreation, and the one in-flight request is held in disposable so a
 * refresh or onDestroy can cancel it.
 */
package com.nc.fortuneteller.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiClient;
import app.share.ShareEvents;
import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.ServiceListBean;
import com.nc.fortuneteller.R;
import com.common.adapter.CommonFortunetellerListAdapter;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRecyclerAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;

/**
 * 大师列表
 *
 */
public class FortunetellerListFragment extends BaseRefreshListFragment<ServiceListBean.DataBean> {

    static final int pageSize = 30;

    // 排序方式
    static final int sortTypeAll = 0; // 所有
    static final int sortTypePopularity = 1; // 人气
    static final int sortTypePrice = 2; // 价格

    static final int sortOrderAsc = 0; // 升序
    /**
     * Bit 30 sits above the type values 0 to 2 and below the sign bit, so type and order can share
     * one int. For example 1<<30 | 1 is popularity sorted descending.
     */
    static final int sortDescFlag = 1 << 30; // 降序标志位

    /**
     * Title colour of the selected tab; unselected tabs use the lighter grey below.
     */
    private static final int selectedTabColor = 0xFF666666;
    private static final int unselectedTabColor = 0xFF999999;

    /**
     * Equal to the flag itself, so sortOrderOf's result can be compared straight against it.
     */
    static final int sortOrderDesc = sortDescFlag; // 降序
    static final String className = FortunetellerListFragment.class.getName();

    /**
     * Despite its name, this key stores the whole packed sortState, not just the tab position.
     */
    static final String tabIndexKey = className + ".tab_index";
    static final String tabFirstLoadedKey = className + ".tab_first_loaded";

    /**
     * Argument keys for the optional service type id and the screen title.
     */
    private static final String typeIdKey = className + ".type_id";
    private static final String typeNameKey = className + ".type_name";

    // bit 30: desc flag, other bits: sort type
    int sortState = -1;
    /**
     * Subscription of the request in flight, set in onSubscribe so cancelRequest can dispose it.
     */
    io.reactivex.disposables.Disposable disposable;
    /**
     * Supplies the token sent with each list request.
     */
    UserInfo userInfo;

    // 综合 tab 是否已选中过
    boolean tabFirstLoaded;
    TabLayout tabLayout;

    /**
     * Returns a negative value while sortState is still -1, because -1 & ~(1<<30) keeps the sign
     * bit. Callers treat a negative value as "no tab chosen yet".
     */
    private int currentSortType() {
        return sortTypeOf(sortState);
    }

    private int currentSortOrder() {
        return sortOrderOf(sortState);
    }

    public static Bundle newArguments(String typeId, String typeName) {
        Bundle args = new Bundle();
        args.putString(typeIdKey, typeId);
        args.putString(typeNameKey, typeName);
        return args;
    }

    /**
     * Each tab starts grey with its sort arrow hidden but taking space; updateTabState later shows
     * or hides the arrows.
     */
    private View createTabView(String name) {
        View view = getLayoutInflater().inflate(R.layout.include_fortuneteller_list_tab, null);
        ((TextView)view.findViewById(R.id.tab_title)).setText(name);
        ((TextView)view.findViewById(R.id.tab_title)).setTextColor(unselectedTabColor);

        ImageView sortImageView = (ImageView)view.findViewById(R.id.tab_sort);
        ((TextView)view.findViewById(R.id.tab_title)).setText(name);
        sortImageView.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    protected Class<? extends BasePageAdapter<ServiceListBean.DataBean, ?>> getAdapterClass() {
        return CommonFortunetellerListAdapter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_fortuneteller_list;
    }

    /**
     * Disposes the pending request and clears the field, so a second call with nothing pending
     * does nothing.
     */
    void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * The sortState is passed in rather than read from the field, so each request uses the
     * ordering it was issued for. The request always asks for 10 items per page.
     */
    void loadPage(final int pageIndex, final int sortState) {
        String typeId = getArguments().getString(typeIdKey);
        String type;
        // Types outside 0 to 2 send an empty sort string.
        switch (sortTypeOf(sortState)) {
            case sortTypeAll:        type = "default"; break;
            case sortTypePopularity: type = "focusnum"; break;
            case sortTypePrice:      type = "price"; break;
            default: type = "";
        }

        String order;
        // Only the flag bit is tested. Anything without it, including a cleared flag, sends "asc".
        switch (sortOrderOf(sortState)) {
            case sortOrderDesc: order = "desc"; break;
            case sortOrderAsc: default: order = "asc";
        }

        String token = userInfo.getToken();
        (TextUtils.isEmpty(typeId) ? ApiClient.getInstance().findMasterList(
                token, pageIndex, 10, type, order)
                : ApiClient.getInstance().getServiceListByType(
                        token, pageIndex, 10, typeId, type, order))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseBeanObserver<ServiceListBean>(){
            @Override
            public void onSuccess(ServiceListBean result) {
                // Hands the page data to the base list, which appends it or replaces the list.
                onLoadSuccess(result.data);
            }

            @Override
            public void handleError(Exception e) {
                super.handleError(e);
                // Passes a null reason, letting the base class show its default failure state.
                onLoadFailed(null);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // Stored so a later refresh or onDestroy can cancel this request.
                disposable = d;
            }

            @Override
            public void onFinish() {
                finishLoading();
            }
        });
    }

    @Override
    public void onLoadMore(MyRefreshLayout refresh) {
        // The next page uses the current sortState, so appended items follow the same ordering as
        // the loaded ones.
        loadPage(getPageAdapter().getNextPage(), this.sortState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start sortState stays -1, so initTabs selects the first tab, which triggers
        // the first load.
        this.userInfo = new UserInfoRegister(getContext());
        if (savedInstanceState != null) {
            // Restores the packed sort state and the first-load flag saved in onSaveInstanceState.
            this.sortState = savedInstanceState.getInt(tabIndexKey);
            this.tabFirstLoaded = savedInstanceState.getBoolean(tabFirstLoadedKey);
        } else {
            this.sortState = -1;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the request before teardown so its callbacks do not touch a destroyed fragment.
        cancelRequest();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(tabIndexKey, this.sortState);
        outState.putBoolean(tabFirstLoadedKey, this.tabFirstLoaded);
    }

    @Override
    public void initView(View root, @Nullable Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);

        // Tabs are built before the toolbar, so the restored sort state is applied to them early
        // in view setup.
        initTabs(root);

        Toolbar toolbar = (Toolbar)root.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title comes from the type name argument, which the list activity defaults to
            // "大师".
            actionBar.setTitle(getArguments().getString(typeNameKey));
        }

        // Divider colour and size between list rows; clipToPadding false lets rows scroll through
        // the list's padding.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), 0xFFF7F6F3, 10));
        recyclerView.setClipToPadding(false);
    }

    @Override
    public void onReload(MyRefreshLayout refresh) {
        // A reload simply restarts from page 1 with the current sort.
        onRefresh(refresh);
    }

    @Override
    protected void setupAdapter(BasePageAdapter<ServiceListBean.DataBean, ?> adapter) {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View convertView, BaseRecyclerAdapter adapter, int adapterPosition) {
                // Only the top 10 rows of the overall sort are logged, as a 1-based rank, e.g.
                // position 0 logs "master_position: 1".
                if (currentSortType() == sortTypeAll && adapterPosition < 10) {
                    ShareEvents.recordEvent(getContext(),
                            "fortuneteller_list_overall", "master_position: " + (adapterPosition + 1));
                }

                ServiceListBean.DataBean bean = (ServiceListBean.DataBean)adapter.getItem(adapterPosition);
                // The type id is passed on so the details screen keeps the same service-type
                // context.
                AppRouter.openFortunetellerDetails(getContext(), bean.masterId, getArguments().getString(typeIdKey));
            }
        });
    }

    /**
     * For tabs 1 and 2 it logs the sort, hides the other tabs' arrows once the overall tab has
     * been seen, then shows this tab's arrow pointing down for descending and up for ascending.
     * The first time tab 0 is chosen, it reveals the arrows on tabs 1 and 2 instead. It always
     * ends by colouring this tab's title as selected.
     */
    private void updateTabState(TabLayout.Tab tab, int sortState) {
        TextView titleView = (TextView)tab.getCustomView().findViewById(R.id.tab_title);

        if (tab.getPosition() != 0) {
            // By the time this runs, the listener has already stored the new sortState, so
            // currentSortType matches this tab.
            if (currentSortType() == sortTypePopularity) {
                ShareEvents.recordEvent(getContext(), "fortuneteller_list_tab_popularity_sort");
            } else if (currentSortType() == sortTypePrice) {
                ShareEvents.recordEvent(getContext(), "fortuneteller_list_tab_price_sort");
            }

            if (tabFirstLoaded) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    if (i != 0) {
                        ImageView imageView = (ImageView)tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_sort);
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            ImageView sortImageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_sort);

            sortImageView.setVisibility(View.VISIBLE);

            switch (sortOrderOf(sortState)) {
                case sortOrderDesc: sortImageView.setImageResource(R.mipmap.fortuneteller_list_tab_sort_down); break;
                case sortOrderAsc: sortImageView.setImageResource(R.mipmap.fortuneteller_list_tab_sort_up); break;
            }

        } else if (!tabFirstLoaded) {
            tabFirstLoaded = true;
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (i != 0) {
                    ImageView imageView = (ImageView)tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_sort);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }

        titleView.setTextColor(selectedTabColor);
    }

    /**
     * Only the title colour is reset; the arrow keeps whatever state updateTabState left it in.
     */
    private void resetTabColor(TabLayout.Tab tab) {
        TextView titleView = (TextView)tab.getCustomView().findViewById(R.id.tab_title);
        titleView.setTextColor(unselectedTabColor);
    }

    private void initTabs(View root) {
        tabLayout = (TabLayout)root.findViewById(R.id.tabLayout);
        // The third argument preselects the tab that matches a restored sort type. The listener is
        // attached only afterwards, so these preselections fire no refresh.
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("综合")),
                sortTypeAll, currentSortType() == sortTypeAll);
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("人气排序")),
                sortTypePopularity, currentSortType() == sortTypePopularity);
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("价格排序")),
                sortTypePrice, currentSortType() == sortTypePrice);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    // Overall and popularity start descending and price starts ascending, e.g.
                    // picking price gives sortState 2.
                    case sortTypeAll: case sortTypePopularity:
                        sortState = sortDescFlag | position; break;
                    case sortTypePrice:
                        sortState = 0 | position; break;
                }

                autoRefresh();

                updateTabState(tab, sortState);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                resetTabColor(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Flips only the order bit, e.g. price ascending 2 becomes 0x40000002, which is
                // price descending.
                sortState ^= sortDescFlag;

                autoRefresh();

                updateTabState(tab, sortState);
            }
        });

        // A negative type means nothing has been chosen yet, so selecting tab 0 runs the listener,
        // which sets sortState and starts the first load.
        if (currentSortType() < 0) {
            tabLayout.getTabAt(0).select();
        } else {
            if (isLoaded()) {
                if (currentSortType() == sortTypeAll) {
                    // Freshly inflated tabs hide their arrows, so let tab 0 reveal them again.
                    tabFirstLoaded = false;
                }
                // The restored tab is already selected, so the listener does not run again; the
                // arrow and colour state must be redrawn here by hand.
                updateTabState(tabLayout.getTabAt(currentSortType()), sortState);
            }
        }
    }

    @Override
    public void onRefresh(MyRefreshLayout refresh) {
        // Ignores refreshes that come before any tab has been chosen, since there is no sort to
        // request yet.
        if (currentSortType() < 0)
            return;
        // Drops any pending load so a late response cannot land on the refreshed list.
        cancelRequest();
        loadPage(1, sortState);
    }

    /**
     * Clears only bit 30, so -1 stays negative and marks the "unset" state.
     */
    private static int sortTypeOf(int sortState) {
        return sortState & ~(FortunetellerListFragment.sortDescFlag);
    }

    /**
     * Returns either 0 or exactly sortDescFlag, which is what the switch cases in loadPage and
     * updateTabState compare against.
     */
    private static int sortOrderOf(int sortState) {
        return sortState & FortunetellerListFragment.sortDescFlag;
    }
}
