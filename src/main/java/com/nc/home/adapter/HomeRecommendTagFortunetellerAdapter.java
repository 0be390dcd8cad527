/*
 * Shows one row per tag: a coloured tag with its name stacked vertically, next to a card for each
 * master under that tag. Binding reads the tag item by adapter position, colours and formats the
 * tag, then rebuilds the master cards in the row's LinearLayout from scratch. Card clicks go to
 * the TagItemClickListener given through setListener, with both the row position and the master's
 * index, rather than through the inherited item listener.
 */
package com.nc.home.adapter;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.common.utils.DensityUtils;
import com.common.widget.LabelLayout;
import com.common.widget.textview.CustomTextView;
import com.core.bean.TagRecommendMasterListBean;

import com.nc.home.R;
import java.util.List;

import tzy.base.BaseRecyclerAdapter;

public class HomeRecommendTagFortunetellerAdapter extends BaseRecyclerAdapter<TagRecommendMasterListBean.DataBean, HomeRecommendTagFortunetellerAdapter.ViewHolder> {

    public void setListener(TagItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stays null until setListener is called, and card clicks are ignored while it is null.
     */
    private TagItemClickListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView tag;
        private LinearLayout layout;

        public ViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_expert_recommend_tag_fortuneteller, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);

            tag = itemView.findViewById(R.id.tag);
            layout = itemView.findViewById(R.id.layout);
        }

        void bind() {
            TagRecommendMasterListBean.DataBean data = getItem(getAdapterPosition());
            tag.setSolidColor(parseFillColor(data.fillcolor, getAdapterPosition()));
            tag.setText(formatName(data.name));

            List<TagRecommendMasterListBean.DataBean.MasterBean> masters = data.masters;

            // Clears the cards from the previous bind, since a recycled holder would otherwise
            // keep its old children and add the new ones after them.
            layout.removeAllViews();
            // One params object, 105 dp wide with wrapping height, is shared by every card in the
            // row.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(itemView.getContext(), 105), ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < masters.size(); i++) {
                final TagRecommendMasterListBean.DataBean.MasterBean masterBean = masters.get(i);
                View childView = LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.item_expert_recommend_tag_fortuneteller_child, null, false);

                childView.setLayoutParams(params);
                ImageView headPortrait = childView.findViewById(R.id.head_portrait);
                ImageLoader.loadWithPlaceholder(headPortrait.getContext(), headPortrait, masterBean.headimage
                        , R.mipmap.head_portrait_replace);
                TextView masterName = childView.findViewById(R.id.master_name);
                masterName.setText(masterBean.nickname);
                LabelLayout labelGoodAt = childView.findViewById(R.id.layout_good_at);
                // A split limit of 3 gives at most three labels, with the last keeping any further
                // commas: "a,b,c,d" becomes "a", "b" and "c,d".
                labelGoodAt.setText(masterBean.designation.split(",", 3));
                labelGoodAt.setItemBackground(R.drawable.shape_expert_good_at_bg);
                labelGoodAt.setItemTextColor(0xff666666);

                // The last card hides its separator but keeps its space, because INVISIBLE does
                // not remove the view from layout.
                childView.findViewById(R.id.dash_line).setVisibility(
                        (i == masters.size() - 1) ? View.INVISIBLE : View.VISIBLE);

                // The row position is read at click time, while the child index is fixed when the
                // card is built.
                final int index = i;
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, HomeRecommendTagFortunetellerAdapter.this, getAdapterPosition(), index);
                        }
                    }
                });
                layout.addView(childView);
            }
            layout.invalidate();
        }

        // one character per line, except that digits are kept in pairs
        private String formatName(String name) {
            // Tracing "ab12c3d": a, b and c each get a newline, and 1 and 2 are joined before one.
            // The lone 3 is closed by the newline added before d, and d, as the last character,
            // gets none, giving the lines a, b, 12, c, 3, d.
            final StringBuilder b = new StringBuilder();
            int digitCount = 0;
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (isDigitChar(c)) {
                    b.append(c);
                    digitCount++;
                    if (digitCount == 2) {
                        b.append("\n");
                        digitCount = 0;
                    }
                } else {
                    // A single digit followed by a non-digit is ended here, so it does not share a
                    // line with that character.
                    if (digitCount == 1) {
                        b.append("\n");
                        digitCount = 0;
                    }
                    b.append(c);
                    if (i != name.length() - 1) {
                        b.append("\n");
                    }
                }
            }
            return b.toString();
        }

        private boolean isLetterChar(char c) {
            return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
        }

        private boolean isDigitChar(char c) {
            return Character.isDigit(c);
        }

        private boolean isCjkChar(char c) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                    || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
        }
    }

    /**
     * White given as #FFF, #FFFFFF or #FFFFFFFF, in any case, is swapped for one of two fixed
     * colours by row parity. Odd positions get the first and even positions the second, so "#fff"
     * at position 3 gives 0xff53a2d4.
     */
    public static int parseFillColor(String fillcolor, int position) {
        if (fillcolor.equalsIgnoreCase("#FFF")
                || fillcolor.equalsIgnoreCase("#FFFFFF")
                || fillcolor.equalsIgnoreCase("#FFFFFFFF")) {

            return position % 2 != 0 ? 0xff53a2d4 : 0xffe57676;
        }
        // Other values go through Color.parseColor. A string it rejects is logged and falls back
        // to the same parity colours.
        try {
            return Color.parseColor(fillcolor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return position % 2 != 0 ? 0xff53a2d4 : 0xffe57676;
    }

    /**
     * index is the tag row's adapter position and childIndex is the master's place within that
     * row.
     */
    public interface TagItemClickListener {
        void onItemClick(View view, BaseRecyclerAdapter adapter, int index, int childIndex);
    }
}
