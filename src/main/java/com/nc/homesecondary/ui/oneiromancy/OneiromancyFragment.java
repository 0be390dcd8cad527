/*
 * Shows the dream-interpretation home screen: a toolbar with a close action, an auto-scrolling
 * banner pager, a five-column grid of dream categories and a search box. The views start empty in
 * onViewCreated. showContent later fills the grid and banner adapters with data from the
 * presenter, which the fragment creates and attaches itself to in onCreate. Tapping a category and
 * submitting a search both open DreamSearchActivity, one with a type id and the other with search
 * text, leaving the other argument null. Tapping a banner opens either a web page or a question
 * detail screen, chosen by the banner's flag.
 */
package com.nc.homesecondary.ui.oneiromancy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.common.AbsMvpFragment;
import com.common.AppRouter;
import com.common.adapter.CommonBannerAdapter;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.notify.ResultNotifier;
import com.common.utils.DensityUtils;
import com.common.utils.ToastUtils;
import com.common.widget.GridSpacingItemDecoration;
import com.core.bean.BannerBean;
import com.core.bean.DreamTypeBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.DreamTypeAdapter;

import java.util.List;

import app.share.ShareEvents;
import tzy.base.BaseRecyclerAdapter;
import tzy.viewpager.AutoScrollViewPager;
import tzy.viewpager.IndicateViewPager;

public class OneiromancyFragment extends AbsMvpFragment<OneiromancyPresenter> implements OneiromancyView {

    private AutoScrollViewPager bannerPager;
    Toolbar toolbar;
    UserInfo userInfo;
    private EditText searchInput;
    private RecyclerView recyclerView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code 1 go to ResultNotifier; cancelled results and
        // other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                ResultNotifier.notifyResult(getContext(), data);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The user id read from this object is passed along when a banner opens a web page; it is
        // built from the application context rather than the fragment's host.
        userInfo = new com.common.app.UserInfoRegister(context.getApplicationContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps this fragment as its view so that loaded results reach showContent.
        getPresenter().attachView(this);
        // Without this call, onCreateOptionsMenu is not invoked and the close item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_oneiromancy_close, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_zhougong_oneiromancy, container, false);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_close) {
            // Close leaves the screen the same way the back key does; returning true marks the
            // item as handled.
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The recycler and banner adapters are installed here, before any data exists, because
        // showDreamTypes and showBanners only update adapters that are already attached.
        initToolbar(view);
        initRecyclerView(view);
        initSearchView(view);

        initBanner(view);
    }

    private void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        // The 18dp gap is converted to pixels for the current screen density and applied across
        // the same five columns the layout manager uses.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, DensityUtils.dp2px(getContext(), 18.0F), true));
        DreamTypeAdapter adapter = new DreamTypeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerAdapter adapter, int position) {
                ShareEvents.recordEvent(getContext(), "oneiromancy_category_overall");
                DreamTypeBean.DataBean dataBean = (DreamTypeBean.DataBean) adapter.getItem(position);
                // Items without an id are ignored, so the search screen never opens with an empty
                // type.
                if (dataBean != null && !TextUtils.isEmpty(dataBean.id)) {
                    openDreamType(dataBean.id);
                }
            }
        });
    }

    private void initSearchView(View rootView) {
        searchInput = (EditText) rootView.findViewById(R.id.search_dream);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A key press arrives as a down event and then an up event. Only the down event,
                // or an IME action that has no event, runs the search; the up event is consumed so
                // the search does not run a second time.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                ShareEvents.recordEvent(getContext(), "oneiromancy_search");
                searchDream(searchInput.getText().toString());
                return true;
            }
        });
    }

    private void initBanner(final View rootView) {
        bannerPager = (AutoScrollViewPager) rootView.findViewById(R.id.view_pager);
        // The adapter starts with no items; showBanners fills it once the presenter's data
        // arrives.
        final CommonBannerAdapter commonBannerAdapter = new CommonBannerAdapter(getContext(), null);
        commonBannerAdapter.setOnIndicateClickListener(new IndicateViewPager.IndicatePagerAdapter.OnIndicateClickListener() {
            @Override
            public void onIndicateClick(ViewPager viewPager, View view, int position) {
                // The clicked banner is taken from the pager's current adapter item, not from the
                // position argument.
                BannerBean.DataBean item = (BannerBean.DataBean) commonBannerAdapter.getItem(bannerPager.getAdapterCurrentItem());
                handleBannerClick(item);
            }

            private void handleBannerClick(BannerBean.DataBean bean) {
                if (TextUtils.isEmpty(bean.flag)) {
                    return;
                }
                // Flag "0" opens the banner's url as a web page and "1" opens its target; any
                // other flag does nothing.
                switch (bean.flag) {
                    case "0":
                        openBannerUrl(bean);
                        break;
                    case "1":
                        openBannerTarget(bean);
                        break;
                }
            }

            private void openBannerUrl(BannerBean.DataBean bean) {
                AppRouter.openH5TypeTag1(getContext(), bean.url, null, userInfo.getUserId(), bean.id);
            }

            private void openBannerTarget(BannerBean.DataBean bean) {
                if (TextUtils.isEmpty(bean.target)) {
                    return;
                }

                // Banners with flag "1" but no target return before routing.
                AppRouter.openQuestionDetailScope(getContext(), bean.target, bean.param);
            }
        });
        bannerPager.setAdapter(commonBannerAdapter);
    }

    @Override
    protected OneiromancyPresenter createPresenter() {
        return new OneiromancyPresenter();
    }

    /**
     * Makes the layout's toolbar the activity's action bar, which is where the close menu item
     * appears; the host must be an AppCompatActivity or the cast throws.
     */
    void initToolbar(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    private void showDreamTypes(List<DreamTypeBean.DataBean> dataBeans) {
        // The new list goes into the adapter installed by initRecyclerView; no new adapter is
        // created.
        DreamTypeAdapter adapter = (DreamTypeAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setData(dataBeans);
        }
    }

    private void showBanners(List<BannerBean.DataBean> dataBeans) {
        CommonBannerAdapter adapter = (CommonBannerAdapter) bannerPager.getSelfAdapter();
        if (adapter != null) {
            adapter.setItems(dataBeans);
        }
    }

    @Override
    public void openDreamType(String id) {
        startSearchActivity(id, null);
    }

    @Override
    public void searchDream(String text) {
        // Blank input such as "   ", whose trimmed length is 0, shows a toast and opens nothing.
        if (TextUtils.getTrimmedLength(text) <= 0) {
            ToastUtils.show("搜索内容不能为空");
            return;
        }

        // Clearing focus and hiding the keyboard leave the search box idle once the search screen
        // opens.
        searchInput.clearFocus();
        startSearchActivity(null, text);
        setKeyboardVisible(false);
    }

    @Override
    public void showContent(List<DreamTypeBean.DataBean> dreamTypes, List<BannerBean.DataBean> banners) {
        showDreamTypes(dreamTypes);
        showBanners(banners);
    }

    /**
     * Hiding needs only the search box's window token; showing is attempted only while the input
     * method manager reports itself active.
     */
    private void setKeyboardVisible(boolean visible) {
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (!visible) {
            manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        } else {
            if (manager.isActive()) {
                manager.showSoftInput(searchInput, 0);
            }
        }
    }

    private void startSearchActivity(String typeId, String word) {
        // In the two callers in this class, exactly one of typeId and word is non-null.
        DreamSearchActivity.start(getActivity(), typeId, word);
    }
}
