/*
 * Lists a master's orders in one RecyclerView built from two lists. Assigned orders take positions
 * 0 to n-1 and square orders follow, so getItem, isAssigned, bind and onClick all map a position
 * through assignedCount. Binding and clicks both re-read getAdapterPosition. SquareDivider is a
 * separate ItemDecoration that reserves and paints a strip under each row except the last; it
 * reads only the adapter's item count.
 */
package com.nc.home.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.core.bean.MasterOrderListBean;
import com.nc.home.R;

import java.util.List;

/**
 * The master's order square. setOrders takes the square's open orders (anyone may grab them) and
 * the orders addressed to this master (to accept); the addressed ones are listed first. A row's
 * button reports the order and its adapter position: 抢单 to onScrambleClick, 接单 to
 * onAcceptClick.
 */
public class SquareAdapter extends RecyclerView.Adapter<SquareAdapter.ViewHolder> {

    public interface OnOrderActionListener {
        void onScrambleClick(MasterOrderListBean.DataBean dataBean, int position);

        void onAcceptClick(MasterOrderListBean.DataBean dataBean, int position);
    }

    /**
     * May be null; onClick then ignores taps.
     */
    final OnOrderActionListener listener;
    /**
     * Assigned orders fill the first positions and square orders the rest.
     */
    List<MasterOrderListBean.DataBean> squareOrders;
    List<MasterOrderListBean.DataBean> assignedOrders;

    public SquareAdapter(OnOrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * The lists are kept by reference; either may be null.
     */
    public void setOrders(List<MasterOrderListBean.DataBean> squareOrders, List<MasterOrderListBean.DataBean> assignedOrders) {
        this.squareOrders = squareOrders;
        this.assignedOrders = assignedOrders;
        // Every row is redrawn, since both list sizes and the point where assigned orders end may
        // change.
        notifyDataSetChanged();
    }

    /**
     * A null list counts as empty, so the item count and offsets never need a null check.
     */
    int assignedCount() {
        return assignedOrders == null ? 0 : assignedOrders.size();
    }

    @Override
    public int getItemCount() {
        return assignedCount() + (squareOrders == null ? 0 : squareOrders.size());
    }

    /**
     * Whether the row at position is an order addressed to this master.
     */
    public boolean isAssigned(int position) {
        return position < assignedCount();
    }

    public MasterOrderListBean.DataBean getItem(int position) {
        // Positions outside the two lists, such as NO_POSITION (-1), give null instead of
        // throwing.
        if (position < 0 || position >= getItemCount()) return null;
        int assigned = assignedCount();
        // E.g. with 2 assigned and 3 square orders, position 1 is assignedOrders.get(1) and
        // position 3 is squareOrders.get(1).
        return position < assigned ? assignedOrders.get(position) : squareOrders.get(position - assigned);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView, labelView;
        Button actionButton;

        public ViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_square_order, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            labelView = (TextView) itemView.findViewById(R.id.label);
            actionButton = (Button) itemView.findViewById(R.id.action);
            actionButton.setOnClickListener(this);
        }

        void bind() {
            int position = getAdapterPosition();
            // The order is used without a null check, so bind needs a position inside the two
            // lists.
            MasterOrderListBean.DataBean order = getItem(position);
            titleView.setText("订单号：" + order.orderId);
            // The same position split picks the label and button text that onClick later uses to
            // pick the callback.
            if (isAssigned(position)) {
                labelView.setText("用户指定您解答");
                actionButton.setText("接单");
            } else {
                labelView.setText("订单广场");
                actionButton.setText("抢单");
            }
        }

        @Override
        public void onClick(View v) {
            // Read at click time; if getItem gives null (e.g. the row was just removed), the tap
            // is dropped below.
            int position = getAdapterPosition();
            MasterOrderListBean.DataBean order = getItem(position);
            if (order == null || listener == null) return;
            // 接单 rows go to onAcceptClick, 抢单 rows to onScrambleClick, each with the current
            // adapter position.
            if (isAssigned(position)) {
                listener.onAcceptClick(order, position);
            } else {
                listener.onScrambleClick(order, position);
            }
        }
    }

    /**
     * A line of the given colour and height (px) under every row but the last.
     */
    public static class SquareDivider extends RecyclerView.ItemDecoration {
        /**
         * Divider thickness in pixels. It is used both as the row's bottom offset and as the
         * height of the drawn rectangle.
         */
        final int height;
        final Paint paint = new Paint();

        public SquareDivider(Context context, int color, int height) {
            this.height = height;
            paint.setColor(color);
        }

        /**
         * True only for an attached row that is not the last, e.g. with 5 items, positions 0 to 3
         * get a line and 4 does not. A view with NO_POSITION gets none.
         */
        boolean hasLineBelow(View view, RecyclerView parent) {
            int position = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = parent.getAdapter();
            return adapter != null && position != RecyclerView.NO_POSITION && position < adapter.getItemCount() - 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves height px under the row so the line drawn in onDraw fits into the gap
            // instead of covering the next row.
            outRect.set(0, 0, 0, hasLineBelow(view, parent) ? height : 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The line spans the content width, inside the RecyclerView's horizontal padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!hasLineBelow(child, parent)) continue;
                // Adding translationY keeps the line under its row while the row is animated.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}
