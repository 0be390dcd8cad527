/*
 * Feeds a RecyclerView with a destiny report built from one DestinyResult. The report has a chart
 * section, a character portrait section and one card per destiny type, all kept in a
 * SectionDataStore whose section types double as view types. setData rebuilds the store, and each
 * view holder binds by reading its own item back from the store at its adapter position. Locked
 * type cards blur their text and run a per-holder countdown, which is also recorded in a shared
 * SparseArray so cancelCountDownTimers can stop them all. DestinyDivider reads section ranges
 * through fillSectionRange to draw bottom dividers and reserve space for them, and clicks are
 * forwarded to a DestinyListener.
 */
package com.nc.home.adapter;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.app.UserInfoRegister;
import com.common.utils.ImageLoader;
import com.common.utils.ListUtils;
import com.common.utils.DensityUtils;
import com.common.utils.TextHighlighter;
import com.common.utils.TimeUtils2;
import com.common.widget.flowlayout.BaseTagAdapter;
import com.common.widget.flowlayout.FlowLayout;
import com.common.widget.flowlayout.TagFlowLayout;
import com.common.widget.textview.FolderTextView;
import com.core.bean.BannerBean;
import com.core.bean.DestinyAnalysisBean.DataBean;
import com.core.bean.DestinyAnalysisBean.DataBean.EightTray;
import com.core.bean.DestinyAnalysisBean.DataBean.UserInfo;
import com.nc.home.R;
import com.nc.home.ui.BaseHomeModel.DestinyResult;
import section.data.SectionDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Holds no item list of its own: counts, view types and items all come from the sections store, so
 * every data change goes through setData, which ends with notifyDataSetChanged.
 */
public class DestinyAnalysisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Section types passed to SectionDataStore.addSection; because getItemViewType returns the
     * store's type, these values are also the view types onCreateViewHolder switches on.
     */
    private static final int VIEW_TYPE_TRAY = 0;
    private static final int VIEW_TYPE_PORTRAIT = 1;
    private static final int VIEW_TYPE_TYPE = 2;

    /**
     * Single source for item count, view types and bound items; the divider also queries it
     * through getSectionCount, getSectionType and fillSectionRange.
     */
    final SectionDataStore sections = new SectionDataStore();
    /**
     * Shared by every EightTrayViewHolder: loaded when such a holder is created from a parent, set
     * to null when a bound user already has info, and reloaded on demand in bind.
     */
    Animation shakeAnimation;

    public DestinyAnalysisAdapter(DestinyListener listener) {
        this.listener = listener;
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder looks up its own item through getAdapterPosition, so the holder's class
        // alone decides which bind runs.
        if (holder instanceof EightTrayViewHolder) {
            EightTrayViewHolder viewHolder = (EightTrayViewHolder) holder;
            viewHolder.bind();
        } else if (holder instanceof PortraitViewHolder) {
            PortraitViewHolder viewHolder = (PortraitViewHolder) holder;
            viewHolder.bind();
        } else if (holder instanceof DestinyTypeViewHolder) {
            DestinyTypeViewHolder viewHolder = (DestinyTypeViewHolder) holder;
            viewHolder.bind();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown types fall through to null; setData only ever adds sections of the three
        // constants.
        switch (viewType) {
            case VIEW_TYPE_TYPE:
                return new DestinyTypeViewHolder(parent);
            case VIEW_TYPE_PORTRAIT:
                return new PortraitViewHolder(parent);
            case VIEW_TYPE_TRAY:
                return new EightTrayViewHolder(parent);
            default:
                break;
        }
        return null;
    }

    /**
     * Used by DestinyDivider to walk the sections in order.
     */
    public int getSectionCount() {
        return sections.getSectionCount();
    }

    public int getSectionType(int sectionPosition) {
        return sections.getSectionType(sectionPosition);
    }

    public void setData(DestinyResult destinyResult) {
        // Clearing first means a null result or a null analysis leaves the list empty after the
        // refresh.
        sections.clear();

        if (destinyResult != null && destinyResult.analysis != null) {
            // The chart and portrait sections both hold the same whole DestinyResult; their
            // holders cast the item back to DestinyResult.
            sections.addSection(VIEW_TYPE_TRAY, destinyResult);
            sections.addSection(VIEW_TYPE_PORTRAIT, destinyResult);

            // Type cards are added only when at least one of the three types is present, so an
            // empty type section is never created.
            List<DataBean.DestinyType> list = collectDestinyTypes(destinyResult.analysis);
            if (ListUtils.size(list) > 0) {
                sections.addSection(VIEW_TYPE_TYPE, list);
            }
        }

        // Whole-list refresh, since sections can appear, vanish or change size in one call.
        notifyDataSetChanged();
    }

    /**
     * Collects the present types in the fixed order fellings, career, fortune, skipping nulls;
     * e.g. only career and fortune set gives a two-item list with career first.
     */
    private List<DataBean.DestinyType> collectDestinyTypes(DataBean bean) {
        List<DataBean.DestinyType> list = new ArrayList<>();

        if (bean.fellings != null) {
            list.add(bean.fellings);
        }

        if (bean.career != null) {
            list.add(bean.career);
        }

        if (bean.fortune != null) {
            list.add(bean.fortune);
        }

        return list;
    }

    /**
     * Draws a bottom divider under portrait items and every type card except the last, and
     * reserves the same height below them; the chart section has no case in either switch, so it
     * gets neither.
     */
    public static class DestinyDivider extends RecyclerView.ItemDecoration {

        Drawable topDivider;
        Drawable bottomDivider;
        final Context context;

        public DestinyDivider(Context context) {
            this.context = context;
            // Both drawables are loaded once from the context when the decoration is built.
            topDivider = ContextCompat.getDrawable(context, R.drawable.divider_expert1);
            bottomDivider = ContextCompat.getDrawable(context, R.drawable.divider_expert2);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // Casts the attached adapter, so this decoration only works on a list backed by a
            // DestinyAnalysisAdapter.
            DestinyAnalysisAdapter adapter = (DestinyAnalysisAdapter) parent.getAdapter();

            int left, right;
            canvas.save();

            final int childCount = parent.getChildCount();

            // For each visible child, finds the first section whose range holds its adapter
            // position and draws at most one divider for it.
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int adapterPosition = params.getViewAdapterPosition();
                for (int j = 0; j < adapter.getSectionCount(); j++) {
                    int sectionType = adapter.getSectionType(j);
                    // range is a reused field, so after this call range[0] is the section's first
                    // position and range[1] its item count.
                    adapter.fillSectionRange(sectionType, range);
                    int startPosition = range[0];
                    int sectionCount = range[1];
                    int endPosition = startPosition + sectionCount;
                    // the last destiny type item gets no divider
                    if (sectionType == VIEW_TYPE_TYPE) {
                        // Worked case: a type section starting at 2 with 3 items gives end 5,
                        // reduced to 4, so positions 2 and 3 get dividers and 4 does not.
                        endPosition -= 1;
                    }
                    boolean containedInSection = adapterPosition >= startPosition
                            && adapterPosition < endPosition;
                    if (!containedInSection) {
                        continue;
                    }

                    left = 0;
                    right = parent.getWidth();

                    drawDivider(canvas, parent, view, adapterPosition, sectionType, startPosition,
                            sectionCount, left, right, params.leftMargin, params.rightMargin);
                    // A position belongs to one section only, so the search stops at the first
                    // match.
                    break;
                }
            }
            canvas.restore();
        }

        /**
         * Draws the divider across the given width along the bottom edge of the child's decorated
         * bounds, filling the space getItemOffsets reserved; any other section type leaves divider
         * null and draws nothing.
         */
        public void drawDivider(Canvas canvas, RecyclerView parent, View view, int position,
                                int sectionType, int sectionStartPosition, int sectionSize,
                                int leftEdge, int rightEdge, int leftMargin, int rightMargin) {
            int left = leftEdge;
            int right = rightEdge;
            Drawable divider = null;

            switch (sectionType) {
                case VIEW_TYPE_PORTRAIT: {
                    divider = bottomDivider;
                    left += 0;
                    right = rightEdge - 0;
                    break;
                }
                case VIEW_TYPE_TYPE: {
                    divider = bottomDivider;
                    left += 0;
                    right = rightEdge - 0;
                    break;
                }
            }
            if (divider != null) {
                parent.getDecoratedBoundsWithMargins(view, bounds);
                // Adding translationY keeps the divider attached to the child while it is being
                // animated.
                int bottom = bounds.bottom + Math.round(view.getTranslationY());
                // Example: a bounds bottom of 800 and a 2px drawable give a strip from 798 to 800,
                // inside the offset added below the item.
                int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Mirrors the section search in onDraw, so reserved space and drawn dividers cover the
            // same positions; changing one rule without the other leaves gaps or overlaps.
            DestinyAnalysisAdapter adapter = (DestinyAnalysisAdapter) parent.getAdapter();
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int adapterPosition = params.getViewAdapterPosition();

            for (int j = 0; j < adapter.getSectionCount(); j++) {
                int sectionType = adapter.getSectionType(j);
                adapter.fillSectionRange(sectionType, range);
                int startPosition = range[0];
                int sectionCount = range[1];
                int endPosition = startPosition + sectionCount;
                // the last destiny type item gets no divider
                if (sectionType == VIEW_TYPE_TYPE) {
                    endPosition -= 1;
                }
                boolean containedInSection = adapterPosition >= startPosition
                        && adapterPosition < endPosition;
                if (!containedInSection) {
                    continue;
                }

                setItemOffsets(outRect, adapterPosition, sectionType, startPosition, sectionCount);
                break;
            }
        }

        /**
         * Only the bottom is set, to the divider's intrinsic height, for portrait and type items;
         * for any other type outRect keeps what RecyclerView passed in.
         */
        public void setItemOffsets(Rect outRect, int position, int sectionType, int sectionStartPosition, int sectionSize) {
            switch (sectionType) {
                case VIEW_TYPE_PORTRAIT: {
                    outRect.set(0, 0, 0, bottomDivider.getIntrinsicHeight());
                    break;
                }
                case VIEW_TYPE_TYPE: {
                    outRect.set(0, 0, 0, bottomDivider.getIntrinsicHeight());
                    break;
                }
            }
        }

        /**
         * Scratch buffers reused by onDraw and getItemOffsets on every call instead of being
         * allocated per child.
         */
        final int[] range = new int[2];
        private final Rect bounds = new Rect();
    }

    /**
     * Defaults of start -1 and count 0 are what the caller sees if the store leaves the array
     * untouched, giving an end of -1 and a range that holds no position.
     */
    public void fillSectionRange(int sectionType, int[] range) {
        range[0] = -1;
        range[1] = 0;
        sections.findSectionRange(sectionType, range);
    }

    /**
     * Shows one destiny type card; its countdown timer belongs to this holder and is replaced
     * whenever the holder is bound to a locked card.
     */
    class DestinyTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView subtitle, score;
        TextView intro;
        FolderTextView judgment;
        LinearLayout unlockLayout;
        Button remindButton;
        Button checkMoreButton;
        TextView unlockCountdownText;
        /**
         * Kept so a rebind can cancel the previous timer before the recycled views get a new one.
         */
        UnlockCountDownTimer countDownTimer;

        public DestinyTypeViewHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitle);
            score = itemView.findViewById(R.id.score);
            intro = itemView.findViewById(R.id.destiny_type_intro);
            judgment = itemView.findViewById(R.id.destiny_type_judgment);
            unlockLayout = itemView.findViewById(R.id.layout_unlock_time);
            unlockCountdownText = itemView.findViewById(R.id.unlock_time_count_down);
            remindButton = itemView.findViewById(R.id.btn_set_remind);
            remindButton.setOnClickListener(this);
            checkMoreButton = itemView.findViewById(R.id.check_more);
            checkMoreButton.setOnClickListener(this);
        }

        public DestinyTypeViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_destiny_type, parent, false));
        }

        @Override
        public void onClick(View v) {
            // Re-reads the item at click time, so a recycled holder reports the card it currently
            // shows.
            DataBean.DestinyType destinyType = (DataBean.DestinyType) sections.getItem(getAdapterPosition());
            if (v.getId() == R.id.btn_set_remind) {
                if (listener != null) {
                    listener.onRemindSet(destinyType.type);
                }
            } else if (v.getId() == R.id.check_more) {
                if (listener != null) {
                    listener.onCheckMore(destinyType.payLink, destinyType.type);
                }
            }
        }

        void bind() {
            DataBean.DestinyType destinyType = (DataBean.DestinyType) sections.getItem(getAdapterPosition());
            subtitle.setText(destinyType.getDestinyTypeText());
            // Appends the 分 suffix to the score in its own colour at 12sp, converted to pixels for
            // this context.
            TextHighlighter.appendStyledSuffix(score, destinyType.score, "分", 0xfffaf7f5,
                    DensityUtils.spToPx(score.getContext(), 12.0F));

            intro.setText(getTypeIntro(destinyType.type));
            judgment.setText(destinyType.content);

            // The raw expireTime shows only until startCountDown replaces it with a dash or the
            // first tick.
            unlockCountdownText.setText(destinyType.expireTime);
            // expireTime holds epoch milliseconds compared with the current time; type 0 is never
            // locked, and other types stay locked when the time is empty or still ahead. Example:
            // expireTime set to now plus 90000 locks the card for 90 seconds.
            boolean locked = destinyType.type != 0 && (TextUtils.isEmpty(destinyType.expireTime)
                    || Long.valueOf(destinyType.expireTime) > new Date().getTime());
            unlockLayout.setVisibility(locked ? View.VISIBLE : View.GONE);

            if (locked) {
                // Locked text is fully unfolded and not foldable, then blurred, so its whole
                // length appears behind the blur.
                judgment.setFoldLine(Integer.MAX_VALUE);
                judgment.setFoldable(false);
                if (startCountDown(destinyType.expireTime)) {
                    // Keyed by the countdown TextView's hash, so one holder keeps one entry, and
                    // each rebind overwrites it with the newest timer.
                    countDownTimers.put(unlockCountdownText.hashCode(), countDownTimer);
                }
                applyBlur(judgment, BlurMaskFilter.Blur.NORMAL);
            } else {
                // Unlocked text folds at four lines and has its blur removed, since a recycled
                // holder may still carry the mask filter from a locked card.
                judgment.setFoldLine(4);
                judgment.setFoldable(true);
                clearBlur(judgment);
            }
        }

        /**
         * Returns true only when a new timer was started; an empty time shows a dash instead, and
         * a parse failure is logged and reported as false.
         */
        private boolean startCountDown(String expireTime) {
            if (TextUtils.isEmpty(expireTime)) {
                unlockCountdownText.setText("——");
                return false;
            }

            try {
                long millisInFuture = Long.valueOf(expireTime) - new Date().getTime();
                // Cancelling first stops the old timer from writing into views that this holder
                // now shows for another card.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new UnlockCountDownTimer(millisInFuture, 1000L);
                countDownTimer.start();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        private void applyBlur(TextView textView, BlurMaskFilter.Blur style) {
            BlurMaskFilter filter = new BlurMaskFilter(15, style);
            // Mask filters are not applied under hardware acceleration, so the view is switched to
            // a software layer before the radius 15 filter is set.
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            TextPaint paint = textView.getPaint();
            paint.setMaskFilter(filter);
        }

        private void clearBlur(TextView textView) {
            // The software layer is kept; removing the mask filter is enough to draw the text
            // sharp again.
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            TextPaint paint = textView.getPaint();
            paint.setMaskFilter(null);
        }

        /**
         * Returns fixed intro text for type codes 0, 1 and 2, and an empty string for any other
         * code.
         */
        private CharSequence getTypeIntro(int type) {
            switch (type) {
                case 0: {
                    return "先天感情从根源出发，帮你客观认真自身感情机缘情况，迅速了解桃花催旺、正缘情况、结婚时间、感情危机等各类感情姻缘问题！";
                }
                case 1: {
                    return "人的事业总有旺衰起落，落时小心求稳，养精蓄锐，起时抓住机遇，一飞冲天，切忌束手束脚，背道而行。先天事业从命理角度告诉你，最能取得佳绩的时机，到底在何时！";
                }
                case 2: {
                    return "不懂生财之道，求财难如登天！命中有无暴富机会？旺财贵人何时会出现？究竟有无发财可能？先天财运将透彻分析你的财富运势！";
                }
            }
            return "";
        }

        /**
         * Counts down in one-second steps; on finish it shows the card as unlocked by hiding the
         * unlock row and removing the blur, without rebinding the item.
         */
        class UnlockCountDownTimer extends CountDownTimer {

            public UnlockCountDownTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onFinish() {
                unlockLayout.setVisibility(View.GONE);
                clearBlur(judgment);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division passes whole seconds, e.g. 90000 ms left gives 90 and 89999
                // gives 89.
                unlockCountdownText.setText(TimeUtils2.formatDuration(millisUntilFinished / 1000) + " 后解锁报告");
            }
        }
    }

    /**
     * Shows the character keywords, the joined analysis paragraphs, the numbered performance list
     * and the optional advice from the shared DestinyResult.
     */
    class PortraitViewHolder extends RecyclerView.ViewHolder {
        TagFlowLayout keywordsLayout;
        TextView basicAnalysis;
        TextView performanceText;
        TextView teacherAdvice;

        public PortraitViewHolder(View itemView) {
            super(itemView);
            keywordsLayout = itemView.findViewById(R.id.flow_layout);
            basicAnalysis = itemView.findViewById(R.id.basic_analysis);
            performanceText = itemView.findViewById(R.id.external_performance);
            teacherAdvice = itemView.findViewById(R.id.teacher_advice);
        }

        public PortraitViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_destiny_character_portrait, parent, false));
        }

        void bind() {
            DestinyResult section = (DestinyResult) sections.getItem(getAdapterPosition());
            DataBean dataBean = section.analysis;

            // Copies the keyword array into a growable list and puts the label 核心 at index 0 so it
            // renders first in the flow layout.
            ArrayList<String> list = new ArrayList<>(Arrays.asList(dataBean.character));
            list.add(0, "核心");
            BaseTagAdapter<String> adapter = new BaseTagAdapter<String>(list) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView textView = new TextView(parent.getContext());
                    textView.setText(s);
                    textView.setTextSize(14);
                    // Index 0 is the label, drawn in grey with no background; every real keyword
                    // gets white centred text on the keyword background.
                    if (position == 0) {
                        textView.setTextColor(0xff666666);
                    } else {
                        textView.setTextColor(0xffffffff);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundResource(R.drawable.destiny_core_keywords_bg);
                    }
                    return textView;
                }
            };
            keywordsLayout.setAdapter(adapter);

            // With no paragraphs this block is skipped and the view keeps whatever text it already
            // had.
            if (dataBean.analysis.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (String s : dataBean.analysis) {
                    sb.append(s).append("\n\n");
                }
                // The two deletions strip the final blank-line separator, e.g. paragraphs a and b
                // build a\n\nb\n\n and end as a\n\nb.
                sb.deleteCharAt(sb.length() - 1);
                sb.deleteCharAt(sb.length() - 1);
                basicAnalysis.setText(sb.toString());
            }

            if (dataBean.performance.length > 0) {
                performanceText.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < dataBean.performance.length; i++) {
                    // Numbers each item from 1 with the 、 separator, one per line, e.g. 1、x then
                    // 2、y; the final newline is kept.
                    sb.append(i + 1).append("、").append(dataBean.performance[i]).append("\n");
                }
                performanceText.setText(sb.toString());
            } else {
                performanceText.setVisibility(View.GONE);
            }

            // The advice row is hidden when the text is null or empty.
            if (!TextUtils.isEmpty(dataBean.advice)) {
                teacherAdvice.setVisibility(View.VISIBLE);
                teacherAdvice.setText(dataBean.advice);
            } else {
                teacherAdvice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the user header, the four chart pillars and a nested list of detail rows, and forwards
     * head, edit and save clicks.
     */
    class EightTrayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headPortrait, editButton, editBubble;
        TextView hostName, birthInfo, lifeMadeText;
        TextView yearColumn, monthColumn, dayColumn, hourColumn;
        RecyclerView trayRecycler;
        Button saveButton;

        public EightTrayViewHolder(View itemView) {
            super(itemView);
            headPortrait = itemView.findViewById(R.id.head_portrait);
            headPortrait.setOnClickListener(this);
            hostName = itemView.findViewById(R.id.host);
            editButton = itemView.findViewById(R.id.edit);
            editButton.setOnClickListener(this);
            editBubble = itemView.findViewById(R.id.edit_bubble);
            birthInfo = itemView.findViewById(R.id.birth_info);
            lifeMadeText = itemView.findViewById(R.id.life_made);
            yearColumn = itemView.findViewById(R.id.column_year);
            monthColumn = itemView.findViewById(R.id.column_month);
            dayColumn = itemView.findViewById(R.id.column_day);
            hourColumn = itemView.findViewById(R.id.column_hour);
            saveButton = itemView.findViewById(R.id.save_image);
            saveButton.setOnClickListener(this);

            trayRecycler = itemView.findViewById(R.id.recycler_view);
            // The nested list gets its own vertical layout and adapter once per holder; bind only
            // swaps the data.
            trayRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            DestinyEightTrayAdapter adapter = new DestinyEightTrayAdapter();
            trayRecycler.setAdapter(adapter);
        }

        public EightTrayViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_destiny_eight_tray, parent, false));
            // Loads the shared shake animation into the adapter field each time a chart holder is
            // created from a parent.
            shakeAnimation = AnimationUtils.loadAnimation(parent.getContext(), R.anim.anim_shake);
        }

        @Override
        public void onClick(View v) {
            DestinyResult section = (DestinyResult) sections.getItem(getAdapterPosition());
            if (v.getId() == R.id.head_portrait) {
                if (listener != null) {
                    // Both this callback and onEditClick receive section.hasInput as their
                    // hasBirthInfo argument.
                    listener.onExpandChanged(section.hasInput);
                }
            } else if (v.getId() == R.id.edit) {
                if (listener != null) {
                    listener.onEditClick(section.hasInput, section.hasUserInfo);
                }
            } else if (v.getId() == R.id.save_image) {
                if (listener != null) {
                    listener.onSaveImage(section.analysis);
                }
            }
        }

        void bind() {
            DestinyResult section = (DestinyResult) sections.getItem(getAdapterPosition());

            // With user info present, the edit prompt is hidden and the shared shake animation is
            // stopped and dropped; otherwise the prompt is shown and the animation is reloaded if
            // an earlier bind dropped it.
            if (section.hasUserInfo) {
                editButton.setVisibility(View.GONE);
                editBubble.setVisibility(View.GONE);
                editBubble.clearAnimation();
                if (shakeAnimation != null) {
                    shakeAnimation.cancel();
                    shakeAnimation = null;
                }
            } else {
                editButton.setVisibility(View.VISIBLE);
                editBubble.setVisibility(View.VISIBLE);
                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.anim_shake);
                }
                editBubble.startAnimation(shakeAnimation);
            }

            DataBean dataBean = section.analysis;
            UserInfo info = dataBean.userInfo;
            EightTray eightTray = dataBean.qianzao;

            UserInfoRegister register = new UserInfoRegister(itemView.getContext());
            // Picks the default head image from the register's stored head image type and passes
            // it to the loader along with the remote image.
            int headerRes = UserInfoRegister.DEFAULT_HEAD_IMAGES.get(register.getHeadImageType());
            ImageLoader.loadImage(itemView.getContext(), headPortrait, info.headImage, headerRes);
            hostName.setText(info.name);
            birthInfo.setText(info.birthday);
            // The label depends on gender: 乾造 for male, 坤造 otherwise.
            lifeMadeText.setText(info.isMale() ? "乾造" : "坤造");

            yearColumn.setText(eightTray.year);
            monthColumn.setText(eightTray.month);
            dayColumn.setText(eightTray.day);
            hourColumn.setText(eightTray.hour);

            // The detail list always gets five rows, built fresh on each bind.
            List<EightTray> trays = buildTrays(dataBean);
            DestinyEightTrayAdapter trayAdapter = (DestinyEightTrayAdapter) trayRecycler.getAdapter();
            trayAdapter.setData(trays);
        }

        /**
         * Fixed row order shishen, zanggan, zhishen, nayin, dishi with type codes 0 to 4; e.g. a
         * null nayin becomes new EightTray(3) in the fourth row.
         */
        private List<EightTray> buildTrays(DataBean dataBean) {
            ArrayList<EightTray> list = new ArrayList<>();
            addTray(list, dataBean.shishen, 0);
            addTray(list, dataBean.zanggan, 1);
            addTray(list, dataBean.zhishen, 2);
            addTray(list, dataBean.nayin, 3);
            addTray(list, dataBean.dishi, 4);
            return list;
        }

        private void addTray(List<EightTray> list, EightTray eightTray, int type) {
            list = list == null ? new ArrayList<EightTray>() : list;
            // A missing row is replaced by an EightTray built from its type code, so the row count
            // and order never depend on which fields are null.
            eightTray = eightTray == null ? new EightTray(type) : eightTray;
            list.add(eightTray);
        }
    }

    /**
     * Set in the constructor and may be null, which every click handler checks before calling it.
     */
    DestinyListener listener;

    /**
     * Callbacks raised by the holders' clicks; the hasBirthInfo arguments are filled from
     * DestinyResult.hasInput.
     */
    public interface DestinyListener {
        void onRemindSet(int type);

        void onCheckMore(BannerBean.DataBean payLink, int type);

        void onSaveImage(DataBean dataBean);

        void onExpandChanged(boolean hasBirthInfo);

        void onEditClick(boolean hasBirthInfo, boolean hasUserInfo);
    }

    /**
     * Collects timers started by type cards, one per countdown TextView, so all of them can be
     * stopped from outside the holders.
     */
    private SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();

    /**
     * Cancels each stored timer; the entries stay in the array, so a later call cancels the same
     * timers again.
     */
    public void cancelCountDownTimers() {
        if (countDownTimers == null) {
            return;
        }
        for (int i = 0; i < countDownTimers.size(); i++) {
            CountDownTimer countDownTimer = countDownTimers.get(countDownTimers.keyAt(i));
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }
}
