/*
 * Lists masters with an avatar, a name, a designation and a recommendation that starts with an
 * inline icon. Each holder is inflated from item_home_expert_forteneteller2 and reads its own item
 * by adapter position when bound. The intro text gets a CenteredImageSpan over its first two
 * characters. That span sets the line's font metrics and draws its drawable vertically centred in
 * the line.
 */
package com.nc.home.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.core.bean.TagMasterListBean;

import com.nc.home.R;
import tzy.base.BaseRecyclerAdapter;

public class FortunetellerAdapter extends BaseRecyclerAdapter<TagMasterListBean.DataBean,FortunetellerAdapter.ViewHolder> {

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headPortrait;
        TextView name;
        TextView label;
        TextView intro;

        public ViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_expert_forteneteller2, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            headPortrait = itemView.findViewById(R.id.head_portrait);
            name = itemView.findViewById(R.id.name);
            label = itemView.findViewById(R.id.label);
            intro = itemView.findViewById(R.id.intro);
            // The position is read at click time rather than captured at bind, so the report
            // follows the item if the list shifts. Nothing happens while no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, FortunetellerAdapter.this, getAdapterPosition());
                    }
                }
            });
        }

        public void bind() {
            TagMasterListBean.DataBean data = getItem(getAdapterPosition());
            // head_portrait_replace is shown until the avatar from headimage loads.
            ImageLoader.loadWithPlaceholder(headPortrait.getContext(), headPortrait, data.headimage
                    , R.mipmap.head_portrait_replace);
            name.setText(data.nickname);
            label.setText(data.designation);
            // the first two characters are covered by the image span
            String introText = "\u201C\u201C" + data.recommend;
            SpannableString introSpan = new SpannableString(introText);
            CenteredImageSpan imageSpan = new CenteredImageSpan(itemView.getContext()
                    , R.drawable.home_expert_action_intro);
            // A single span covers both placeholder characters at indices 0 and 1, so the icon is
            // drawn once in their place and the recommendation text follows it.
            introSpan.setSpan(imageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            intro.setText(introSpan);
        }

        /**
         * Image span that keeps its drawable centred on the text line instead of resting on the
         * baseline.
         */
        public class CenteredImageSpan extends ImageSpan {

            public CenteredImageSpan(Context context, int arg) {
                super(context, arg);
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                Drawable b = getDrawable();
                canvas.save();
                // Leaves equal space above and below the drawable. With top 0, bottom 60 and a
                // drawable 40 high, transY is (60 - 0 - 40) / 2 + 0 = 10.
                int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }

            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                Drawable d = getDrawable();
                Rect rect = d.getBounds();
                // For a drawable 40 high and a font 48 high, halfDrHeight is 20 and
                // quarterFontHeight is 12. So ascent becomes -32 and descent 8, a 40 pixel band
                // centred a quarter font height above the baseline.
                if (fm != null) {
                    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                    int fontHeight = fmPaint.bottom - fmPaint.top;
                    int halfDrHeight = (rect.bottom - rect.top) / 2;
                    int quarterFontHeight = fontHeight / 4;
                    int descent = halfDrHeight - quarterFontHeight;

                    fm.ascent = -(halfDrHeight + quarterFontHeight);
                    fm.top = fm.ascent;
                    fm.bottom = descent;
                    fm.descent = descent;
                }
                // The width is the bounds' right edge, which equals the drawable width when its
                // bounds start at 0.
                return rect.right;

            }
        }
    }
}
