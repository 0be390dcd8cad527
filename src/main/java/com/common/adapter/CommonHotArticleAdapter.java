/*
 * Binds HotArticleBean items into rows with a rounded image of radius 5, a title, a new marker
 * shown only when isNew() is true, a category name and a relative publish date. Clicks go to the
 * base class's onItemClickListener with this adapter and the current position. formatPublishTime
 * picks one of three outputs in turn: a today label, month-day for the current year, or the full
 * date.
 */
package com.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.R;
import com.common.utils.ImageLoader;
import com.common.utils.TimeUtils2;
import com.core.bean.HotArticleBean;

import java.util.Calendar;
import java.util.Date;

import tzy.base.BasePageAdapter;

/**
 * 通用热门文章
 */

public class CommonHotArticleAdapter extends BasePageAdapter<HotArticleBean.DataBean, CommonHotArticleAdapter.ViewHolder> {

    /**
     * Patterns passed to TimeUtils2.formatTime. FULL_DATE_FORMAT is used both to build today's
     * string and for the final fallback, so the today test and the fallback share one pattern.
     */
    static final String MONTH_DAY_FORMAT = "MM-dd";
    static final String FULL_DATE_FORMAT = "yyyy-MM-dd";
    static final String YEAR_FORMAT = "yyyy";

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_hot_article, parent, false));
        }

        ImageView image;
        TextView title;
        View newFlag;
        TextView category;
        TextView date;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.article_title);
            newFlag = itemView.findViewById(R.id.flag_new);
            category = (TextView) itemView.findViewById(R.id.article_category);
            date = (TextView) itemView.findViewById(R.id.date);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, CommonHotArticleAdapter.this, getAdapterPosition());
                    }
                }
            });
        }

        void bind(int position) {
            HotArticleBean.DataBean item = getItem(position);
            ImageLoader.loadRounded(itemView.getContext(), image, item.image, 5);
            title.setText(item.title);
            newFlag.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
            category.setText(item.name);
            date.setText(formatPublishTime(item.createtime));
        }
    }

    /**
     * 格式化发布时间<br/>
     * 今天发布的显示为：今天<br/>
     * 今年发布的显示为：MM-dd<br/>
     * 其余显示为：yyyy-MM-dd
     *
     * @param time 时间字符串
     * @return 格式化后的时间，空字符串或null返回空字符串
     */
    private String formatPublishTime(String time) {

        if (TextUtils.isEmpty(time)) {
            return "";
        }

        // formatTime is called here with a millisecond value and below with the raw time string.
        // The today test is plain string equality between this formatted date and toDate's result,
        // so it holds only when both strings are identical.
        String today = TimeUtils2.formatTime(FULL_DATE_FORMAT, new Date().getTime());
        String publishTime = TimeUtils2.toDate(time);

        if (today.equals(publishTime)) {
            return "今天 ";
        }

        // The year test compares the current year as a decimal string with the formatted year of
        // time. Any mismatch, including a formatTime result that is not a bare year, falls through
        // to the full date.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String publishYear = TimeUtils2.formatTime(YEAR_FORMAT, time);
        if (String.valueOf(currentYear).equals(publishYear)) {
            return TimeUtils2.formatTime(MONTH_DAY_FORMAT, time);
        }

        // Reached when the publish date is neither today nor in the current year, and also when
        // either comparison above fails to match.
        return TimeUtils2.formatTime(FULL_DATE_FORMAT, time);
    }
}
