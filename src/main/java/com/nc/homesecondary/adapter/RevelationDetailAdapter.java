/*
 * Shows one revelation post followed by its evaluations in a single list. Adapter position 0 is
 * the post, stored as header 0 of the base page adapter, and every later position p shows data
 * item p - 1. getItemCount, getItemViewType, onBindViewHolder, getItemAt, removeItem and the
 * insert notification all apply this same one-row offset. As a result, adapter positions passed to
 * the action listener can be handed back to removeItem unchanged. RevelationDivider draws the row
 * separators, and formatTime turns creation times into short labels relative to the current date.
 */
package com.nc.homesecondary.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.DensityUtils;
import com.common.utils.ImageLoader;
import com.common.utils.TimeUtils2;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.revelation.RevelationDetailBean;
import com.core.bean.revelation.RevelationEvaluationListBean;

import com.nc.homesecondary.R;
import java.util.Calendar;
import java.util.Date;

import tzy.base.BasePageAdapter;

public class RevelationDetailAdapter
        extends BasePageAdapter<RevelationEvaluationListBean.DataBean, RecyclerView.ViewHolder> {
    /**
     * Row types: only position 0 is TYPE_HEADER.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * TimeUtils2 patterns: the full date and the year are used for comparison, and month/day or
     * hour:minute are the shorter labels formatTime can choose.
     */
    private static final String DATE_FORMAT_MONTH_DAY = "MM/dd";
    private static final String DATE_FORMAT_FULL = "yyyy/MM/dd";
    private static final String DATE_FORMAT_YEAR = "yyyy";
    private static final String DATE_FORMAT_TIME = "HH:mm";
    /**
     * Receives delete and favor clicks with the item id and its adapter position; when it is null,
     * clicks are ignored.
     */
    RevelationActionListener actionListener;

    /**
     * Takes an adapter position. Position 0 is the post and is refused with false; otherwise data
     * item index - 1 is removed, and the row at index is announced as removed only if that
     * succeeds. For example, position 3 removes data item 2.
     */
    public boolean removeItem(int index) {
        if (index < 1) {
            return false;
        }

        boolean ok = removeData(index - 1);

        if (ok) {
            notifyItemRemoved(index);
        }

        return ok;
    }

    /**
     * Positions of 0 or below yield the header bean, so the caller casts the result according to
     * the position.
     */
    public Object getItemAt(int index) {
        if (index < 1) {
            return getHeader(0);
        }
        return getItem(index - 1);
    }

    @Override
    public int getItemCount() {
        // One row is always reserved for the post, whether or not setHeader has run.
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These casts match getItemViewType, which gives TYPE_HEADER only at position 0, so holder
        // classes line up with positions.
        if (position < 1) {
            RevelationDetailBean.DataBean header = (RevelationDetailBean.DataBean) getHeader(0);
            ((RevelationViewHolder) holder).bind(header);
        } else {
            ((EvaluationViewHolder) holder).bind(getItem(position - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new RevelationViewHolder(parent);
            case TYPE_ITEM:
                return new EvaluationViewHolder(parent);
        }

        // Unknown types get no holder, but getItemViewType only returns the two handled ones.
        return null;
    }

    public void setActionListener(RevelationActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Replaces header 0 of the base adapter and redraws only row 0, leaving the evaluation rows
     * untouched.
     */
    public void setHeader(RevelationDetailBean.DataBean header) {
        removeHeader(0);
        addHeader(0, header);
        notifyItemChanged(0);
    }

    // Shifted by one for the header row.
    @Override
    protected void notifyDataRangeInserted(int sendGiftIndex, int howMany) {
        // Example: a page of 10 inserted at data index 20 is announced at adapter positions 21 to
        // 30.
        super.notifyDataRangeInserted(++sendGiftIndex, howMany);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 1) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Both callbacks receive the bean's id and the adapter position of the clicked row, with the
     * header offset included.
     */
    public interface RevelationActionListener {
        void onDeleteClick(String id, int index);

        void onFavorClick(String id, int index);
    }

    /**
     * Draws a divider under each attached child, inset on both sides except for the first child,
     * which spans the full width.
     */
    public static class RevelationDivider extends SimpleDividerItemDecoration {
        private final Rect bounds = new Rect();
        /**
         * Left and right inset in pixels, converted from 29 dp at construction.
         */
        final int dividerInset;
        /**
         * Kept here because onDraw sets this drawable's bounds and reads its height; setDrawable
         * updates it together with the base decoration.
         */
        Drawable drawable;

        public RevelationDivider(Context context, int orientation, Drawable drawable) {
            super(context, orientation, drawable);
            dividerInset = DensityUtils.dp2px(context, 29.0F);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            c.save();
            int left;
            int right;

            left = dividerInset;
            right = parent.getWidth() - dividerInset;

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // The bottom follows the child's translationY so the divider moves with rows
                // during item animations; the divider extends upward from there by the drawable's
                // intrinsic height.
                final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - drawable.getIntrinsicHeight();

                if (i == 0) {
                    // The divider below the header spans the full width.
                    drawable.setBounds(0, top, parent.getWidth(), bottom);
                } else {
                    drawable.setBounds(left, top, right, bottom);
                }

                drawable.draw(c);
            }
            c.restore();
        }

        @Override
        public void setDrawable(@NonNull Drawable drawable) {
            this.drawable = drawable;
            super.setDrawable(drawable);
        }
    }

    /**
     * Holder for one evaluation row; only the delete button is clickable.
     */
    class EvaluationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatar;
        TextView username;
        TextView deleteButton;
        TextView evaluateTime;
        TextView evaluation;

        public EvaluationViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout
                            .item_revelation_evaluation, parent,
                    false));
        }

        public EvaluationViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.head_portrait);
            username = itemView.findViewById(R.id.username);
            deleteButton = itemView.findViewById(R.id.delete);
            evaluateTime = itemView.findViewById(R.id.evaluate_time);
            evaluation = itemView.findViewById(R.id.evaluation);
            deleteButton.setOnClickListener(this);
        }

        void bind(RevelationEvaluationListBean.DataBean bean) {
            ImageLoader.loadImage(itemView.getContext(), avatar, bean.headimage,
                    R.mipmap.default_my_order_head_portrait);
            username.setText(bean.nickname);
            // For evaluations the bean marks as not deletable, the delete button is hidden and
            // takes no space.
            deleteButton.setVisibility(bean.deletable() ? View.VISIBLE : View.GONE);
            evaluateTime.setText(formatPublishTime(bean.createtime));
            evaluation.setText(bean.content);
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive while the row has no adapter position, for example during its
            // removal, are dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            RevelationEvaluationListBean.DataBean bean = (RevelationEvaluationListBean.DataBean)
                    getItemAt(getAdapterPosition());

            if (v.getId() == R.id.delete && actionListener != null) {
                // Passes the adapter position, which removeItem accepts as-is.
                actionListener.onDeleteClick(bean.id, getAdapterPosition());
            }
        }
    }

    /**
     * Holder for the post row at position 0; the favor area is its only clickable part.
     */
    class RevelationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView revelationImage;
        ImageView headImage;
        TextView nickname;
        TextView publishTime;
        ImageView favorIcon;
        TextView favorCount;
        View favorArea;
        TextView evaluationCount;

        public RevelationViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.include_revelation_detail_header, parent, false));
        }

        public RevelationViewHolder(View itemView) {
            super(itemView);

            revelationImage = itemView.findViewById(R.id.revelation_image);
            headImage = itemView.findViewById(R.id.head_portrait);
            nickname = itemView.findViewById(R.id.user_nickname);
            publishTime = itemView.findViewById(R.id.publish_time);
            favorIcon = itemView.findViewById(R.id.favor_image);
            favorCount = itemView.findViewById(R.id.favor_count);
            favorArea = itemView.findViewById(R.id.favor_area);
            evaluationCount = itemView.findViewById(R.id.evaluation_count);
            favorArea.setOnClickListener(this);
        }

        void bind(RevelationDetailBean.DataBean bean) {
            // With no header bean the row is left as it was.
            if (bean == null) {
                return;
            }
            ImageLoader.loadRoundedImage(itemView.getContext(), revelationImage, bean.image, 15);
            ImageLoader.loadImage(itemView.getContext(), headImage, bean.headImage, R
                    .mipmap.default_my_order_head_portrait);
            // An empty or missing nickname shows the fixed name "神秘人" instead.
            nickname.setText(TextUtils.isEmpty(bean.nickName) ? "神秘人" : bean.nickName);
            publishTime.setText(formatPublishTime(bean.createtime));
            // The icon reflects only the bean's favored state, so it changes after a click only
            // once a new bean is set through setHeader.
            favorIcon.setImageResource(bean.favored() ? R.drawable.icon_revelation_like
                    : R.drawable.icon_revelation_unlike);
            favorCount.setText(bean.likenum);
            evaluationCount.setText(bean.evaluationnum);
        }

        @Override
        public void onClick(View v) {
            // Position 0 maps to the header bean through getItemAt; the null check below covers a
            // header that has not been set.
            RevelationDetailBean.DataBean bean = (RevelationDetailBean.DataBean) getItemAt
                    (getAdapterPosition());

            if (v.getId() == R.id.favor_area && actionListener != null && bean !=
                    null) {
                actionListener.onFavorClick(bean.id, getAdapterPosition());
            }
        }
    }

    /**
     * Appends " 发布" to the label, so an empty time gives just " 发布".
     */
    private String formatPublishTime(String time) {
        return formatTime(time) + " 发布";
    }

    /**
     * Compares the time against the device clock: the same calendar day gives hour:minute (such as
     * "09:05"), the same year gives month/day, and anything else gives year/month/day; empty input
     * gives "".
     */
    private String formatTime(String strDate) {
        if (TextUtils.isEmpty(strDate)) {
            return "";
        }
        long currentDate = new Date().getTime();
        String strDateFormat = DATE_FORMAT_FULL;
        String strCurrentDate = TimeUtils2.formatMillis(strDateFormat, currentDate);
        String strFormattedDate = TimeUtils2.formatDate(strDateFormat, strDate);
        // Both sides use the full year/month/day pattern, so equality means the same day, not just
        // the same month or year.
        if (strCurrentDate.equals(strFormattedDate)) {
            return TimeUtils2.formatDate(DATE_FORMAT_TIME, strDate);
        }

        // The year check runs only after the same-day check has failed.
        String strCurrentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String strYear = TimeUtils2.formatDate(DATE_FORMAT_YEAR, strDate);
        if (strCurrentYear.equals(strYear)) {
            return TimeUtils2.formatDate(DATE_FORMAT_MONTH_DAY, strDate);
        }
        return TimeUtils2.formatDate(DATE_FORMAT_FULL, strDate);
    }
}
