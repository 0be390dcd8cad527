/*
 * Runs a home child screen: a toolbar with a search entry and a message button, a pull-to-refresh
 * layout, and a grid RecyclerView filled by HomeExpertAdapter. The presenter passed to
 * attachPresenter delivers results through the HomeDataView and unread callbacks. Each result is
 * cached in fields and then handed to the adapter, so a view rebuilt on the retained instance can
 * be refilled at once from the cache. A pull or auto refresh asks the presenter for the tag list,
 * and refreshHome later clears the in-progress flags and closes the indicator. Adapter clicks
 * record an analytics event and open a screen, checking login first where a user id is needed.
 */
package com.nc.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.share.ShareEvents;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.AppRouter;
import com.common.app.UserInfoRegister;
import com.core.bean.AttentionBean;
import com.core.bean.BannerBean;
import com.core.bean.FindMasterBean;
import com.core.bean.HotArticleBean;
import com.core.bean.KnowledgeBean;
import com.core.bean.ProverbsBean;
import com.core.bean.RollAdBean;
import com.core.bean.TagListBean;
import com.core.bean.TagMasterListBean;
import com.core.bean.TagRecommendMasterListBean;
import com.core.bean.TodayRecommendListBean;
import com.core.bean.TodayRecommendPros;
import com.core.bean.UnreadMsgBean;
import com.nc.home.R;
import com.nc.home.adapter.HomeExpertAdapter;

import java.util.List;

import tzy.refreshlayout.MyRefreshLayout;

public class ExpertFragment extends BaseHomeChildFragment implements BaseHomePresenter.UnreadCallback, HomeDataView {
  private Toolbar toolbar;
  RecyclerView recyclerView;
  MyRefreshLayout refreshLayout;
  /**
   * Set by the refresh listener when a load starts and cleared by refreshHome. Because the
   * instance is retained, they outlive a view rebuild, and onViewCreated reads them to restart the
   * matching indicator.
   */
  boolean refreshing, loadingMore;

  /**
   * The latest data from the presenter. It is kept so setupAdapter and showBanner can pass the
   * full set to the adapter again. All fields are null until the first showHomeData call.
   */
  List<BannerBean.DataBean> banners;
  List<TagRecommendMasterListBean.DataBean> recommendMasters;
  List<BannerBean.DataBean> adBanners;
  BaseHomeModel.FortuneBundle fortuneData;
  List<TodayRecommendListBean.DataBean> todayRecommends;
  TodayRecommendPros.DataBean todayRecommendPro;
  BaseHomeModel.TagSelection masterData;
  List<BannerBean.DataBean> columnBanners;
  List<AttentionBean.DataBean> attentions;
  List<KnowledgeBean.DataBean> knowledgeList;
  List<HotArticleBean.DataBean> hotArticles;
  /**
   * The last unread state, applied again by onCreateOptionsMenu when the menu is created after the
   * data arrives.
   */
  boolean hasUnreadMessage;
  List<RollAdBean.DataBean> rollAds;
  List<FindMasterBean.DataBean> findMasters;
  List<ProverbsBean.DataBean> proverbs;
  List<BannerBean.DataBean> otherBanners;


  /**
   * Shared with the adapter and used by onTodayRecommendMore to decide whether the test entry
   * shows.
   */
  private HomeExpertAdapter.TestEntryChecker homeChecker = new HomeExpertAdapter.TestEntryChecker() {
    @Override
    public boolean isTestEntryVisible() {
      // True only when the parent fragment is a HomeFragment. A null parent gives false, because
      // instanceof is false for null.
      return (BaseHomeFragment) ExpertFragment.this
          .getParentFragment() instanceof HomeFragment;
    }
  };

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the fragment and its cached data across configuration changes, so only the view is
    // rebuilt.
    setRetainInstance(true);
    setHasOptionsMenu(true);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_home_expert, menu);
    // The message icon may have been set before the menu existed. This applies the stored unread
    // state to the freshly inflated item.
    if (isAdded() && getView() != null) setLoading(hasUnreadMessage);
  }

  @Override @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // A fragment created while visible gets no onHiddenChanged call, so visibility is reported
    // here as well.
    if (!isHidden()) visibilityCallback.onVisible(0);
    return inflater.inflate(R.layout.frag_expert, container, false);
  }

  /**
   * With a retained instance this runs only on final teardown, not on rotation. So pending
   * requests and the unread registration from attachPresenter end here.
   */
  @Override public void onDestroy() {
    getPresenter().disposeAll();
    getPresenter().removeUnreadCallback(this);
    super.onDestroy();
  }

  @Override public void onDetach() {
    super.onDetach();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    if (!hidden) visibilityCallback.onVisible(0);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // With no stored user id, the user is sent to login and the click counts as not handled.
    // Otherwise the notice screen opens.
    if (item.getItemId() == R.id.action_expert_message) {
      if (TextUtils.isEmpty(new UserInfoRegister(getActivity().getApplicationContext()).getUserId())) {
        ((BaseHomeFragment) getParentFragment()).openLogin();
        return false;
      }
      ShareEvents.recordEvent(getContext(), "home_message");
      AppRouter.openNotice(getActivity(), 4);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupToolbar(view);
    recyclerView = view.findViewById(R.id.recyclerview);
    // Stops any running fling as soon as a finger goes down. Returning false never takes the event
    // from the children, so the touch still reaches them.
    recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
      @Override
      public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
          view.stopScroll();
        }
        return false;
      }
    });
    // With no item animator, each setData refresh redraws items without change animations.
    recyclerView.setItemAnimator(null);
    refreshLayout = view.findViewById(R.id.refresh_layout);
    // The toolbar and adapter must exist before any refresh starts, because setLoading and
    // showHomeData read toolbar and recyclerView.getAdapter().
    setupRefreshLayout();
    setupCallbacks();
    setupHeader();
    setupAdapter();
    setupFooter();
    // Restores the indicator for a load started before the view was rebuilt. An auto refresh is
    // checked first, then a manual one. With neither and no unread request pending, a new auto
    // refresh starts.
    if (loadingMore) {
      refreshLayout.autoRefresh(false);
    } else if (refreshing) {
      refreshLayout.refresh(false);
    } else if (!getPresenter().isUnreadLoading()) {
      refreshLayout.autoRefresh(true);
    }
  }

  private void setupToolbar(View view) {
    toolbar = view.findViewById(R.id.toolbar);
    // The activity is taken from the parent fragment, and the toolbar becomes its support action
    // bar. The menu set up in onCreateOptionsMenu therefore lands on this toolbar.
    AppCompatActivity activity = (AppCompatActivity) getParentFragment().getActivity();
    activity.setSupportActionBar(toolbar);
    ActionBar supportActionBar = activity.getSupportActionBar();
    if (supportActionBar != null) {
      // Replaces the title with a search view that fills the whole bar. Tapping it records an
      // event and routes to the search screen path.
      supportActionBar.setCustomView(View.inflate(getContext(), R.layout.include_expert_search, null)
          , new ActionBar.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT
              , ViewGroup.LayoutParams.MATCH_PARENT));
      supportActionBar.setDisplayShowCustomEnabled(true);
      supportActionBar.setDisplayShowTitleEnabled(false);
      TextView searchView = (TextView) supportActionBar.getCustomView().findViewById(R.id.search);
      searchView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ShareEvents.recordEvent(getContext(), "home_search");
          ARouter.getInstance().build("/fortuneteller/aty/search").navigation(getContext());
        }
      });
    }
  }

  /**
   * Called when a load finishes, and by onTabPreSelect. It resets both flags so a later
   * onViewCreated starts a fresh auto refresh instead of restoring an old one.
   */
  @Override public void refreshHome() {
    refreshing = false;
    loadingMore = false;
    refreshLayout.finishRefresh();
  }

  @Override
  public void showHomeData(List<BannerBean.DataBean> banners,
      List<TagRecommendMasterListBean.DataBean> recommendMasters,
      List<BannerBean.DataBean> adBanners, BaseHomeModel.FortuneBundle fortuneData,
      List<TodayRecommendListBean.DataBean> todayRecommends,
      TodayRecommendPros.DataBean todayRecommendPro, BaseHomeModel.TagSelection masterData,
      List<BannerBean.DataBean> columnBanners, List<AttentionBean.DataBean> attentions,
      List<KnowledgeBean.DataBean> knowledgeList, List<HotArticleBean.DataBean> hotArticles, boolean hasUnreadMessage) {
    this.banners = banners;
    this.recommendMasters = recommendMasters;
    this.adBanners = adBanners;
    this.fortuneData = fortuneData;
    this.todayRecommends = todayRecommends;
    this.todayRecommendPro = todayRecommendPro;
    this.masterData = masterData;
    this.columnBanners = columnBanners;
    this.attentions = attentions;
    this.knowledgeList = knowledgeList;
    this.hotArticles = hotArticles;
    this.hasUnreadMessage = hasUnreadMessage;
    ((HomeExpertAdapter) recyclerView.getAdapter()).setData(banners, recommendMasters, adBanners,
        fortuneData, todayRecommends, todayRecommendPro, masterData, columnBanners, attentions,
        knowledgeList, hotArticles);
    // Before the view exists the toolbar is not set. The flag is already stored, so
    // onCreateOptionsMenu applies it later.
    if (isAdded() && getView() != null) setLoading(hasUnreadMessage);
  }

  /**
   * Despite its name, this sets the unread state. It stores the flag and swaps the message icon,
   * and returns quietly when the menu has no such item yet.
   */
  @Override public void setLoading(boolean hasUnreadMessage) {
    this.hasUnreadMessage = hasUnreadMessage;
    MenuItem item = toolbar.getMenu().findItem(R.id.action_expert_message);
    if (item == null) return;
    item.setIcon(hasUnreadMessage ? R.drawable.layerlist_expert_message
        : R.drawable.icon_expert_notice);
  }

  @Override public void showBanner(BaseHomeModel.FortuneBundle fortuneData) {
    // Only the fortune section changes. The other sections are resent from the cache, so nothing
    // else is lost.
    this.fortuneData = fortuneData;
    ((HomeExpertAdapter) recyclerView.getAdapter()).setData(banners, recommendMasters, adBanners,
        fortuneData, todayRecommends, todayRecommendPro, masterData, columnBanners, attentions,
        knowledgeList, hotArticles);
  }

  @Override public void onUnreadMessage(UnreadMsgBean bean) {
    // Unread results from the presenter end up in the same icon update used by showHomeData.
    setLoading(bean.data);
  }

  @Override public void showTags(List<TagMasterListBean.DataBean> list) {
    // Changes the cached tag selection in place. No setData call is made here.
    masterData.masters = list;
  }

  @Override public void showEmpty() {
    ((HomeExpertAdapter) recyclerView.getAdapter()).stopLoading();
    refreshLayout.setRefreshEnabled(true);
  }

  void setupHeader() {
  }

  private void setupFooter() {
  }

  void setupCallbacks() {
  }

  void setupRefreshLayout() {
    // Only pull-down refresh is used, so the empty onLoadMore is never needed.
    refreshLayout.setLoadEnabled(false);
    refreshLayout.setOnRefreshLoadListener(new MyRefreshLayout.OnRefreshLoadListener() {
      @Override public void onRefresh(MyRefreshLayout refreshLayout) {
        // A user pull sets refreshing, and an auto refresh sets loadingMore. Both run the same
        // reload.
        refreshing = true;
        reloadHome();
      }

      @Override public void onAutoRefresh(MyRefreshLayout refreshLayout) {
        loadingMore = true;
        reloadHome();
      }

      @Override public void onLoadMore(MyRefreshLayout refreshLayout) {
      }

      void reloadHome() {
        // Reloads the tag list with a null argument. When the parent is a
        // FortunetellerHomeFragment, its pending tag-master request is also disposed, so an old
        // tag result cannot arrive after the reload.
        getPresenter().loadTagList(null);
        if ((getParentFragment() instanceof FortunetellerHomeFragment)) {
          FortunetellerHomeFragment parentFragment = (FortunetellerHomeFragment) getParentFragment();
          parentFragment.getPresenter().disposeTagMaster();
        }
      }
    });
  }

  void setupAdapter() {
    final HomeExpertAdapter adapter = new HomeExpertAdapter(new HomeExpertAdapter.ExpertClickListener() {
      // Refresh stays off until showEmpty turns it back on, so a pull cannot start while this
      // tag's masters load. Returning true accepts the selection.
      @Override public boolean onTabSelect(final int position, TagListBean.DataBean tag) {
        ShareEvents.recordEventWithLabel(getContext(), "home_fortuneteller_category", tag.name);
        refreshLayout.setRefreshEnabled(false);
        getPresenter().loadTagMaster(tag.id);
        return true;
      }

      // Runs before a tab switch. It drops the pending unread request and calls refreshHome to
      // close any refresh indicator and clear the flags. Returning false does not block the
      // switch.
      @Override public boolean onTabPreSelect(int position, TagListBean.DataBean tag) {
        getPresenter().disposeUnread();
        refreshHome();
        return false;
      }

      // Needs a logged-in user. Without a user id it opens login and stops, otherwise it opens the
      // notice screen like the menu button.
      @Override public void onDataRefresh() {
        if (TextUtils.isEmpty(new UserInfoRegister(
            getActivity().getApplicationContext()).getUserId())) {
          ((BaseHomeFragment) getParentFragment()).openLogin();
          return;
        }
        AppRouter.openNotice(getActivity(), 4);
      }

      @Override public void onKnowledgeRefresh() {
        ShareEvents.recordEvent(getContext(), "home_everyday_knowledge_refresh");
        ((HomeExpertAdapter) recyclerView.getAdapter()).pickRandomKnowledge();
      }

      @Override public void onTagMasterClicked(int position, TagListBean.DataBean tag,
          TagMasterListBean.DataBean master) {
        ShareEvents.recordEventWithLabel(getContext(), "home_fortuneteller", tag.name + "大师");
        AppRouter.openFortunetellerDetails(getContext(), master.masterid);
      }


      @Override public void onHomeBannerSelected(BannerBean.DataBean banner) {
        ShareEvents.recordEventWithLabel(getContext(), "home_banner", "banner_id: " + banner.id);
        handleBannerClick(banner);
      }

      @Override public void onAdClicked(BannerBean.DataBean banner, int position) {
        ShareEvents.recordEventWithLabel(getContext(), "home_ad", "ad_position: " + (position + 1));
        handleBannerClick(banner);
      }

      @Override public void onFreeTestClicked(BannerBean.DataBean banner) {
        ShareEvents.recordEventWithLabel(getContext(), "home_free_test", "id: " + banner.id);
        handleBannerClick(banner);
      }

      // A null banner is ignored. Id "0" is logged under its own label and any other non-empty id
      // is logged with the id. An empty id logs nothing but the click is still handled.
      @Override public void onFortuneTestClicked(BannerBean.DataBean banner, int position) {
        if (banner == null) return;
        if (!TextUtils.isEmpty(banner.id)) {
          if ("0".equals(banner.id)) {
            ShareEvents.recordEventWithLabel(getContext(), "home_tools", "更多");
          } else {
            ShareEvents.recordEventWithLabel(getContext(), "home_tools", "id: " + banner.id);
          }
        }
        handleBannerClick(banner);
      }

      @Override public void onTodayRecommendMore() {
        // Does nothing unless homeChecker says the test entry is visible, which means the parent
        // is a HomeFragment.
        if (homeChecker.isTestEntryVisible()) {
          ShareEvents.recordEvent(getContext(), "home_today_recommend_go_test");
          AppRouter.openQuickTestList(getContext());
        }
      }

      @Override public void onTodayRecommendClicked(TodayRecommendListBean.DataBean pro) {
        ShareEvents.recordEventWithLabel(getContext(), "home_today_recommend", "position: " + pro.sort);
        AppRouter.openQuestionDetailById(getActivity(), pro.typeid, pro.questionsysid, pro.title);
      }

      @Override public void onColumnAdClicked(BannerBean.DataBean banner, int position) {
        ShareEvents.recordEvent(getContext(), "home_column_ad");
        handleBannerClick(banner);
      }

      @Override public void onBannerAdSelected(BannerBean.DataBean banner) {
        ShareEvents.recordEventWithLabel(getContext(), "home_banner_ad", "banner_ad_id: " + banner.id);
        handleBannerClick(banner);
      }

      @Override
      public void onNoticeClicked(Object noticeBean) {
      }

      @Override
      public boolean onConcernPageSelected(AttentionBean.DataBean data, int pagerPosition, int innerPage) {
        ShareEvents.recordEventWithLabel(getContext(), "home_concern", "position: " + innerPage);
        AppRouter.openH5Type4(getContext(), data.url, null, getPresenter().getUserInfo().getUserId()
            , data);
        getPresenter().addConcern(data.id);
        data.clicknum += 1;
        ((HomeExpertAdapter) recyclerView.getAdapter()).updateConcernPage(recyclerView, pagerPosition, innerPage);
        return false;
      }

      @Override
      public void onQuickTestClicked(AttentionBean.DataBean data) {
        // Opens the same page as a concern item and reports it, but changes no local count and
        // redraws nothing.
        AppRouter.openH5Type4(getContext(), data.url, null, getPresenter().getUserInfo().getUserId()
            , data);
        getPresenter().addConcern(data.id);
      }

      @Override
      public void onMoreClicked(int position) {
        //更多
        if (position == 7) {
          ShareEvents.recordEventWithLabel(getContext(), "home_fortuneteller_category", "全部");
        } else if (position == 3) {
          ShareEvents.recordEvent(getContext(), "home_recommend_fortuneteller_all");
        }
        AppRouter.openFortunetellerList(getContext());
      }

      @Override
      public void onFortunetellerSelected(TagRecommendMasterListBean.DataBean prosBean, int pagerPosition, int prosPosition) {
        ShareEvents.recordEventWithLabel(getContext(), "home_recommend_fortuneteller", "分类: " + prosBean.name);
        // The clicked master is taken from the category's masters list at prosPosition.
        // pagerPosition is used only to match the callback signature.
        TagRecommendMasterListBean.DataBean.MasterBean master = prosBean.masters.get(prosPosition);
        AppRouter.openFortunetellerDetails(getContext(), master.masterid);
      }

      // Checked in order: no login opens login, and login without a profile opens personal info.
      // Only when both pass is an event logged and, under a HomeFragment parent, tab 2 selected.
      @Override public void onFortuneClicked(boolean logined, boolean signed) {
        if (!logined) {
          ShareEvents.recordEvent(getContext(), "home_fortune_go_login");
          ((BaseHomeFragment) getParentFragment()).openLogin();
          return;
        }
        if (!signed) {
          ShareEvents.recordEvent(getContext(), "home_fortune_go_edit");
          ((BaseHomeFragment) getParentFragment()).openPersonalInfo();
          return;
        }
        ShareEvents.recordEvent(getContext(), "home_fortune_score");
        if (getParentFragment() instanceof HomeFragment) {
          ((HomeFragment) getParentFragment()).selectTab(2);
        }
      }

      @Override public void onUrlClicked(String url) {
        ShareEvents.recordEvent(getContext(), "home_almanac");
        AppRouter.openH5TypeTag1(getContext(), url, null, null, null);
      }

      @Override public void onKnowledgeClicked(KnowledgeBean.DataBean knowledge) {
        ShareEvents.recordEvent(getContext(), "home_everyday_knowledge");
        AppRouter.openKnowledge(getContext(), knowledge);
      }

      @Override public void onHotArticleMore() {
        ShareEvents.recordEvent(getContext(), "home_hot_article_all");
        AppRouter.openHotArticles(getContext());
      }

      @Override public void onHotArticleClicked(HotArticleBean.DataBean bean, int position) {
        ShareEvents.recordEventWithLabel(getContext(), "home_hot_article", "position: " + position);
        AppRouter.openHotArticleDetail(getContext(), bean.id);
      }

      // The banner flag picks the action. "0" opens its url as a web page and "1" opens its target
      // screen. An empty flag or any other value does nothing.
      private void handleBannerClick(BannerBean.DataBean banner) {
        if (TextUtils.isEmpty(banner.flag)) return;
        switch (banner.flag) {
          case "0":
            openBannerUrl(banner);
            break;
          case "1":
            openBannerTarget(banner);
            break;
          default:
            break;
        }
      }

      private void openBannerUrl(BannerBean.DataBean banner) {
        // An empty url is skipped. Otherwise the user id and banner id go along with the page.
        if (TextUtils.isEmpty(banner.url)) return;
        AppRouter.openH5TypeTag1(getContext(), banner.url, null, getPresenter().getUserInfo().getUserId(),
            banner.id);
      }

      private void openBannerTarget(BannerBean.DataBean banner) {
        // An empty target is skipped. Otherwise target and param go to the question detail route.
        if (TextUtils.isEmpty(banner.target)) return;
        AppRouter.openQuestionDetailScope(getContext(), banner.target, banner.param);
      }
    }, homeChecker);
    // The grid width comes from the adapter, and each position's span is asked of the adapter too.
    // Full-width and narrow items can therefore mix in one list.
    GridLayoutManager manager = new GridLayoutManager(getContext(), adapter.getColumnCount());
    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int position) {
        return adapter.getDefaultSpan(position);
      }
    });
    recyclerView.setLayoutManager(manager);
    recyclerView.addItemDecoration(new HomeExpertAdapter.ExpertDivider(getContext()));
    recyclerView.setAdapter(adapter);
    // Fills the new adapter from the cache, so a rebuilt view shows the last data straight away.
    // On first creation every field is still null.
    adapter.setData(banners, recommendMasters, adBanners, fortuneData, todayRecommends,
        todayRecommendPro, masterData, columnBanners, attentions, knowledgeList, hotArticles);
  }

  @Override public void attachPresenter(BaseHomePresenter presenter) {
    super.attachPresenter(presenter);
    // Registers this fragment for home data and unread updates. onDestroy removes the unread
    // callback, so this must run once for each presenter.
    getPresenter().setHomeListener(this);
    getPresenter().addUnreadCallback(this);
  }
}
