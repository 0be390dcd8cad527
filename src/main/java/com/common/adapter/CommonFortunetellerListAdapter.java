/*
 * Binds ServiceListBean.DataBean items into rows showing a head image, name, prices, two label
 * groups, an intro and three count lines. Clicks on a row go to the base class's
 * onItemClickListener with this adapter and the current position. Because RecyclerView reuses
 * holders, bind rewrites visibility, size, colour and strike-through for both price branches
 * instead of relying on the layout defaults.
 */
package com.common.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.R;
import com.common.utils.ImageLoader;
import com.common.widget.LabelLayout;
import com.core.bean.ServiceListBean;

import tzy.base.BasePageAdapter;

/**
 * 通用大师列表
 */
public class CommonFortunetellerListAdapter extends BasePageAdapter<ServiceListBean.DataBean, CommonFortunetellerListAdapter.FortunetellerViewHolder> {

    @Override
    public FortunetellerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FortunetellerViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(FortunetellerViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    class FortunetellerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FortunetellerViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_fortuneteller_list, parent, false));
        }

        ImageView headImage;
        TextView nameText;
        TextView originalPriceText;
        TextView discountPriceText;
        TextView titleDiscountPriceText;
        LabelLayout labelLayout;
        LabelLayout discountLabelLayout;
        TextView answersNumText;
        TextView focusNumText;
        TextView evaluationNumText;
        TextView introText;

        FortunetellerViewHolder(View itemView) {
            super(itemView);

            headImage = (ImageView) itemView.findViewById(R.id.imgHead);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            originalPriceText = (TextView) itemView.findViewById(R.id.tvOriginalPrice);
            discountPriceText = (TextView) itemView.findViewById(R.id.tvDiscountPrice);
            titleDiscountPriceText = (TextView) itemView.findViewById(R.id.titleDiscountPrice);
            labelLayout = (LabelLayout) itemView.findViewById(R.id.labelLayout);
            labelLayout.setItemBackground(R.drawable.common_fortuneteller_list_tag);
            labelLayout.setItemTextColor(Color.WHITE);
            labelLayout.setTextSize(13);
            discountLabelLayout = (LabelLayout) itemView.findViewById(R.id.labelLayout2);
            discountLabelLayout.setItemBackground(R.drawable.shape_item_common_fortuneteller_list_discounts);
            discountLabelLayout.setTextSize(10);
            discountLabelLayout.setItemTextColor(-3381658);
            answersNumText = (TextView) itemView.findViewById(R.id.tvAnswerNum);
            focusNumText = (TextView) itemView.findViewById(R.id.tvFocusNum);
            evaluationNumText = (TextView) itemView.findViewById(R.id.tvCommentsNum);
            introText = (TextView) itemView.findViewById(R.id.tvIntro);

            itemView.setOnClickListener(this);
        }

        void bind(ServiceListBean.DataBean item) {
            ImageLoader.loadWithPlaceholder(itemView.getContext(), headImage, item.headImage, R.mipmap.head_portrait_replace2, 1);
            nameText.setText(item.masterName);

            if (TextUtils.isEmpty(item.price)) {
                originalPriceText.setVisibility(View.GONE);
            } else {
                originalPriceText.setVisibility(View.VISIBLE);
                originalPriceText.setText("¥ " + item.price);
            }

            // Without a discount, the original price becomes the main price at 20sp without
            // strike-through. With one, it shrinks to 12sp and is struck through beside the
            // formatted discount. Both branches reset every attribute, so a row without a discount
            // that reuses a holder from a discounted row does not keep the strike-through.
            if (TextUtils.isEmpty(item.discountPrice)) {
                titleDiscountPriceText.setVisibility(View.GONE);
                discountPriceText.setVisibility(View.GONE);
                discountPriceText.setText(null);
                originalPriceText.setTextSize(20);
                originalPriceText.setTextColor(Color.parseColor("#CB8172"));
                // Clears the strike-through bit with & ~ and keeps the other paint flags; the
                // discount branch sets it again with |.
                originalPriceText.getPaint().setFlags(originalPriceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                titleDiscountPriceText.setVisibility(View.VISIBLE);
                discountPriceText.setVisibility(View.VISIBLE);
                discountPriceText.setText(formatPrice(item.discountPrice));
                originalPriceText.setTextSize(12);
                originalPriceText.setTextColor(Color.parseColor("#CBBDB4"));
                originalPriceText.getPaint().setFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            labelLayout.setLabels(item.tag, ",");

            // A null labels array is replaced with an empty one, so setLabels is still called for
            // rows without labels.
            String[] labels = item.labels;
            if (labels == null) {
                labels = new String[0];
            }
            discountLabelLayout.setLabels(labels, 4);
            introText.setText(item.intro);
            // answersNum and quicklynum are combined into a single count before conversion, so the
            // row shows one answer total.
            setCountText(answersNumText, String.valueOf(item.answersNum + item.quicklynum), "解答");
            setCountText(focusNumText, String.valueOf(item.focusNum), "关注");
            setCountText(evaluationNumText, String.valueOf(item.evaluationNum), "评价");
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(itemView, CommonFortunetellerListAdapter.this, getAdapterPosition());
            }
        }
    }

    /**
     * Appends the suffix directly after the count with no separator, so count "12" yields "12"
     * followed immediately by the label text.
     */
    private static void setCountText(TextView textView, String count, String text) {
        StringBuilder builder = new StringBuilder();
        textView.setText(builder.append(count).append(text));
    }

    /**
     * 格式化价格，加上人民币￥符号
     * @param price 价格
     * @return 格式化后的价格，空字符串或null返回空字符串，负数返回￥0，正数返回￥正数，非数字字符串返回空字符串
     */
    private String formatPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        // The parsed number is only used for the sign test; the original text is returned
        // unchanged. So "12.50" stays "12.50", " 5 " keeps its spaces because parseDouble trims
        // before parsing, and "NaN" parses and is not below 0, so it is returned with the sign.
        try {
            if (Double.parseDouble(price) < 0) {
                return "\u00A50";
            }
            return "\u00A5" + price;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
    }
}
