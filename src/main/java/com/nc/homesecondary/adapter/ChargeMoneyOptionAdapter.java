/*
 * Backs the grid of preset charge amounts with single selection: a tap toggles an option on or
 * off, and selectOption picks the option whose value matches typed text. The chosen option's id is
 * kept in selectedIds, which bind reads to style each label, while the option's selected flag is
 * kept in step for the outer click listener. Taps are forwarded to the base class's
 * onItemClickListener after the selection has changed.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.nc.homesecondary.R;
import java.util.ArrayList;
import java.util.List;

import tzy.base.BaseRecyclerAdapter;

public class ChargeMoneyOptionAdapter extends BaseRecyclerAdapter<ChargeMoneyOptionAdapter.ChargeOption, ChargeMoneyOptionAdapter.OptionViewHolder> {

    /**
     * Holds at most one id, since every add is preceded by clearing the list; bind styles each
     * label by membership here, not by ChargeOption.selected.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    // Highlights the option whose value equals the typed amount, if any.
    public void selectOption(String amount) {
        if (selectedIds == null)
            selectedIds = new ArrayList<>();
        if (selectedIds.size() > 0) {
            // The stored entry is an item id; its position is looked up to refresh the old row.
            int lastIndex = indexOfId(selectedIds.get(0));
            selectedIds.clear();
            if (lastIndex >= 0) {
                items.get(lastIndex).selected = false;
                notifyItemChanged(lastIndex);
            }
        }
        int index = -1;
        // Only the first option with a matching value is selected; with no match index stays -1
        // and no new option is highlighted.
        for (int i = 0, count = items.size(); i < count; ++i) {
            ChargeOption item = items.get(i);
            if (item.value.equals(amount)) {
                item.selected = true;
                selectedIds.add(item.id);
                index = i;
                break;
            }
        }
        notifyItemChanged(index);
    }

    /**
     * Linear scan from id to current position; returns -1 when no current item has that id.
     */
    private int indexOfId(int id) {
        for (int i = 0, count = items.size(); i < count; ++i) {
            if (items.get(i).id == id)
                return i;
        }
        return -1;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    /**
     * id identifies the option in selectedIds, label is the text the grid shows, and value is the
     * amount text written into or compared with the amount field.
     */
    public static class ChargeOption {
        boolean selected;
        int id;
        String label;
        String value;

        public ChargeOption(int id, String label, String value) {
            this.id = id;
            this.label = label;
            this.value = value;
        }
    }

    class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView label;

        public OptionViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.charge_money);
            itemView.setOnClickListener(this);
        }

        void bind(ChargeOption item) {
            label.setText(item.label);
            // Selected labels get the selected background with opaque white text, others the
            // unselected background with gray text.
            if (selectedIds.contains(item.id)) {
                label.setBackgroundResource(R.drawable.shape_charge_money_selected_bg);
                label.setTextColor(0xffffffff);
            } else {
                label.setBackgroundResource(R.drawable.shape_charge_money_unselect_bg);
                label.setTextColor(0xff666666);
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the chosen option deselects it; tapping another moves the single selection
            // to it.
            ChargeOption item = getItem(getAdapterPosition());
            int id = item.id;
            if (selectedIds.contains(id)) {
                // The Integer cast makes List.remove drop the id as a value; remove(int) would
                // treat it as a position.
                selectedIds.remove((Integer) id);
                item.selected = false;
                notifyItemChanged(getAdapterPosition());
            } else {
                if (selectedIds.size() > 0) {
                    int index = indexOfId(selectedIds.get(0));
                    selectedIds.clear();
                    if (index >= 0) {
                        getItem(index).selected = false;
                        notifyItemChanged(index);
                    }
                }
                item.selected = true;
                selectedIds.add(id);
                notifyItemChanged(getAdapterPosition());
            }
            // The listener runs after the toggle, so it sees the option's new selected state.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, ChargeMoneyOptionAdapter.this, getAdapterPosition());
        }

        public OptionViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charge_option, parent, false));
        }
    }
}
