/*
 * Paged adapter for class entries: each row shows a title and the entry's HTML content reduced to
 * plain text, hidden when empty. The holder binds itself by reading getItem at its own adapter
 * position, and its click listener is installed once per holder and forwards taps to the inherited
 * onItemClickListener.
 */
package com.nc.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.bean.ClassInfoBean;
import com.nc.home.R;

import tzy.base.BasePageAdapter;

/**
 * The classrooms of one class type: title and the start of the text (HTML tags stripped). A tap
 * goes to onItemClickListener.
 */
public class ClassItemAdapter extends BasePageAdapter<ClassInfoBean.DataBean, ClassItemAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // bind reads the item through the holder's own adapter position rather than this position
        // argument.
        holder.bind();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, contentView;

        public ViewHolder(ViewGroup parent) {
            // Inflates without attaching, since RecyclerView attaches rows itself, then hands over
            // to the View constructor.
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_class_item, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            contentView = (TextView) itemView.findViewById(R.id.content);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time: NO_POSITION means the row is being removed or the data
                    // is changing, and the tap is dropped.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, ClassItemAdapter.this, getAdapterPosition());
                    }
                }
            });
        }

        void bind() {
            ClassInfoBean.DataBean item = getItem(getAdapterPosition());
            titleView.setText(item.title);
            if (TextUtils.isEmpty(item.content)) {
                // Empty or null content hides the view; visibility is set on each bind because
                // rows are recycled.
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                // fromHtml strips tags and decodes entities, and trim drops the line breaks that
                // block tags leave; for example <p>Hello</p> becomes Hello.
                contentView.setText(Html.fromHtml(item.content).toString().trim());
            }
        }
    }
}
