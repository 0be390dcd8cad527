/*
 * A paged RecyclerView adapter listing usable coupons, of which at most one is picked at a time.
 * The pick is tracked by the row index selectedPosition, which is -1 when nothing is picked.
 * Binding checks the radio of the row at that index. selectById sets the pick from a coupon id
 * without notifying the listener. A row click toggles or moves the pick, refreshes the previously
 * picked row, and reports the change through OnCouponSelectListener.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.common.utils.DensityUtils;
import com.common.utils.TextHighlighter;
import com.common.utils.TimeUtils2;
import com.core.bean.CouponListBean;
import com.nc.homesecondary.R;

import tzy.base.BasePageAdapter;

public class UsableCouponsAdapter extends BasePageAdapter<CouponListBean.DataBean, UsableCouponsAdapter.CouponViewHolder> {
    private static final String DATE_FORMAT_FULL = "yyyy.MM.dd";
    private static final String DATE_FORMAT_SHORT = "MM.dd";
    OnCouponSelectListener listener;
    /**
     * An item index, not a coupon id, with -1 meaning no coupon is picked. onBindViewHolder
     * compares it with each row's position.
     */
    int selectedPosition = -1;

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        holder.bind(getItem(position), position == selectedPosition);
    }

    /**
     * Picks the first item whose id equals couponId and redraws all rows. If nothing matches, the
     * current pick stays as it was. The listener is not called in either case.
     */
    public void selectById(String couponId) {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (getItem(i).id.equals(couponId)) {
                selectedPosition = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(parent);
    }

    public void setListener(OnCouponSelectListener listener) {
        this.listener = listener;
    }

    class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView amountText;
        TextView conditionText;
        TextView timeText;
        TextView nameText;
        RadioButton selectRadio;

        CouponViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usable_coupons, parent, false));
        }

        CouponViewHolder(View itemView) {
            super(itemView);
            this.amountText = (TextView) itemView.findViewById(R.id.coupons);
            this.conditionText = (TextView) itemView.findViewById(R.id.condition);
            this.timeText = (TextView) itemView.findViewById(R.id.coupons_time);
            this.nameText = (TextView) itemView.findViewById(R.id.coupons_name);
            this.selectRadio = (RadioButton) itemView.findViewById(R.id.coupons_select);
            itemView.setOnClickListener(this);
        }

        void bind(CouponListBean.DataBean item, boolean selected) {
            selectRadio.setChecked(selected);
            setAmountText(amountText, item.iminus);
            // Label meaning "usable on spending at least" limit yuan.
            conditionText.setText("满" + item.limit + "元可用");
            nameText.setText(item.name);
            // The range runs from receivetime in yyyy.MM.dd to endtime in MM.dd, joined by a dash.
            timeText.setText(TimeUtils2.format(DATE_FORMAT_FULL, item.receivetime)
                    + "—"
                    + TimeUtils2.format(DATE_FORMAT_SHORT, item.endtime));
        }

        /**
         * Writes "¥" plus the amount, with 40sp converted to pixels for TextHighlighter. A null,
         * empty or non-numeric value clears the view, and the parse error is only logged.
         */
        private void setAmountText(TextView amountText, String iminus) {
            String amount = "";
            try {
                amount = parseAmount(iminus);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(amount)) {
                TextHighlighter.setTextWithPrefix(amountText, "¥", amount, DensityUtils.sp2px(amountText.getContext(), 40));
            } else {
                amountText.setText("");
            }
        }

        /**
         * Casting to int truncates toward zero, so "12.9" becomes "12". Text that is not a number
         * throws here and is caught by setAmountText.
         */
        private String parseAmount(String iminus) throws NumberFormatException {
            if (TextUtils.isEmpty(iminus)) {
                return "";
            }
            return String.valueOf((int) Double.parseDouble(iminus));
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches the current data even after rows
            // have moved.
            int position = getAdapterPosition();
            int last = selectedPosition;
            // Clicking the picked row clears the pick. Only this row's radio is changed, directly
            // and without a notify, because no other row is checked.
            if (last == position) {
                selectedPosition = -1;
                selectRadio.setChecked(false);
                if (listener != null) {
                    listener.onDeselected(last, getItem(position));
                }
            } else {
                selectedPosition = position;
                if (last >= 0) {
                    // The old row is refreshed through notifyItemChanged so its bind clears its
                    // radio. This row is checked directly instead of being rebound.
                    notifyItemChanged(last);
                }
                selectRadio.setChecked(true);
                if (listener != null) {
                    // Receives the new position and its item, while onDeselected receives the
                    // position that was just cleared.
                    listener.onSelected(selectedPosition, getItem(position));
                }
            }
        }
    }

    public interface OnCouponSelectListener {
        void onSelected(int position, CouponListBean.DataBean dataBean);

        void onDeselected(int position, CouponListBean.DataBean dataBean);
    }
}
