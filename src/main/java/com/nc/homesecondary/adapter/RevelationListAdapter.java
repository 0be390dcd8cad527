/*
 * A paged RecyclerView adapter for RevelationListBean.DataBean items that uses two row layouts.
 * Items whose deletable() returns true get the "mine" layout, which has a delete button, and all
 * others get the "others" layout. Both holders fill the image, evaluation count, favor icon and
 * like count the same way. Each holder turns clicks on its child views into calls on one shared
 * OnRevelationActionListener, passing the clicked view, this adapter and the holder's current
 * adapter position.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.core.bean.revelation.RevelationListBean;
import com.nc.homesecondary.R;

import tzy.base.BasePageAdapter;

public class RevelationListAdapter extends BasePageAdapter<RevelationListBean.DataBean, RecyclerView.ViewHolder> {
    /**
     * View type codes produced by getItemViewType and switched on in onCreateViewHolder, so these
     * values must stay in step between the two methods.
     */
    private static final int TYPE_OTHERS = 0;
    private static final int TYPE_MINE = 1;
    /**
     * Shared by every holder of this adapter. While it is null, clicks are dropped silently.
     */
    OnRevelationActionListener listener;

    public void setListener(OnRevelationActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        RevelationListBean.DataBean dataBean = getItem(position);
        if (dataBean.deletable()) {
            return TYPE_MINE;
        }
        return TYPE_OTHERS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RevelationListBean.DataBean dataBean = getItem(position);
        // Dispatch is by holder class, because the two holders have no common type that declares
        // bind.
        if (holder instanceof OthersViewHolder) {
            ((OthersViewHolder) holder).bind(dataBean);
        } else if (holder instanceof MineViewHolder) {
            ((MineViewHolder) holder).bind(dataBean);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MINE:
                return new MineViewHolder(parent);
            case TYPE_OTHERS:
                return new OthersViewHolder(parent);
        }
        // Reached only for a view type other than the two constants, which getItemViewType never
        // returns.
        return null;
    }

    class OthersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView evaluationCount;
        ImageView favorImage;
        TextView favorCount;
        View favorArea;

        public OthersViewHolder(ViewGroup parent) {
            // Inflating with the parent and attachToRoot false takes layout params from the
            // RecyclerView but leaves attaching the row to the RecyclerView itself.
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_revelation_list_others, parent, false));
        }

        public OthersViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.revelation_image);
            evaluationCount = (TextView) itemView.findViewById(R.id.revelation_evaluation_count);
            favorImage = (ImageView) itemView.findViewById(R.id.favor_image);
            favorCount = (TextView) itemView.findViewById(R.id.favor_count);
            favorArea = itemView.findViewById(R.id.favor_area);
            // All three clickable views share this holder as listener, and onClick tells them
            // apart by view id.
            evaluationCount.setOnClickListener(this);
            image.setOnClickListener(this);
            favorArea.setOnClickListener(this);
        }

        void bind(RevelationListBean.DataBean dataBean) {
            ImageLoader.loadListImage(image.getContext(), image, dataBean.image);
            evaluationCount.setText(dataBean.evaluationnum);
            // favored() chooses between the liked and the unliked icon. Both branches set an
            // image, so a recycled row never keeps a stale icon.
            favorImage.setImageResource(dataBean.favored() ? R.drawable.icon_revelation_like : R.drawable.icon_revelation_unlike);
            favorCount.setText(dataBean.likenum);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.revelation_image) {
                if (listener != null) {
                    // The position is read at click time, so it reflects later inserts and
                    // removals. It can be RecyclerView.NO_POSITION (-1) while a layout update is
                    // pending.
                    listener.onImageClick(v, RevelationListAdapter.this, getAdapterPosition());
                }
            } else if (v.getId() == R.id.revelation_evaluation_count) {
                if (listener != null) {
                    listener.onEvaluationClick(v, RevelationListAdapter.this, getAdapterPosition());
                }
            } else if (v.getId() == R.id.favor_area) {
                if (listener != null) {
                    listener.onFavorClick(v, RevelationListAdapter.this, getAdapterPosition());
                }
            }
        }
    }

    class MineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView evaluationCount;
        ImageView favorImage;
        TextView favorCount;
        View favorArea;
        /**
         * Present only in the "mine" layout. It is the one view that can trigger onDeleteClick.
         */
        ImageView deleteButton;

        public MineViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_revelation_list_mine, parent, false));
        }

        public MineViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.revelation_image);
            evaluationCount = (TextView) itemView.findViewById(R.id.revelation_evaluation_count);
            favorImage = (ImageView) itemView.findViewById(R.id.favor_image);
            favorCount = (TextView) itemView.findViewById(R.id.favor_count);
            favorArea = itemView.findViewById(R.id.favor_area);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete);
            evaluationCount.setOnClickListener(this);
            image.setOnClickListener(this);
            favorArea.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        void bind(RevelationListBean.DataBean dataBean) {
            ImageLoader.loadListImage(image.getContext(), image, dataBean.image);
            evaluationCount.setText(dataBean.evaluationnum);
            favorImage.setImageResource(dataBean.favored() ? R.drawable.icon_revelation_like : R.drawable.icon_revelation_unlike);
            favorCount.setText(dataBean.likenum);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.revelation_image) {
                if (listener != null) {
                    listener.onImageClick(v, RevelationListAdapter.this, getAdapterPosition());
                }
            } else if (v.getId() == R.id.revelation_evaluation_count) {
                if (listener != null) {
                    listener.onEvaluationClick(v, RevelationListAdapter.this, getAdapterPosition());
                }
            } else if (v.getId() != R.id.favor_area && v.getId() == R.id.delete) {
                // Clicks on the favor area of one's own items are not forwarded.
                if (listener != null) {
                    listener.onDeleteClick(v, RevelationListAdapter.this, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Callbacks receive the adapter and a position so the receiver can look up the item.
     * onFavorClick is raised only from "others" rows.
     */
    public interface OnRevelationActionListener {
        void onImageClick(View v, RevelationListAdapter adapter, int position);

        void onFavorClick(View v, RevelationListAdapter adapter, int position);

        void onEvaluationClick(View v, RevelationListAdapter adapter, int position);

        void onDeleteClick(View v, RevelationListAdapter adapter, int position);
    }
}
