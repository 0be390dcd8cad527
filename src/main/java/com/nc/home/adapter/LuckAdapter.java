/*
 * Builds the luck tab list from data kept in a SectionDataStore. setData clears the store and adds
 * one entry per row, each tagged with a TYPE_ constant. getItemCount, getItemViewType and getItem
 * all read from that store. onCreateViewHolder picks a holder class by view type, and each holder
 * reads its entry back by adapter position and casts it to the object setData stored under that
 * type. Clicks go to the ClickListener given to the constructor. LuckDivider spaces the rows by
 * comparing the view types of neighbouring rows.
 */
package com.nc.home.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.bean.BannerBean;
import com.core.bean.FortuneBean_v_1_6;
import com.core.bean.QuickCalculateBean;
import com.nc.home.R;
import com.nc.home.ui.BaseHomeModel;
import com.nc.home.view.FortuneScoreView;

import java.util.List;

import sectioned.data.SectionDataStore;
import tzy.viewpager.AutoScrollViewPager;
import tzy.viewpager.IndicateViewPager;

/**
 * The luck tab: today's fortune score (a login or fill-in prompt until the user has both), the
 * wealth and career fortunes, the text ad, the banner pager and one row per quick test. Rows are
 * added only for the parts that have data.
 */
public class LuckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are the keys setData tags rows with and the values LuckDivider compares, so
     * renumbering one changes both the holders and the gaps.
     */
    static final int TYPE_SCORE = 0;
    static final int TYPE_ASPECT = 1;
    static final int TYPE_TEXT_AD = 2;
    static final int TYPE_BANNER = 3;
    static final int TYPE_QUICK_TEST = 4;

    public interface ClickListener {
        /**
         * The score was tapped: isLogin is false before login, hasBirthday false until the
         * birthday is filled in.
         */
        void onScoreAction(boolean isLogin, boolean hasBirthday);

        void onTextAdClick(BannerBean.DataBean dataBean);

        void onBannerClick(BannerBean.DataBean dataBean);

        /**
         * position is the row's adapter position, for notifyItemChanged after the click count
         * changes.
         */
        void onQuickTestClick(QuickCalculateBean.DataBean dataBean, int position);
    }

    /**
     * A named fortune aspect row: the title and the aspect of the fortune data.
     */
    static class Aspect {
        final String title;
        final FortuneBean_v_1_6.DataBean.FiveAspectFortune fortune;

        Aspect(String title, FortuneBean_v_1_6.DataBean.FiveAspectFortune fortune) {
            this.title = title;
            this.fortune = fortune;
        }
    }

    /**
     * Every clickable holder calls this without a null check, so the constructor must be given a
     * non-null listener.
     */
    final ClickListener listener;
    /**
     * Holds the rows in display order, each with its view type. It is the only source for the
     * count, the types and the items.
     */
    final SectionDataStore sections = new SectionDataStore();

    public LuckAdapter(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every row. Any argument may be null: a null fortune drops the score and aspect
     * rows, a null banner list the banner row, a null quick test list the quick test rows.
     */
    public void setData(BaseHomeModel.FortuneWithBanner fortune, List<BannerBean.DataBean> banners,
                        List<QuickCalculateBean.DataBean> quickTests) {
        // Clearing first means a call with three null arguments leaves the list empty.
        sections.clear();
        if (fortune != null) {
            // The score row is added whenever the wrapper exists, even before login.
            // ScoreViewHolder shows a prompt in that case.
            sections.addItem(TYPE_SCORE, fortune);
            // The wrapper's fortune may be null. data then stays null, and only the score and text
            // ad rows can come from this block.
            FortuneBean_v_1_6.DataBean data = fortune.fortune == null ? null : fortune.fortune.data;
            // aspects only mean something once the score is shown
            if (fortune.hasInput && data != null && data.hasBirthdayFilled()) {
                // Wealth comes before career, and a null aspect only drops its own row. For
                // example, zc set and zj null gives score, one aspect row, then the text ad.
                if (data.zc != null) sections.addItem(TYPE_ASPECT, new Aspect("财富运", data.zc));
                if (data.zj != null) sections.addItem(TYPE_ASPECT, new Aspect("事业运", data.zj));
            }
            if (fortune.banner != null) {
                sections.addItem(TYPE_TEXT_AD, fortune.banner);
            }
        }
        if (banners != null && !banners.isEmpty()) {
            // the whole list is one pager row
            sections.addItem(TYPE_BANNER, banners);
        }
        if (quickTests != null && !quickTests.isEmpty()) {
            // Unlike the banner list, which addItem stores as a single row, addItems gives each
            // quick test its own row. QuickTestViewHolder relies on this by casting its item to
            // one QuickCalculateBean.DataBean.
            sections.addItems(TYPE_QUICK_TEST, quickTests);
        }
        // The whole row set is rebuilt, so only a full refresh describes the change.
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return sections.getItem(position);
    }

    @Override
    public int getItemCount() {
        return sections.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return sections.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SCORE:
                return new ScoreViewHolder(parent);
            case TYPE_ASPECT:
                return new AspectViewHolder(parent);
            case TYPE_TEXT_AD:
                return new TextAdViewHolder(parent);
            case TYPE_BANNER:
                return new BannerViewHolder(parent);
            case TYPE_QUICK_TEST:
                return new QuickTestViewHolder(parent);
        }
        // setData only stores the five TYPE_ values, so this is reached only for a type outside
        // them.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder class is dispatched to its own bind, which reads its row through
        // getAdapterPosition, so the position argument is not used here.
        if (holder instanceof ScoreViewHolder) {
            ((ScoreViewHolder) holder).bind();
        } else if (holder instanceof AspectViewHolder) {
            ((AspectViewHolder) holder).bind();
        } else if (holder instanceof TextAdViewHolder) {
            ((TextAdViewHolder) holder).bind();
        } else if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bind();
        } else if (holder instanceof QuickTestViewHolder) {
            ((QuickTestViewHolder) holder).bind();
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view itself.
     */
    static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public class ScoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FortuneScoreView scoreView;
        TextView nameView, labelView, contentView, luckyView;
        /**
         * These flags are set in bind and read in onClick, so a tap reports the state the row is
         * currently showing.
         */
        boolean hasInput, hasBirthday;

        public ScoreViewHolder(ViewGroup parent) {
            this(inflate(parent, R.layout.item_home_luck_score));
        }

        public ScoreViewHolder(View itemView) {
            super(itemView);
            scoreView = (FortuneScoreView) itemView.findViewById(R.id.fortune_score);
            scoreView.setWaveViewWidth(90);
            nameView = (TextView) itemView.findViewById(R.id.name);
            labelView = (TextView) itemView.findViewById(R.id.label);
            contentView = (TextView) itemView.findViewById(R.id.content);
            luckyView = (TextView) itemView.findViewById(R.id.lucky);
            // Only the score ring takes taps, not the whole row.
            scoreView.setOnClickListener(this);
        }

        void bind() {
            // The cast holds because setData stores the FortuneWithBanner itself under TYPE_SCORE.
            BaseHomeModel.FortuneWithBanner fortune = (BaseHomeModel.FortuneWithBanner) getItem(getAdapterPosition());
            FortuneBean_v_1_6.DataBean data = fortune.fortune == null ? null : fortune.fortune.data;
            hasInput = fortune.hasInput;
            hasBirthday = data != null && data.hasBirthdayFilled();
            // the same three states as the home fortune: login, fill in, or the score
            if (!hasInput || !hasBirthday) {
                scoreView.setNeedUnit(false);
                scoreView.setCenterTitleSize(13);
                scoreView.setCenterTitle(hasInput ? "填写 资料" : "点击 登录");
                scoreView.setBottomTitleSize(13);
                scoreView.setBottomTitle("查看运势");
                scoreView.setDefaultValues(80);
            } else {
                scoreView.setNeedUnit(true);
                scoreView.setBottomTitleSize(10);
                scoreView.setBottomTitle("评分");
                scoreView.setCenterTitleSize(28);
                // parseScore turns "85%" into 85. An empty or unreadable score shows as 0.
                scoreView.setCurrentValues(parseScore(data.todayFortune));
            }

            // With no data, all text fields are cleared so a recycled holder shows no stale
            // fortune text. The name line then depends only on login.
            if (data == null) {
                nameView.setText(hasInput ? "今日运势" : "登录后查看今日运势");
                labelView.setText(null);
                contentView.setText(null);
                luckyView.setText(null);
                return;
            }
            nameView.setText(TextUtils.isEmpty(data.name) ? "今日运势" : data.name);
            String[] labels = data.getLabel();
            // Labels are joined with " · ", so {"a", "b"} shows "a · b". Null labels clear the
            // view.
            labelView.setText(labels == null ? null : TextUtils.join(" · ", labels));
            contentView.setText(data.content);
            StringBuilder lucky = new StringBuilder();
            // Each lucky part is added only when it is non-empty. The four-space separator goes in
            // only when both parts are present, so a colour alone shows just the colour part.
            if (!TextUtils.isEmpty(data.luckyColor)) lucky.append("幸运色：").append(data.luckyColor);
            if (!TextUtils.isEmpty(data.luckyNum)) {
                if (lucky.length() > 0) lucky.append("    ");
                lucky.append("幸运数字：").append(data.luckyNum);
            }
            // An empty builder clears the view, which also wipes text left by a recycled row.
            luckyView.setText(lucky);
        }

        @Override
        public void onClick(View v) {
            // Passes the cached flags. Both are true only when the score itself was showing.
            listener.onScoreAction(hasInput, hasBirthday);
        }
    }

    /**
     * "85%" and "85" give 85; an empty or unreadable score gives 0.
     */
    static int parseScore(String score) {
        if (TextUtils.isEmpty(score)) return 0;
        // Cuts at the first %, so " 85 %" becomes " 85 ", which trim then turns into 85.
        if (score.contains("%")) score = score.substring(0, score.indexOf("%"));
        try {
            return Integer.parseInt(score.trim());
        } catch (NumberFormatException e) {
            // Input such as "8.5" or "abc" does not parse and gives 0 instead of an exception.
            return 0;
        }
    }

    /**
     * type 0 大吉, 1 吉, 2 凶, 3 大凶.
     */
    static String typeText(String type) {
        if ("0".equals(type)) return "大吉";
        if ("1".equals(type)) return "吉";
        if ("2".equals(type)) return "凶";
        if ("3".equals(type)) return "大凶";
        // Any other code, null included, gives the empty string. AspectViewHolder checks for it to
        // leave the suffix off.
        return "";
    }

    public class AspectViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, scoreView, contentView;

        public AspectViewHolder(ViewGroup parent) {
            this(inflate(parent, R.layout.item_home_luck_aspect));
        }

        public AspectViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            scoreView = (TextView) itemView.findViewById(R.id.score);
            contentView = (TextView) itemView.findViewById(R.id.content);
        }

        void bind() {
            // The cast holds because setData stores an Aspect under TYPE_ASPECT.
            Aspect aspect = (Aspect) getItem(getAdapterPosition());
            String type = typeText(aspect.fortune.type);
            // For example, title 财富运 with type "0" shows the title, two spaces, then 大吉. An
            // unknown type shows the title alone.
            titleView.setText(TextUtils.isEmpty(type) ? aspect.title : aspect.title + "  " + type);
            scoreView.setText(aspect.fortune.score);
            contentView.setText(aspect.fortune.content);
        }
    }

    public class TextAdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;

        public TextAdViewHolder(ViewGroup parent) {
            this(inflate(parent, R.layout.item_home_luck_text_ad));
        }

        public TextAdViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        void bind() {
            // The item here is fortune.banner, which setData stores under TYPE_TEXT_AD.
            BannerBean.DataBean banner = (BannerBean.DataBean) getItem(getAdapterPosition());
            titleView.setText(banner.title);
        }

        @Override
        public void onClick(View v) {
            Object item = getItem(getAdapterPosition());
            // The item is read again at click time, and the listener is called only if the row at
            // that position still holds a banner.
            if (item instanceof BannerBean.DataBean) {
                listener.onTextAdClick((BannerBean.DataBean) item);
            }
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder implements IndicateViewPager.IndicatePagerAdapter.OnIndicateClickListener {
        AutoScrollViewPager pager;

        public BannerViewHolder(ViewGroup parent) {
            this(inflate(parent, R.layout.item_home_luck_banner));
        }

        public BannerViewHolder(View itemView) {
            super(itemView);
            pager = (AutoScrollViewPager) itemView.findViewById(R.id.view_pager);
            // The pager adapter is made once per holder and starts with null items. bind supplies
            // the list, so a recycled holder keeps its adapter and only swaps the items.
            BannerAdapter adapter = new BannerAdapter(itemView.getContext(), null);
            adapter.setOnIndicateClickListener(this);
            pager.setAdapter(adapter);
        }

        @SuppressWarnings("unchecked")
        void bind() {
            // The unchecked cast holds because setData stores the whole non-empty banner List as
            // this row's item.
            List<BannerBean.DataBean> banners = (List<BannerBean.DataBean>) getItem(getAdapterPosition());
            ((BannerAdapter) pager.getSelfAdapter()).setItems(banners);
        }

        @Override
        public void onIndicateClick(ViewPager parent, View view, int position) {
            // the banner the pager shows, as on the home banners
            BannerAdapter adapter = (BannerAdapter) pager.getSelfAdapter();
            // The position argument is not used. The banner is looked up from the pager's current
            // item instead, and nothing is reported when the lookup gives null.
            BannerBean.DataBean banner = adapter.getItem(pager.getAdapterCurrentItem());
            if (banner != null) {
                listener.onBannerClick(banner);
            }
        }
    }

    public class QuickTestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView, clickNumView;

        public QuickTestViewHolder(ViewGroup parent) {
            this(inflate(parent, R.layout.item_home_quick_test_item));
        }

        public QuickTestViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            clickNumView = (TextView) itemView.findViewById(R.id.click_num);
            itemView.setOnClickListener(this);
        }

        void bind() {
            int position = getAdapterPosition();
            QuickCalculateBean.DataBean item = (QuickCalculateBean.DataBean) getItem(position);
            // The title and click count views are filled by QuickTestItemAdapter.bindQuickTest.
            QuickTestItemAdapter.bindQuickTest(titleView, clickNumView, item);
        }

        @Override
        public void onClick(View v) {
            // The position is read once, so the item and the reported position refer to the same
            // row.
            int position = getAdapterPosition();
            Object item = getItem(position);
            if (item instanceof QuickCalculateBean.DataBean) {
                listener.onQuickTestClick((QuickCalculateBean.DataBean) item, position);
            }
        }
    }

    /**
     * Gaps of the luck list: a section gap (8dp, the page background colour) above each part
     * that starts a new kind of row, and a 1px line between two quick tests.
     */
    public static class LuckDivider extends RecyclerView.ItemDecoration {
        final int sectionGap;
        final int lineHeight;
        final Paint gapPaint = new Paint();
        final Paint linePaint = new Paint();

        public LuckDivider(Context context) {
            // The section gap is read as a pixel size. The line height is a fixed 1 pixel and is
            // not scaled by density.
            sectionGap = context.getResources().getDimensionPixelSize(R.dimen.home_adapter_section_gap);
            lineHeight = 1;
            gapPaint.setColor(ContextCompat.getColor(context, R.color.home_adapter_card));
            linePaint.setColor(ContextCompat.getColor(context, R.color.home_adapter_divider));
        }

        /**
         * The gap above the row at position: none for the first row, a line between rows of the
         * quick test list, a section gap otherwise.
         */
        int gapAbove(RecyclerView parent, int position) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            // Position 0, NO_POSITION (-1) and out-of-range positions all get no gap, so rows
            // leaving during an animation reserve nothing.
            if (adapter == null || position <= 0 || position >= adapter.getItemCount()) return 0;
            // For example, with types SCORE, ASPECT, QUICK_TEST, QUICK_TEST, positions 1 and 2 get
            // sectionGap and position 3 gets lineHeight.
            return isLineAbove(adapter, position) ? lineHeight : sectionGap;
        }

        /**
         * This reads position - 1, so it needs position ≥ 1. gapAbove, and the gap > 0 check in
         * onDraw, ensure that before calling it.
         */
        static boolean isLineAbove(RecyclerView.Adapter adapter, int position) {
            return adapter.getItemViewType(position) == TYPE_QUICK_TEST
                    && adapter.getItemViewType(position - 1) == TYPE_QUICK_TEST;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the top offset is set. This reserves the exact space that onDraw paints.
            outRect.set(0, gapAbove(parent, parent.getChildAdapterPosition(view)), 0, 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            // Gaps span the list's inner width between its left and right padding.
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                int gap = gapAbove(parent, position);
                // Rows with no gap are skipped: the first row, removed rows and out-of-range rows.
                if (gap <= 0) continue;
                // Adding translationY keeps the gap fixed to the row while item animations move
                // it. For example, top 200 and translationY 10.4 give bottom 210, so a 24px gap is
                // painted from 186 to 210.
                int bottom = child.getTop() + Math.round(child.getTranslationY());
                // The line paint is used between two quick tests and the gap paint everywhere
                // else, matching the size gapAbove chose.
                c.drawRect(left, bottom - gap, right, bottom,
                        isLineAbove(parent.getAdapter(), position) ? linePaint : gapPaint);
            }
        }
    }
}
