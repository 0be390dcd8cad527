/*
 * Turns the home screen's feed data into rows of one RecyclerView. setData rebuilds a
 * SectionDataStore from eleven inputs and skips the empty ones. It also caches the positions of
 * the tag row and the knowledge row. Each section type doubles as the view type that
 * onCreateViewHolder maps to a holder. Each holder reads its payload with
 * getItem(getAdapterPosition()), often shows it through a nested adapter, and forwards taps, tab
 * and page events to ExpertClickListener. The tag row's loading flag and the knowledge row's
 * selected index live in the adapter. ExpertDivider reads the section ranges back to space and
 * underline some sections.
 */
package com.nc.home.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.adapter.CommonHotArticleAdapter;
import com.common.utils.ImageLoader;
import com.common.utils.ListUtils;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.AttentionBean;
import com.core.bean.BannerBean;
import com.core.bean.HomeFortuneBean;
import com.core.bean.HotArticleBean;
import com.core.bean.KnowledgeBean;
import com.core.bean.TagListBean;
import com.core.bean.TagMasterListBean;
import com.core.bean.TagRecommendMasterListBean;
import com.core.bean.TodayRecommendListBean;
import com.core.bean.TodayRecommendPros;
import com.nc.home.R;
import com.nc.home.ui.BaseHomeModel.FortuneBundle;
import com.nc.home.ui.BaseHomeModel.TagSelection;
import com.nc.home.view.FortuneScoreView;
import com.nc.home.view.PileLayout;

import sectioned.adapter.SectionDataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tzy.base.BaseRecyclerAdapter;
import tzy.tablayout.TabLayout;
import tzy.viewpager.AutoScrollViewPager;
import tzy.viewpager.IndicateRecyclerView;
import tzy.viewpager.IndicateViewPager;

/**
 * Each section takes one row, except TYPE_TODAY_RECOMMEND, which gives every recommendation its
 * own row. getItem returns the payload setData stored for the row: a whole list, one bean, the
 * FortuneBundle, the TagSelection or the pros bean. Each holder casts that payload to the type
 * setData stored under its view type.
 */
public class HomeExpertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_FREE_TEST shares its value with TYPE_BANNER_AD. onCreateViewHolder switches on the
     * number alone, so that section is built by BannerAdViewHolder.
     */
    public static final int
        TYPE_NOTICE = 11,
        TYPE_CONCERN = 12,
        TYPE_ACTION = 13,
        TYPE_RECOMMEND_FORTUNETELLER = 3,
        TYPE_FREE_TEST = 7;

    /**
     * Each number serves both as the section key in the store and as the RecyclerView view type. A
     * constant therefore also decides which holder class builds the row and which rows
     * ExpertDivider decorates.
     */
    static final int
        TYPE_BANNER = 0,
        TYPE_TODAY_FORTUNE = 1,
        TYPE_COLUMN_AD = 2,
        TYPE_RECOMMEND_TITLE = 4,
        TYPE_TODAY_RECOMMEND = 5,
        TYPE_PROS = 6,
        TYPE_BANNER_AD = 7,
        TYPE_QUICK_TEST = 8,
        TYPE_KNOWLEDGE = 9,
        TYPE_HOT_ARTICLE = 10;

    /**
     * Page passed to onUrlClicked when the suitable/avoid area of the fortune row is tapped; no
     * bound data affects it.
     */
    private static final String HUANGLI_URL = "http://app.example/H5/calendar/huangli.html";
    /**
     * Asked once each time a TodayRecommendTitleViewHolder is constructed. The answer fixes that
     * holder's test button visibility, so a changed answer only shows on holders created
     * afterwards.
     */
    public interface TestEntryChecker {
        boolean isTestEntryVisible();
    }

    final TestEntryChecker checker;

    /**
     * Receives every tap, tab and page event from all holders. Apart from storing the tag index
     * and the loading flag, the adapter performs no navigation or loading itself.
     */
    final ExpertClickListener listener;

    /**
     * The boolean callbacks let the host accept or refuse. A true onTabSelect makes the adapter
     * store the tab index and enter the loading state. A true onConcernPageSelected redraws that
     * concern page. onTabPreSelect's answer is handed back to the tab layout.
     */
    public interface ExpertClickListener {
        /**
         * hasData is the bundle's hasInput flag and birth is fortune.hasBirthdayFilled(), both
         * captured when the fortune row is bound. Together they tell which of the three dial
         * states was on screen.
         */
        void onFortuneClicked(final boolean hasData, final boolean birth);
        void onTodayRecommendClicked(TodayRecommendListBean.DataBean bean);
        void onTagMasterClicked(int index, TagListBean.DataBean tag, TagMasterListBean.DataBean master);
        boolean onTabSelect(int index, TagListBean.DataBean bean);
        boolean onTabPreSelect(int index, TagListBean.DataBean bean);
        /**
         * Receives TYPE_RECOMMEND_FORTUNETELLER from the fortuneteller header and TYPE_FREE_TEST
         * from the tag row's header.
         */
        void onMoreClicked(int type);
        void onFreeTestClicked(BannerBean.DataBean bean);
        void onQuickTestClicked(AttentionBean.DataBean bean);

        void onNoticeClicked(Object o);
        void onColumnAdClicked(BannerBean.DataBean item, int i);
        void onHomeBannerSelected(BannerBean.DataBean item);
        void onBannerAdSelected(BannerBean.DataBean item);
        void onFortuneTestClicked(BannerBean.DataBean item, int position);
        void onAdClicked(BannerBean.DataBean item, int i);
        /**
         * item and i come from the clicked position in the inner fortuneteller adapter; position
         * is the extra index that adapter's listener passes along.
         */
        void onFortunetellerSelected(TagRecommendMasterListBean.DataBean item, int i, int position);
        /**
         * type receives the concern row's outer adapter position and position the inner page
         * index; returning true redraws that page.
         */
        boolean onConcernPageSelected(AttentionBean.DataBean item, int type, int position);
        void onTodayRecommendMore();
        void onHotArticleClicked(HotArticleBean.DataBean item, int position);
        void onUrlClicked(String url);
        void onKnowledgeClicked(KnowledgeBean.DataBean item);
        void onKnowledgeRefresh();
        void onDataRefresh();
        void onHotArticleMore();
    }

    /**
     * Both collaborators are held for the adapter's lifetime: listener is called from every holder
     * and checker from each new title holder.
     */
    public HomeExpertAdapter(ExpertClickListener listener, TestEntryChecker checker) {
        this.listener = listener;
        this.checker = checker;
    }

    /**
     * Adapter position of the tag (TYPE_ACTION) row, or -1 when setData added none. It is set by
     * updateAdRange and used by resetSelection, stopLoading and getSelectedTagData to find the
     * TagSelection.
     */
    int startPosition;

    /**
     * Drops the current tag's masters, turns loading on and rebinds the tag row, so bindActions
     * shows the progress bar over an empty list. It runs after the host accepts a tab in
     * onTabSelected, and the spinner stays until stopLoading is called.
     */
    private void resetSelection() {
        if (startPosition < 0) return;
        TagSelection section = (TagSelection) getItem(startPosition);
        section.masters = null;
        loading = true;
        notifyItemChanged(startPosition);
    }

    /**
     * There is only one tag row, so this flag is adapter-wide. True shows the progress bar and
     * hides the empty view whatever masters holds. False shows the empty view only when there are
     * no masters. setData does not reset it.
     */
    boolean loading;

    /**
     * Hides the spinner and rebinds the tag row; the row then shows whatever masters the
     * TagSelection holds at that moment. Does nothing when there is no tag row.
     */
    public void stopLoading() {
        if (startPosition < 0) return;
        loading = false;
        notifyItemChanged(startPosition);
    }

    /**
     * Returns null when there is no tag row or the stored index is negative; otherwise returns the
     * tag at that index. Example: tags [A, B, C] with index 1 give B.
     */
    public TagListBean.DataBean getSelectedTagData() {
        if (startPosition < 0) return null;
        TagSelection tagSelection = (TagSelection) getItem(startPosition);
        if (tagSelection.index < 0) return null;
        return tagSelection.tags.get(tagSelection.index);
    }

    /**
     * Backing store for every row. setData rebuilds it, and getItem, getItemViewType, getItemCount
     * and ExpertDivider all read from it.
     */
    private final SectionDataStore sections = new SectionDataStore();

    public int getSectionSize(int type) {
        return this.sections.sectionSize(type);
    }

    public int getSectionCount() {
        return sections.sectionCount();
    }

    /**
     * Adapter position of the knowledge row, or -1 when there is none; pickRandomKnowledge rebinds
     * only this position.
     */
    int knowledgeStart;
    /**
     * selectedIndex is the knowledge entry on screen: within [0, lastCount) whenever lastCount is
     * positive, and -1 after a setData with no knowledge. lastCount is the knowledge list size
     * from the last setData.
     */
    int selectedIndex = -1, lastCount = 0;
    /**
     * Draws a new index and rebinds only the knowledge row. With lastCount 4 the index is 0 to 3
     * and may repeat the current one. With lastCount 0 nothing happens, which also keeps nextInt
     * from getting a zero bound.
     */
    public void pickRandomKnowledge() {
        if (lastCount > 0) {
            selectedIndex = randomInt(lastCount);
            notifyItemChanged(knowledgeStart);
        }
    }
    /**
     * Makes a new Random on each call. nextInt throws IllegalArgumentException for a bound of zero
     * or less, so both callers check the count first.
     */
    final int randomInt(int bound) {
        return new Random().nextInt(bound);
    }
    /**
     * Must run after the store is rebuilt, because the knowledge row's position shifts whenever an
     * earlier section is added or dropped.
     */
    void updateKnowledgeStart() {
        int[] range = new int[2];
        getSectionRange(TYPE_KNOWLEDGE, range);
        knowledgeStart = range[0];
    }

    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Returning the section type as the view type lets onCreateViewHolder build the right holder
     * from the number alone.
     */
    @Override
    public int getItemViewType(int position) {
        return sections.typeAt(position);
    }

    /**
     * Dispatches on the holder's class rather than on the view type. Each bind method fetches its
     * own payload through getItem(getAdapterPosition()) instead of using position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bindBanners();

        } else if (holder instanceof RecommendFortunetellerViewHolder) {
            ((RecommendFortunetellerViewHolder) holder).bindFortunetellers();

        } else if (holder instanceof ColumnAdViewHolder) {
            ((ColumnAdViewHolder) holder).bindColumnAds();

        } else if (holder instanceof TodayFortuneViewHolder) {
            ((TodayFortuneViewHolder) holder).bindFortune();

        } else if (holder instanceof TodayRecommendTitleViewHolder) {
            ((TodayRecommendTitleViewHolder) holder).bindTitle();

        } else if (holder instanceof TodayRecommendViewHolder) {
            ((TodayRecommendViewHolder) holder).bindTodayRecommend();

        } else if (holder instanceof ProsViewHolder) {
            ((ProsViewHolder) holder).bindPros();

        } else if (holder instanceof ActionViewHolder) {
            ((ActionViewHolder) holder).bindActions();
        } else if (holder instanceof NoticeViewHolder) {
            ((NoticeViewHolder) holder).bindNotice();
        } else if (holder instanceof ConcernViewHolder) {
            ((ConcernViewHolder) holder).bindConcern();
        } else if (holder instanceof BannerAdViewHolder) {
            ((BannerAdViewHolder) holder).bindBannerAd();
        } else if (holder instanceof QuickTestViewHolder) {
            ((QuickTestViewHolder) holder).bindQuickTests();
        } else if (holder instanceof KnowledgeViewHolder) {
            ((KnowledgeViewHolder) holder).bindKnowledge();
        } else if (holder instanceof HotArticleViewHolder) {
            ((HotArticleViewHolder) holder).bindHotArticles();
        }
    }

    /**
     * Every holder inflates its layout against the RecyclerView without attaching it. Its layout
     * params therefore come from the RecyclerView's layout manager, which the casts in
     * applyExpertPadding and ExpertDivider depend on.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BANNER:
                return new BannerViewHolder(parent);
            case TYPE_TODAY_FORTUNE:
                return new TodayFortuneViewHolder(parent);
            case TYPE_COLUMN_AD:
                return new ColumnAdViewHolder(parent);
            case TYPE_RECOMMEND_FORTUNETELLER:
                return new RecommendFortunetellerViewHolder(parent);
            case TYPE_RECOMMEND_TITLE:
                return new TodayRecommendTitleViewHolder(parent);
            case TYPE_TODAY_RECOMMEND:
                return new TodayRecommendViewHolder(parent);
            case TYPE_PROS:
                return new ProsViewHolder(parent);
            case TYPE_BANNER_AD:
                return new BannerAdViewHolder(parent);
            case TYPE_QUICK_TEST:
                return new QuickTestViewHolder(parent);
            case TYPE_KNOWLEDGE:
                return new KnowledgeViewHolder(parent);
            case TYPE_HOT_ARTICLE:
                return new HotArticleViewHolder(parent);
            case TYPE_NOTICE:
                return new NoticeViewHolder(parent);
            case TYPE_CONCERN:
                return new ConcernViewHolder(parent);
            case TYPE_ACTION:
                return new ActionViewHolder(parent);

        }
        return null;
    }

    /**
     * Sections are added in a fixed order, which is the on-screen order; inputs that are null or
     * empty are left out. Example: banners, a fortune bundle, three recommendations with pros and
     * nothing else give seven rows. Row 0 is the banner, 1 the fortune, 2 the title, 3 to 5 the
     * recommendations and 6 the pros.
     */
    public void setData(final List<BannerBean.DataBean> banners, final List<TagRecommendMasterListBean.DataBean> recommendMasters, final List<BannerBean.DataBean> adBanners,
                        final FortuneBundle fortuneBundle, final List<TodayRecommendListBean.DataBean> todayRecommends, final TodayRecommendPros.DataBean pros,
                        final TagSelection tagSelection, List<BannerBean.DataBean> bannerAds, final List<AttentionBean.DataBean> quickTests,
                        final List<KnowledgeBean.DataBean> knowledges,
                        final List<HotArticleBean.DataBean> articles) {
        // Start from an empty store so that only this call's inputs become rows.
        sections.clear();
        // The banner row is always added, with an empty list when there are no banners. So
        // position 0 is always the banner row and bindBanners always gets a list.
        if (ListUtils.size(banners) > 0) {
            sections.addSection(TYPE_BANNER, banners);
        } else {
            sections.addSection(TYPE_BANNER, new ArrayList<BannerBean.DataBean>());
        }

        if (fortuneBundle != null) {
            sections.addSection(TYPE_TODAY_FORTUNE, fortuneBundle);
        }

        if (ListUtils.size(adBanners) > 0) {
            sections.addSection(TYPE_COLUMN_AD, adBanners);
        }

        if (ListUtils.size(recommendMasters) > 0) {
            sections.addSection(TYPE_RECOMMEND_FORTUNETELLER, recommendMasters);
        }

        // The title, the recommendation rows and pros appear only together with at least one
        // recommendation; pros without recommendations is dropped. The title's payload is an empty
        // string, which bindTitle never reads.
        if (ListUtils.size(todayRecommends) > 0) {
            sections.addSection(TYPE_RECOMMEND_TITLE, "");
            // every recommendation becomes its own row
            sections.addItems(TYPE_TODAY_RECOMMEND, todayRecommends);
            if (pros != null) {
                sections.addSection(TYPE_PROS, pros);
            }
        }

        // The tag row needs at least one tag, because bindActions selects the tab at the stored
        // index.
        if (tagSelection != null && ListUtils.size(tagSelection.tags) > 0) {
            sections.addSection(TYPE_ACTION, tagSelection);
        }

        if (ListUtils.size(bannerAds) > 0) {
            sections.addSection(TYPE_FREE_TEST, bannerAds);
        }

        if (ListUtils.size(quickTests) > 0) {
            sections.addSection(TYPE_QUICK_TEST, quickTests);
        }
        // size is kept for the count comparison below as well as for the section check.
        int size = ListUtils.size(knowledges);
        if (size > 0) {
            sections.addSection(TYPE_KNOWLEDGE, knowledges);
        }
        // A new index is drawn only when the count changes. Example: a last count of 5 and a new
        // count of 5 keep the old index even if the entries differ. A new count of 3 draws from 0
        // to 2, and a new count of 0 sets -1.
        if (size != lastCount) {
            if (size > 0) {
                selectedIndex = randomPosition(size);
            } else {
                selectedIndex = -1;
            }
            lastCount = size;
        }

        if (ListUtils.size(articles) > 0) {
            sections.addSection(TYPE_HOT_ARTICLE, articles);
        }

        // The cached positions of the knowledge and tag rows are recomputed before the notify,
        // since sections may have appeared or vanished ahead of them.
        updateKnowledgeStart();
        updateAdRange();
        notifyDataSetChanged();
    }

    /**
     * Same as randomInt; setData only calls it with a positive size.
     */
    final int randomPosition(int size) {
        return new Random().nextInt(size);
    }

    /**
     * Exclusive end of the tag row's range, startPosition plus its row count; getDefaultSpan is
     * the only reader.
     */
    int endPosition;
    /**
     * Records the TYPE_ACTION (tag) section as the range [startPosition, endPosition). A one-row
     * section at position 6 gives 6 and 7; with no such section, both become -1.
     */
    void updateAdRange() {
        int[] range = new int[2];
        getSectionRange(TYPE_ACTION, range);
        startPosition = range[0];
        endPosition = startPosition + range[1];
    }

    // fills range with the section's first position and item count, or -1 and 0
    public void getSectionRange(int type, int[] range) {
        range[0] = -1;
        range[1] = 0;
        sections.getRange(type, range);
    }

    public int getColumnCount() {
        return 1;
    }

    /**
     * Returns a span of 1 for every position, so with getColumnCount's single column each row
     * takes the full width.
     */
    public int getDefaultSpan(int typeAt) {
        if (typeAt >= startPosition && typeAt < endPosition) {

        }
        return 1;
    }

    /**
     * Takes a section index, not an adapter position; ExpertDivider calls it for indices 0 to
     * getSectionCount() - 1 to learn each section's type.
     */
    public int getSectionType(int typeAt) {
        return sections.sectionType(typeAt);
    }

    /**
     * Redraws one page inside the concern row without rebinding the whole row. position is the
     * row's adapter position. If no holder is laid out there, or it is not a ConcernViewHolder,
     * nothing happens.
     */
    public void updateConcernPage(final RecyclerView recyclerView, int position, int page) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof ConcernViewHolder) {
            ((ConcernViewHolder) holder).notifyConcernItem(page);
        }
    }

    /**
     * Horizontal strip of recommended masters under a header that asks for the full list. The
     * inner adapter is created once per holder and only its items change on bind.
     */
    public class RecommendFortunetellerViewHolder extends RecyclerView.ViewHolder implements HomeRecommendTagFortunetellerAdapter.TagItemClickListener{
        private View allView;
        private RecyclerView recyclerView;

        public RecommendFortunetellerViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_recommend_fortuneteller, parent, false));
        }

        public void bindFortunetellers() {
            List<TagRecommendMasterListBean.DataBean> beans = (List<TagRecommendMasterListBean.DataBean>) getItem(getAdapterPosition());
            HomeRecommendTagFortunetellerAdapter fortunetellerAdapter = (HomeRecommendTagFortunetellerAdapter) recyclerView.getAdapter();
            fortunetellerAdapter.setItems(beans);
        }

        public RecommendFortunetellerViewHolder(View view) {
            super(view);
            allView = view.findViewById(R.id.fortuneteller_all);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

            allView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onMoreClicked(TYPE_RECOMMEND_FORTUNETELLER);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            HomeRecommendTagFortunetellerAdapter fortunetellerAdapter = new HomeRecommendTagFortunetellerAdapter();
            fortunetellerAdapter.setListener(this);
            recyclerView.setAdapter(fortunetellerAdapter);
        }

        /**
         * Forwards the clicked master together with both indices the inner adapter reports.
         */
        @Override
        public void onItemClick(final View v, BaseRecyclerAdapter adapter, int position, int p) {
            listener.onFortunetellerSelected((TagRecommendMasterListBean.DataBean) adapter.getItem(position), position, p);
        }
    }

    /**
     * Top auto-scrolling banner whose indicator sits on the right, placed with the banner_indicate
     * dimensions.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder implements IndicateViewPager.IndicatePagerAdapter.OnIndicateClickListener{
        AutoScrollViewPager pager;

        public BannerViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_banner, parent, false));
        }

        /**
         * items may be an empty list, because setData adds this row even without banners.
         */
        void bindBanners() {
            List<BannerBean.DataBean> items = (List<BannerBean.DataBean>) getItem(getAdapterPosition());
            HomeExpertBannerAdapter bannerAdapter = (HomeExpertBannerAdapter) pager.getSelfAdapter();
            bannerAdapter.setItems(items);
        }

        public BannerViewHolder(View view) {
            super(view);
            pager = (AutoScrollViewPager) view.findViewById(R.id.banner);
            HomeExpertBannerAdapter bannerAdapter = new HomeExpertBannerAdapter(view.getContext(), null);
            bannerAdapter.setOnIndicateClickListener(this);
            pager.setAdapter(bannerAdapter);

            pager.setSpacingAndBottomOffset(view.getResources().getDimensionPixelSize(R.dimen.banner_indicate_bottom_distance),
                    view.getResources().getDimensionPixelSize(R.dimen.banner_indicate_space_distance));
            pager.setGravityAndPadding(Gravity.RIGHT, view.getResources().getDimensionPixelSize(R.dimen.banner_indicate_right_distance));
        }

        /**
         * Ignores the position argument and reports the item at the pager's
         * getAdapterCurrentItem().
         */
        @Override
        public void onIndicateClick(ViewPager parent, View view, int position) {
            HomeExpertBannerAdapter adapter = (HomeExpertBannerAdapter) pager.getSelfAdapter();
            listener.onHomeBannerSelected((BannerBean.DataBean) adapter.getItem(pager.getAdapterCurrentItem()));
        }
    }

    /**
     * Grid of column ads. Both the span count and each item's span come from HomeColumnAdAdapter,
     * so that adapter decides how many ads share a line.
     */
    public class ColumnAdViewHolder extends RecyclerView.ViewHolder implements BaseRecyclerAdapter.OnItemClickListener{

        RecyclerView recyclerView;

        public ColumnAdViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            final HomeColumnAdAdapter adapter = new HomeColumnAdAdapter();
            GridLayoutManager manager = new GridLayoutManager(view.getContext(), adapter.getSpanCount());
            // The lookup uses the adapter captured in the constructor; it stays the one attached
            // to the RecyclerView because bind only replaces its items.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getSpanSize(position);
                }
            });
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }

        public ColumnAdViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_column_ad, parent, false));
        }

        public void bindColumnAds() {
            List<BannerBean.DataBean> items = (List<BannerBean.DataBean>) getItem(getAdapterPosition());
            HomeColumnAdAdapter adapter = (HomeColumnAdAdapter) recyclerView.getAdapter();
            adapter.setItems(items);
        }

        @Override
        public void onItemClick(View parent, BaseRecyclerAdapter adapter, int position) {
            listener.onColumnAdClicked((BannerBean.DataBean) adapter.getItem(position), position);
        }
    }

    /**
     * Shows the date, week, lunar date, a score dial, the suitable/avoid texts and a three-column
     * grid of fortune tests, all from one FortuneBundle.
     */
    public class TodayFortuneViewHolder extends RecyclerView.ViewHolder implements BaseRecyclerAdapter.OnItemClickListener {

        private TextView dateView, weekView, lunarView;
        private FortuneScoreView scoreView;
        private TextView suitView, avoidView;
        private View suitAvoidArea;

        private RecyclerView recyclerView;

        public TodayFortuneViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_fortune, parent, false));
        }

        /**
         * The dial has three states. Without input it shows a sign-in prompt. With input but no
         * birthday it shows a fill-in prompt. Both prompts sit at a default value of 80 with no
         * unit. Otherwise it shows todayFortune as a score with a unit.
         */
        public void bindFortune() {
            final FortuneBundle bundle = (FortuneBundle) getItem(getAdapterPosition());
            final HomeFortuneBean.DataBean fortune = bundle.fortune;
            final List<BannerBean.DataBean> banners = bundle.banners;
            final boolean hasInput = bundle.hasInput;
            // Takes the text after the first 年 up to and including the first 日, and the week from
            // the first 星 to the end. gongli must hold these in that order, or substring can throw
            // StringIndexOutOfBoundsException.
            dateView.setText(fortune.gongli.substring(fortune.gongli.indexOf("年") + 1,
                    fortune.gongli.indexOf("日") + 1));
            weekView.setText(fortune.gongli.substring(fortune.gongli.indexOf("星")));
            lunarView.setText(fortune.nongli);
            if (!hasInput) {
                scoreView.setNeedUnit(false);
                scoreView.setCenterTitleSize(13);
                scoreView.setCenterTitle("点击 登录");
                scoreView.setBottomTitleSize(13);
                scoreView.setBottomTitle("查看运势");
                scoreView.setDefaultValues(80);
            } else if (!fortune.hasBirthdayFilled()) {
                scoreView.setNeedUnit(false);
                scoreView.setCenterTitleSize(13);
                scoreView.setCenterTitle("填写 资料");
                scoreView.setBottomTitleSize(13);
                scoreView.setBottomTitle("查看运势");
                scoreView.setDefaultValues(80);
            } else {
                String todayFortune = fortune.todayFortune;
                scoreView.setNeedUnit(true);
                scoreView.setBottomTitleSize(10);
                scoreView.setBottomTitle("评分");
                scoreView.setCenterTitleSize(28);
                if (!TextUtils.isEmpty(todayFortune)) {
                    // A percent sign and everything after it are cut before parsing, so "86%"
                    // gives 86. Any other non-digit text makes parseInt throw
                    // NumberFormatException. Empty or null text shows 0.
                    if (todayFortune.contains("%")) todayFortune = todayFortune.substring(0, todayFortune.indexOf("%"));
                    scoreView.setCurrentValues(Integer.parseInt(todayFortune));
                } else {
                    scoreView.setCurrentValues(0);
                }
            }

            suitView.setText(fortune.yi); // 宜
            avoidView.setText(fortune.ji); // 忌

            HomeFortuneTestAdapter adapter = (HomeFortuneTestAdapter) recyclerView.getAdapter();
            adapter.setItems(banners);


            // The listener is replaced on each bind so it captures this bind's hasInput and
            // fortune.
            scoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFortuneClicked(hasInput, fortune.hasBirthdayFilled());
                }
            });
        }

        public TodayFortuneViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.date);
            weekView = (TextView) view.findViewById(R.id.week);
            lunarView = (TextView) view.findViewById(R.id.lunar_date);

            scoreView = (FortuneScoreView) view.findViewById(R.id.fortune_score);
            scoreView.setWaveViewWidth(70);
            suitView = (TextView) view.findViewById(R.id.fortune_suit_content);
            avoidView = (TextView) view.findViewById(R.id.fortune_avoid_content);
            suitAvoidArea = view.findViewById(R.id.suit_avoid_area);
            // Tapping the suitable/avoid area opens HUANGLI_URL through the listener, whatever
            // data is bound.
            suitAvoidArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onUrlClicked(HUANGLI_URL);
                }
            });

            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            // The fortune test grid always has three columns.
            recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3, GridLayoutManager.VERTICAL, false));

            HomeFortuneTestAdapter adapter = new HomeFortuneTestAdapter();
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onItemClick(View parent, BaseRecyclerAdapter adapter, int position) {
            listener.onFortuneTestClicked((BannerBean.DataBean) adapter.getItem(position), position);
        }
    }

    /**
     * Header above the recommendation rows. Its only click target is the test button, which
     * forwards to onTodayRecommendMore.
     */
    public class TodayRecommendTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View testButton;

        public TodayRecommendTitleViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_recommend, parent, false));
        }

        /**
         * Nothing to bind: the payload is an empty string and the button's visibility was fixed at
         * construction.
         */
        public void bindTitle() {

        }

        @Override
        public void onClick(View v) {
            listener.onTodayRecommendMore();
        }

        public TodayRecommendTitleViewHolder(View view) {
            super(view);
            applyExpertPadding(view);
            testButton = view.findViewById(R.id.go_test);
            testButton.setOnClickListener(this);
            if (checker.isTestEntryVisible()) {
                testButton.setVisibility(View.VISIBLE);
            } else {
                testButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One row per recommendation; the whole row view is the click target.
     */
    public class TodayRecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView coverView;
        TextView titleView, subtitleView;

        public TodayRecommendViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expert_recommend, parent, false));
        }

        public void bindTodayRecommend() {
            TodayRecommendListBean.DataBean bean = (TodayRecommendListBean.DataBean) getItem(getAdapterPosition());
            // Loads the cover with a rounding value of 3 and img_question_default as the
            // placeholder.
            ImageLoader.loadRoundImageWithPlaceholder(coverView.getContext(),
                    coverView, bean.coverurl, R.drawable.img_question_default,
                    3);
            titleView.setText(bean.title);
            subtitleView.setText(bean.subtitle);
        }

        @Override
        public void onClick(View v) {
            // Reads the bean at click time, so the click follows the row's current adapter
            // position.
            TodayRecommendListBean.DataBean bean =  (TodayRecommendListBean.DataBean) getItem(getAdapterPosition());
            listener.onTodayRecommendClicked(bean);
        }

        public TodayRecommendViewHolder(View view) {
            super(view);
            applyExpertPadding(view);
            coverView = (ImageView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
            subtitleView = (TextView) view.findViewById(R.id.sub_title);
            view.setOnClickListener(this);
        }
    }

    /**
     * Like count plus a pile of avatar urls from pros.list, laid out right to left.
     */
    public class ProsViewHolder extends RecyclerView.ViewHolder {
        TextView countView;
        PileLayout pileLayout;

        public ProsViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_pros, parent, false));
        }

        public void bindPros() {
            TodayRecommendPros.DataBean pros = (TodayRecommendPros.DataBean) getItem(getAdapterPosition());
            // The count is concatenated as it is: a count of 12 shows "12 人已赞".
            countView.setText(pros.count + " 人已赞");
            pileLayout.setRightToLeft(true);
            pileLayout.setUrls(pros.list);
        }

        public ProsViewHolder(View view) {
            super(view);
            applyExpertPadding(view);
            countView = (TextView) view.findViewById(R.id.pros_num);
            pileLayout = (PileLayout) view.findViewById(R.id.pile_layout);

        }
    }

    /**
     * Three fixed image slots over a list of ads. The slot's index is also the list index passed
     * to onAdClicked.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageOne, imageTwo, imageThree;

        public AdViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_ad, parent, false));
        }

        public void bindAds() {
            List<BannerBean.DataBean> images = (List<BannerBean.DataBean>) getItem(getAdapterPosition());
            bindAdImage(0, images, imageOne);
            bindAdImage(1, images, imageTwo);
            bindAdImage(2, images, imageThree);
        }

        /**
         * Slots past the list end become INVISIBLE rather than GONE, so the three slots keep their
         * places. Example: two ads fill slots 0 and 1 and hide slot 2.
         */
        private void bindAdImage(int index, List<BannerBean.DataBean> images, ImageView imageView) {
            if (index < ListUtils.size(images)) {
                BannerBean.DataBean testSubject = images.get(index);
                ImageLoader.loadImage(imageView.getContext(), imageView, testSubject.image);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Compares the clicked view with each slot to recover its index 0, 1 or 2, then looks that
         * index up in the current payload.
         */
        @Override
        public void onClick(View v) {
            List<BannerBean.DataBean> images = (List<BannerBean.DataBean>) getItem(getAdapterPosition());
            if (v == imageOne) {
                listener.onAdClicked(images.get(0), 0);
            } else if (v == imageTwo) {
                listener.onAdClicked(images.get(1), 1);
            } else if (v == imageThree) {
                listener.onAdClicked(images.get(2), 2);
            }
        }

        public AdViewHolder(View view) {
            super(view);
            imageOne = (ImageView) view.findViewById(R.id.iv0);
            imageTwo = (ImageView) view.findViewById(R.id.iv1);
            imageThree = (ImageView) view.findViewById(R.id.iv2);
            imageOne.setOnClickListener(this);
            imageTwo.setOnClickListener(this);
            imageThree.setOnClickListener(this);
            applyExpertPadding(view);
        }
    }

    /**
     * Same three-slot scheme as AdViewHolder, reporting through onFreeTestClicked without an
     * index.
     */
    class FreeTestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View freeTestView;
        ImageView imageOne, imageTwo, imageThree;

        public FreeTestViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_free_test, parent, false));
        }

        void bind() {
            List<BannerBean.DataBean> images = (List<BannerBean.DataBean>) getItem(getAdapterPosition());
            bindFreeTestImage(0, images, imageOne);
            bindFreeTestImage(1, images, imageTwo);
            bindFreeTestImage(2, images, imageThree);
        }

        @Override
        public void onClick(View v) {
            List<BannerBean.DataBean> images = (List<BannerBean.DataBean>) getItem(getAdapterPosition());
            if (v == imageOne) {
                listener.onFreeTestClicked(images.get(0));
            } else if (v == imageTwo) {
                listener.onFreeTestClicked(images.get(1));
            } else if (v == imageThree) {
                listener.onFreeTestClicked(images.get(2));
            }
        }

        public FreeTestViewHolder(View view) {
            super(view);
            freeTestView = view.findViewById(R.id.free_test);
            imageOne = (ImageView) view.findViewById(R.id.iv0);
            imageOne.setOnClickListener(this);
            imageTwo = (ImageView) view.findViewById(R.id.iv1);
            imageTwo.setOnClickListener(this);
            imageThree = (ImageView) view.findViewById(R.id.iv2);
            imageThree.setOnClickListener(this);
            applyExpertPadding(view);
        }


        private void bindFreeTestImage(int index, List<BannerBean.DataBean> images, ImageView imageView) {
            if (index < ListUtils.size(images)) {
                BannerBean.DataBean testSubject = images.get(index);
                ImageLoader.loadImage(imageView.getContext(), imageView, testSubject.image);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Three-slot scheme over AttentionBean items. Images load through ImageLoader.loadRoundImage
     * with 5, and clicks go to onQuickTestClicked.
     */
    public class QuickTestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageOne, imageTwo, imageThree;

        public QuickTestViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_quick_test, parent, false));
        }

        void bindQuickTests() {
            List<AttentionBean.DataBean> images = (List<AttentionBean.DataBean>) getItem(getAdapterPosition());
            bindQuickTestImage(0, images, imageOne);
            bindQuickTestImage(1, images, imageTwo);
            bindQuickTestImage(2, images, imageThree);
        }

        private void bindQuickTestImage(int index, List<AttentionBean.DataBean> images, ImageView imageView) {
            if (index < ListUtils.size(images)) {
                AttentionBean.DataBean testSubject = images.get(index);
                ImageLoader.loadRoundImage(itemView.getContext(), imageView, testSubject.image, 5);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            List<AttentionBean.DataBean> images = (List<AttentionBean.DataBean>) getItem(getAdapterPosition());
            if (v == imageOne) {
                listener.onQuickTestClicked(images.get(0));
            } else if (v == imageTwo) {
                listener.onQuickTestClicked(images.get(1));
            } else if (v == imageThree) {
                listener.onQuickTestClicked(images.get(2));
            }
        }

        public QuickTestViewHolder(View view) {
            super(view);
            imageOne = (ImageView) view.findViewById(R.id.iv0);
            imageOne.setOnClickListener(this);
            imageTwo = (ImageView) view.findViewById(R.id.iv1);
            imageTwo.setOnClickListener(this);
            imageThree = (ImageView) view.findViewById(R.id.iv2);
            imageThree.setOnClickListener(this);
            applyExpertPadding(view);
        }
    }

    /**
     * Rotates notice texts in an AdapterViewFlipper; a tap anywhere in the row passes the whole
     * message list to onNoticeClicked.
     */
    public class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AdapterViewFlipper flipper;

        public NoticeViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_notice, parent, false));
        }

        /**
         * Refills the existing flipper adapter rather than making a new one, then turns auto start
         * on.
         */
        void bindNotice() {
            List messages = (List) getItem(getAdapterPosition());
            TextFlipperAdapter flipperAdapter = (TextFlipperAdapter) flipper.getAdapter();
            flipperAdapter.clear();
            flipperAdapter.addAll(messages);
            flipper.setAutoStart(true);
        }

        @Override
        public void onClick(View v) {
            List messages = (List) getItem(getAdapterPosition());
            listener.onNoticeClicked(messages);
        }

        public NoticeViewHolder(View view) {
            super(view);
            flipper = (AdapterViewFlipper) view.findViewById(R.id.flipper);
            // Each text slides up by one flipper height: in from +h to 0 and out from 0 to -h, 500
            // ms each. The animators have no target of their own; the flipper sets each one on the
            // view it swaps in or out.
            final float h = view.getResources().getDimensionPixelSize(R.dimen.text_flipper_height);
            ObjectAnimator inAnim = ObjectAnimator.ofFloat(null, "translationY", h, 0);
            inAnim.setDuration(500);
            ObjectAnimator outAnim = ObjectAnimator.ofFloat(null, "translationY", 0, -h);
            outAnim.setDuration(500);
            flipper.setInAnimation(inAnim);
            flipper.setOutAnimation(outAnim);
            flipper.setAdapter(new TextFlipperAdapter(view.getContext()));
            applyExpertPadding(view);
            view.setOnClickListener(this);
        }
    }

    /**
     * Horizontal, paged strip of attention items with its indicator on the left, separated by a
     * transparent SimpleDividerItemDecoration of 10.
     */
    public class ConcernViewHolder extends RecyclerView.ViewHolder implements IndicateRecyclerView.IndicateAdapter.OnIndicateClickListener {

        IndicateRecyclerView pager;

        public ConcernViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_concern, parent, false));
        }

        public void bindConcern() {
            List<AttentionBean.DataBean> list = (List<AttentionBean.DataBean>) getItem(getAdapterPosition());
            ((ConcernPagerAdapter) pager.getAdapter()).setItems(list);
        }

        public ConcernViewHolder(View view) {
            super(view);
            pager = (IndicateRecyclerView) view.findViewById(R.id.viewpager);
            pager.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            pager.addItemDecoration(new SimpleDividerItemDecoration(view.getContext(), RecyclerView.HORIZONTAL, Color.TRANSPARENT, 10));
            pager.setGravityAndPadding(Gravity.LEFT, view.getResources().getDimensionPixelSize(R.dimen.expert_padding));
            pager.setSpacingAndBottomOffset(view.getResources().getDimensionPixelSize(R.dimen.concern_indicate_bottom_distance),
                    view.getResources().getDimensionPixelSize(R.dimen.concern_indicate_space_distance));

            ConcernPagerAdapter adapter = new ConcernPagerAdapter(view.getContext(), null);
            adapter.setOnIndicateClickListener(this);
            pager.setAdapter(adapter);
        }

        /**
         * page is the inner adapter position; only that page rebinds.
         */
        public void notifyConcernItem(int page) {
            ConcernPagerAdapter concernPagerAdapter = (ConcernPagerAdapter) pager.getAdapter();
            concernPagerAdapter.notifyItemChanged(page);
        }

        /**
         * Passes the row's outer adapter position as the type argument and the tapped page as
         * position; a true answer redraws that page.
         */
        @Override
        public void onIndicateClick(ViewPager parent, View view, int position) {
            ConcernPagerAdapter adapter = (ConcernPagerAdapter) pager.getAdapter();
            if (listener.onConcernPageSelected(adapter.getItem(position), getAdapterPosition(), position)) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Auto-scrolling ad banner with a centred indicator, using the same indicator spacing
     * dimensions as BannerViewHolder.
     */
    public class BannerAdViewHolder extends RecyclerView.ViewHolder implements IndicateViewPager.IndicatePagerAdapter.OnIndicateClickListener {

        AutoScrollViewPager pager;

        public BannerAdViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_banner_ad, parent, false));
        }

        void bindBannerAd() {
            List<BannerBean.DataBean> banners = (List<BannerBean.DataBean>) getItem(getAdapterPosition());
            BannerAdapter adapter = (BannerAdapter) pager.getSelfAdapter();
            adapter.setItems(banners);
        }

        public BannerAdViewHolder(View view) {
            super(view);
            pager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
            BannerAdapter adapter = new BannerAdapter(view.getContext(), null);
            adapter.setOnIndicateClickListener(this);
            pager.setAdapter(adapter);
            pager.setSpacingAndBottomOffset(view.getResources().getDimensionPixelSize(R.dimen.banner_indicate_bottom_distance),
                    view.getResources().getDimensionPixelSize(R.dimen.banner_indicate_space_distance));
            pager.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        /**
         * As in BannerViewHolder, reports the item at getAdapterCurrentItem(), not the position
         * argument.
         */
        @Override
        public void onIndicateClick(ViewPager parent, View view, int position) {
            BannerAdapter adapter = (BannerAdapter) pager.getSelfAdapter();
            listener.onBannerAdSelected((BannerBean.DataBean) adapter.getItem(pager.getAdapterCurrentItem()));
        }
    }

    /**
     * Shows one knowledge entry, chosen by the adapter's selectedIndex. The refresh view only
     * calls onKnowledgeRefresh. The entry on screen changes only through pickRandomKnowledge or a
     * setData with a different count.
     */
    public class KnowledgeViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        View refreshView;
        TextView titleView;
        public KnowledgeViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_knowledge, parent, false));
        }

        public void bindKnowledge() {
            List<KnowledgeBean.DataBean> list = (List<KnowledgeBean.DataBean>) getItem(getAdapterPosition());
            // selectedIndex is in range here: this row exists only for a non-empty list, setData
            // draws a new index whenever the count changes, and pickRandomKnowledge draws below
            // lastCount.
            KnowledgeBean.DataBean bean = list.get(selectedIndex);
            contentView.setText(bean.maincontent);
            titleView.setText(bean.title);
        }

        public KnowledgeViewHolder(View view) {
            super(view);
            applyExpertPadding(view);
            contentView = (TextView) view.findViewById(R.id.knowledge);
            refreshView = view.findViewById(R.id.knowledge_refresh);
            titleView = (TextView) view.findViewById(R.id.sub_title);
            // Reports the entry on screen, looked up again at click time with the same
            // selectedIndex.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    List<KnowledgeBean.DataBean> list = (List<KnowledgeBean.DataBean>) getItem(getAdapterPosition());
                    listener.onKnowledgeClicked(list.get(selectedIndex));
                }
            });
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onKnowledgeRefresh();
                }
            });
        }
    }

    /**
     * Vertical list of hot articles in a CommonHotArticleAdapter under a header that calls
     * onHotArticleMore.
     */
    public class HotArticleViewHolder extends RecyclerView.ViewHolder implements BaseRecyclerAdapter.OnItemClickListener {

        private RecyclerView recyclerView;
        private View allView;

        public HotArticleViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_expert_hot_article, parent, false));
        }

        void bindHotArticles() {
            List<HotArticleBean.DataBean> list = (List<HotArticleBean.DataBean>) getItem(getAdapterPosition());
            ((CommonHotArticleAdapter) recyclerView.getAdapter()).updateItems(list, false);
        }

        public HotArticleViewHolder(View view) {
            super(view);
            allView =  view.findViewById(R.id.article_all);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            allView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onHotArticleMore();
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
            CommonHotArticleAdapter adapter = new CommonHotArticleAdapter();
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onItemClick(final View v, BaseRecyclerAdapter adapter, int position) {
            listener.onHotArticleClicked((HotArticleBean.DataBean) adapter.getItem(position), position);
        }
    }

    /**
     * Tag row: one tab per tag and a horizontal list of the selected tag's masters. A progress bar
     * and an empty view follow the adapter's loading flag.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder implements BaseRecyclerAdapter.OnItemClickListener, TabLayout.OnTabSelectedListener {
        View allView;
        TabLayout tabLayout;
        RecyclerView recyclerView;
        View emptyView;
        ProgressBar progressBar;

        // set while tabs are rebuilt so listener callbacks are ignored
        boolean updating;


        public ActionViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expert_action, parent, false));
        }

        /**
         * Reselecting a tab does nothing, whether or not updating is set.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            if (updating) return;
        }

        /**
         * Gives the tab losing selection the small grey style back.
         */
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (updating) return;
            unselectedTabStyle(tab);
        }

        /**
         * Restyles the tab first, then asks the host. Only on true is the tab's index stored and
         * the row reset to loading. resetSelection rebinds this row, and that bind selects the
         * same tab while updating is set, so no second callback fires.
         */
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (updating) return;
            selectedTabStyle(tab);
            if (listener.onTabSelect(tab.getPosition(), ((TagSelection) getItem(getAdapterPosition())).tags.get(tab.getPosition()))) {
                ((TagSelection) getItem(getAdapterPosition())).index = tab.getPosition();
                resetSelection();
            }
        }

        /**
         * Selected tabs use 18 sp in 0xff333333; unselected tabs use 13 sp in 0xffA3A3A3.
         */
        private TabLayout.Tab selectedTabStyle(TabLayout.Tab tab) {
            return applyTabStyle(tab, 18, 0xff333333);
        }

        private TabLayout.Tab unselectedTabStyle(TabLayout.Tab tab) {
            return applyTabStyle(tab, 13, 0xffA3A3A3);
        }

        /**
         * Expects the tab's custom view to hold a TextView with id android.R.id.text1, which the
         * include_home_expert_tab_tag layout set in bindActions must provide. Returns the tab for
         * chaining.
         */
        private TabLayout.Tab applyTabStyle(final TabLayout.Tab tab, float sp, int color) {
            TextView tv = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
            tv.setTextSize(sp);
            tv.setTextColor(color);
            return tab;
        }

        /**
         * Reuses the existing tabs and only adds or removes the difference, all while updating is
         * set so the tab callbacks stay silent.
         */
        void bindActions() {
            TagSelection section = (TagSelection) getItem(getAdapterPosition());

            final int count = ListUtils.size(section.tags);
            final int currCount = tabLayout.getTabCount();
            updating = true;
            // Only one of the two loops runs. Example: 3 tabs and 5 tags add tabs 3 and 4. With 5
            // tabs and 2 tags, tabs 4, 3 and 2 are removed from the end, so the lower indices stay
            // valid.
            for (int i = currCount ; i < count; i++) {
                tabLayout.addTab(unselectedTabStyle(tabLayout.newTab().setCustomView(R.layout.include_home_expert_tab_tag)), i, false);
            }
            for (int i = currCount - 1; i >= count; i--) {
                tabLayout.removeTabAt(i);
            }

            // Every tab gets the unselected style and its tag's name before the stored one is
            // selected, so only that tab ends up styled as selected. section.index must name an
            // existing tab.
            for (int i = 0; i < count; i++) {
                unselectedTabStyle(tabLayout.getTabAt(i)).setText(section.tags.get(i).name);
            }
            selectedTabStyle(tabLayout.getTabAt(section.index)).select();
            updating = false;

            // The empty view appears only when loading is off and there are no masters; while
            // loading, the progress bar replaces it.
            FortunetellerAdapter adapter = (FortunetellerAdapter) recyclerView.getAdapter();

            adapter.setItems(section.masters);
            if (loading) {
                progressBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                if (ListUtils.size(section.masters) > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The header calls onMoreClicked with TYPE_FREE_TEST.
         */
        public ActionViewHolder(View view) {
            super(view);
            tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
            tabLayout.addOnTabSelectedListener(this);
            allView =  view.findViewById(R.id.all);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            allView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onMoreClicked(TYPE_FREE_TEST);
                }
            });
            emptyView = view.findViewById(R.id.empty);

            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            progressBar = (ProgressBar) view.findViewById(R.id.progress);

            FortunetellerAdapter adapter = new FortunetellerAdapter();
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }

        /**
         * Returns false while updating without asking the host; otherwise the host's answer for
         * the tag at that tab goes back to the TabLayout.
         */
        @Override
        public boolean onTabPreSelect(TabLayout.Tab tab) {
            if (updating) return false;
            return listener.onTabPreSelect(tab.getPosition(), ((TagSelection) getItem(getAdapterPosition())).tags.get(tab.getPosition()));
        }

        /**
         * Uses the tab layout's selected position, not section.index, to choose the tag reported
         * with the master.
         */
        @Override
        public void onItemClick(final View v, BaseRecyclerAdapter adapter, int position) {
            TagSelection section = (TagSelection) getItem(getAdapterPosition());
            listener.onTagMasterClicked(tabLayout.getSelectedTabPosition(), section.tags.get(tabLayout.getSelectedTabPosition()), (TagMasterListBean.DataBean) adapter.getItem(position));
        }
    }

    /**
     * Sets equal left and right margins of expert_padding and zero top and bottom. The cast needs
     * GridLayoutManager.LayoutParams, which the view has when it was inflated against a
     * RecyclerView using a GridLayoutManager, as every holder here is.
     */
    public static void applyExpertPadding(View view) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int padding = view.getResources().getDimensionPixelSize(R.dimen.expert_padding);
        params.setMargins(padding, 0, padding, 0);
    }

    /**
     * Adds a bottom gap under the rows of five section types and draws a full-width divider in it.
     * The types are column ads, recommended fortunetellers, pros, quick tests and knowledge. It
     * must sit on a RecyclerView driven by a HomeExpertAdapter and a GridLayoutManager.
     */
    public static class ExpertDivider extends RecyclerView.ItemDecoration {
        final Context context;
        Drawable firstDivider, secondDivider;

        public ExpertDivider(Context context) {
            this.context = context;
            firstDivider = ContextCompat.getDrawable(context, R.drawable.divider_expert1);
            secondDivider = ContextCompat.getDrawable(context, R.drawable.divider_expert2);
        }

        /**
         * Linear scan: for each section index it fetches the type and range and stops at the first
         * range holding the position. In setData's example, position 4 falls in the recommendation
         * section and gets no gap.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            HomeExpertAdapter adapter = (HomeExpertAdapter) parent.getAdapter();
            int type = 0;
            int position = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            for (int i = 0; i < adapter.getSectionCount(); i++) {
                type = adapter.getSectionType(i);
                adapter.getSectionRange(type, sectionRange);
                int start = sectionRange[0], count = sectionRange[1];
                if (position >= start && position < start + count) {
                    applyOffsets(outRect, position, type, start, count);
                    break;
                }
            }

        }

        /**
         * The gap equals secondDivider's intrinsic height, so the divider drawn in onDraw fills it
         * exactly. Other types keep the zero offsets RecyclerView passes in.
         */
        public void applyOffsets(Rect outRect, int position, int type, int start, int count) {

            if (type == TYPE_COLUMN_AD || type == TYPE_RECOMMEND_FORTUNETELLER
                    || type == TYPE_PROS || type == TYPE_QUICK_TEST || type == TYPE_KNOWLEDGE) {
                outRect.set(0, 0, 0, secondDivider.getIntrinsicHeight());
            }
        }

        /**
         * Scratch array reused by every range lookup in getItemOffsets and onDraw.
         */
        final int[] sectionRange = new int[2];
        private final Rect bounds = new Rect();

        /**
         * Runs before the children draw, so a child overlapping the gap covers the divider. The
         * canvas is saved and restored around the loop, and each child's section is found with the
         * same scan as in getItemOffsets.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            HomeExpertAdapter adapter = (HomeExpertAdapter) parent.getAdapter();

            c.save();
            final int parentWidth = parent.getWidth();
            parent.getPaddingLeft();
            parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) child.getLayoutParams();
                int viewAdapterPosition = params.getViewAdapterPosition();
                int type = 0;
                for (int x = 0; x < adapter.getSectionCount(); x++) {
                    type = adapter.getSectionType(x);
                    adapter.getSectionRange(type, sectionRange);
                    int start = sectionRange[0], count = sectionRange[1];
                    if (viewAdapterPosition >= start && viewAdapterPosition < start + count) {
                        drawDivider(c, parent, child, viewAdapterPosition, type, start, count, 0, parentWidth, params.leftMargin, params.rightMargin);
                        break;
                    }
                }
            }
            c.restore();
        }

        /**
         * For the five divider types the margins are zeroed, so the line runs from left to right,
         * here 0 to the RecyclerView's width. Its bottom is the child's decorated bottom, margins
         * included, plus its translationY, and its top sits one drawable height above. Example:
         * bottom 500, translationY 0 and height 2 draw from 498 to 500.
         */
        public void drawDivider(Canvas c, RecyclerView parent, View child, int viewAdapterPosition, int type, int start, int count, int left, int right, int leftMargin, int rightMargin) {
            Drawable divider = null;
            if (type == TYPE_COLUMN_AD || type == TYPE_RECOMMEND_FORTUNETELLER || type == TYPE_PROS || type == TYPE_QUICK_TEST || type == TYPE_KNOWLEDGE) {
                divider = secondDivider;
                leftMargin = rightMargin = 0;
            }
            if (divider != null) {
                parent.getDecoratedBoundsWithMargins(child, bounds);
                final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left + leftMargin, top, right - rightMargin, bottom);
                divider.draw(c);
            }
        }

    }
}
