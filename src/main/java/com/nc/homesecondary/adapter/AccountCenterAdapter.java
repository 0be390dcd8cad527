/*
 * Builds the account screen as one RecyclerView list: an optional balance row, an optional row
 * holding the whole grid of charge amounts, then one row per payment method, all kept in a
 * SectionDataStore in that order. setData rebuilds the store and sets selectedIndex to the adapter
 * position of the first payment row. PayTypeViewHolder moves that index on taps and
 * getSelectedPayWay reads it back. Each holder looks up its own item through getAdapterPosition,
 * and the charge holder copies the typed amount into inputText for getInputText.
 * AccountCenterDivider reads the same store's section ranges to give balance and charge rows a
 * header divider and payment rows an inset item divider.
 */
package com.nc.homesecondary.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.common.utils.ListUtils;
import com.common.utils.DensityUtils;
import com.common.widget.GridSpacingItemDecoration;
import com.core.bean.AccountBalanceBean;
import com.core.bean.PayWayListBean;

import com.nc.homesecondary.R;
import java.util.List;

import sectioned.data.SectionDataStore;
import tzy.base.BaseRecyclerAdapter;

public class AccountCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three view types are also section keys in the store: setData files rows under them,
     * onCreateViewHolder switches on them and AccountCenterDivider looks up section ranges by
     * them, so they must stay distinct.
     */
    private static final int VIEW_TYPE_BALANCE = 0;
    final SectionDataStore sections = new SectionDataStore();
    /**
     * Adapter position of the checked payment row, or -1 when there are no payment rows; it is a
     * position across all sections, not an index into the pay-way list.
     */
    private int selectedIndex = -1;
    final OnRefreshListener listener;

    public AccountCenterAdapter(OnRefreshListener listener) {
        this.listener = listener;
    }

    public PayWayListBean.DataBean getSelectedPayWay() {
        // The cast holds only while selectedIndex points at a payment row; setData and
        // PayTypeViewHolder clicks are the only places in this class that move it.
        return (PayWayListBean.DataBean) sections.getItem(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getSectionCount() {
        return sections.getSectionCount();
    }

    @Override
    public int getItemCount() {
        return sections.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return sections.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders take no position here; each bind reads its own item through getAdapterPosition.
        if (holder instanceof BalanceViewHolder) {
            ((BalanceViewHolder) holder).bind();
        } else if (holder instanceof ChargeViewHolder) {
            ((ChargeViewHolder) holder).bind();
        } else if (holder instanceof PayTypeViewHolder) {
            ((PayTypeViewHolder) holder).bind();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each section type to the holder that knows its layout.
        switch (viewType) {
            case VIEW_TYPE_BALANCE:
                return new BalanceViewHolder(parent);
            case VIEW_TYPE_CHARGE:
                return new ChargeViewHolder(parent);
            case VIEW_TYPE_PAY_TYPE:
                return new PayTypeViewHolder(parent);
        }
        return null;
    }

    public void setData(AccountBalanceBean balanceBean, List<ChargeMoneyOptionAdapter.ChargeOption> optionList, List<PayWayListBean.DataBean> payWayList) {
        // Clearing first makes each call a full rebuild; index then counts the rows placed before
        // the payment section.
        sections.clear();
        int index = 0;
        if (balanceBean != null) {
            sections.addItem(VIEW_TYPE_BALANCE, balanceBean);
            index++;
        }
        if (ListUtils.size(optionList) > 0) {
            // the whole option list is a single row
            sections.addItem(VIEW_TYPE_CHARGE, (Object) optionList);
            index++;
        }
        if (ListUtils.size(payWayList) > 0) {
            // one row per pay way; the first one starts selected
            sections.addItems(VIEW_TYPE_PAY_TYPE, payWayList);
            // index equals the number of rows above the payment section, so it is the first
            // payment row's position: with a balance and a non-empty option list it is 2, with
            // only options it is 1, with neither it is 0.
            selectedIndex = index;
        } else {
            // -1 marks that no payment row exists to be checked.
            selectedIndex = -1;
        }
        // A full refresh is used because any section may have appeared, vanished or changed size.
        notifyDataSetChanged();
    }

    /**
     * Shows the balance text and forwards taps on the refresh icon to the adapter's
     * OnRefreshListener.
     */
    class BalanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView balanceText;
        ImageView refreshButton;

        public BalanceViewHolder(View itemView) {
            super(itemView);
            balanceText = itemView.findViewById(R.id.balance);
            refreshButton = itemView.findViewById(R.id.account_refresh);
            refreshButton.setOnClickListener(this);
        }

        void bind() {
            // The balance section holds a single row at the top, so the item here is the
            // AccountBalanceBean stored by setData.
            AccountBalanceBean bean = (AccountBalanceBean) sections.getItem(getAdapterPosition());
            balanceText.setText(bean.data);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.account_refresh) {
                // A null listener makes the refresh tap do nothing.
                OnRefreshListener l = listener;
                if (l != null)
                    l.onRefresh();
            }
        }

        public BalanceViewHolder(ViewGroup parent) {
            // Inflates without attaching, since RecyclerView attaches the row itself.
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_account_balance, parent, false));
        }
    }

    private static final int VIEW_TYPE_CHARGE = 1;

    /**
     * Latest amount text from the charge row's EditText, copied at bind and after every edit; it
     * stays null until a charge row has been bound.
     */
    private String inputText;

    public String getInputText() {
        return inputText;
    }

    /**
     * Holds the amount field and a nested three-column grid of preset amounts and keeps them in
     * step: typing highlights a matching preset, and tapping a preset writes its value into the
     * field.
     */
    class ChargeViewHolder extends RecyclerView.ViewHolder implements BaseRecyclerAdapter.OnItemClickListener {

        EditText amountEdit;
        RecyclerView optionList;
        TextWatcher amountWatcher;

        public ChargeViewHolder(View itemView) {
            super(itemView);
            amountEdit = itemView.findViewById(R.id.charge_edit);
            optionList = itemView.findViewById(R.id.charge_option);
            // Layout manager, 11dp spacing decoration and inner adapter are set once per holder,
            // not per bind, so rebinding does not add another decoration each time.
            optionList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3, GridLayoutManager.VERTICAL, false));
            optionList.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(itemView.getContext(), 11.0F), true));
            BaseRecyclerAdapter<ChargeMoneyOptionAdapter.ChargeOption, ChargeMoneyOptionAdapter.OptionViewHolder> adapter = new ChargeMoneyOptionAdapter();
            adapter.setOnItemClickListener(this);
            optionList.setAdapter(adapter);
        }

        void bind() {
            // This row's item is the whole option list stored as one Object by setData, so it is
            // cast back to a list.
            List<ChargeMoneyOptionAdapter.ChargeOption> list = (List<ChargeMoneyOptionAdapter.ChargeOption>) sections.getItem(getAdapterPosition());
            ChargeMoneyOptionAdapter adapter = (ChargeMoneyOptionAdapter) optionList.getAdapter();
            adapter.setItems(list);
            // Captures whatever the field already holds, since the watcher below fires only on
            // later edits.
            inputText = amountEdit.getText().toString();
            // A recycled holder still carries the watcher from its last bind; removing it first
            // keeps exactly one watcher, so one edit triggers one selectOption call.
            if (amountWatcher != null)
                amountEdit.removeTextChangedListener(amountWatcher);
            amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clears the previous preset highlight and selects the preset whose value
                    // equals the full typed text, if one exists.
                    adapter.selectOption(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    inputText=s.toString();
                }
            };
            amountEdit.addTextChangedListener(amountWatcher);
        }

        @Override
        public void onItemClick(View itemView, BaseRecyclerAdapter adapter, int index) {
            ChargeMoneyOptionAdapter.ChargeOption item = (ChargeMoneyOptionAdapter.ChargeOption) adapter.getItem(index);
            if (item.selected) {
                // Writing the value fires the watcher, which calls selectOption with that same
                // value and so keeps this preset highlighted.
                amountEdit.setText(item.value);
            } else {
                // Deselecting resets the amount to "0"; the watcher then clears the highlight
                // unless some preset's value is "0".
                amountEdit.setText("0");
            }
        }

        public ChargeViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_account_charge, parent, false));
        }
    }

    private static final int VIEW_TYPE_PAY_TYPE = 2;

    /**
     * One payment method row whose single-choice check state lives in the adapter's selectedIndex.
     */
    class PayTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView name;
        CheckBox checkBox;

        public PayTypeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_pay_type_ic);
            name = itemView.findViewById(R.id.item_pay_type_name);
            checkBox = itemView.findViewById(R.id.item_pay_type_select);
            itemView.setOnClickListener(this);
        }

        void bind() {
            PayWayListBean.DataBean item = (PayWayListBean.DataBean) sections.getItem(getAdapterPosition());
            ImageLoader.load(itemView.getContext(), item.image, 0, icon);
            name.setText(item.channel);
            // The check is recomputed from position on every bind, so a recycled row does not keep
            // the check of the row it showed before.
            checkBox.setChecked(selectedIndex == getAdapterPosition());
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            // Tapping the row that is already checked does nothing, so taps can move the selection
            // but not clear it.
            if (index != selectedIndex) {
                int lastIndex = selectedIndex;
                selectedIndex = index;
                // The old row is rebound so its box turns off; -1 means nothing was checked
                // before.
                if (lastIndex >= 0)
                    notifyItemChanged(lastIndex);
                // This row's box is set directly rather than through notifyItemChanged, so it
                // updates without waiting for a rebind.
                checkBox.setChecked(true);
            }
        }

        public PayTypeViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_type, parent, false));
        }
    }

    /**
     * Draws separators under rows and reserves space for them, using the adapter's section ranges
     * to tell which section a row belongs to; it casts the list's adapter to AccountCenterAdapter.
     */
    public static class AccountCenterDivider extends RecyclerView.ItemDecoration {

        /**
         * Scratch output for getSectionRange: range[0] is the section's first position and
         * range[1] its row count, refilled for each section checked.
         */
        final int[] range = new int[2];
        final Context context;
        /**
         * Reused for every child so onDraw allocates no Rect per frame.
         */
        private final Rect tempRect = new Rect();
        Drawable itemDivider;
        Drawable headerDivider;

        public AccountCenterDivider(Context context) {
            this.context = context;
            itemDivider = ContextCompat.getDrawable(context, R.drawable.divider_account_center0);
            headerDivider = ContextCompat.getDrawable(context, R.drawable.divider_account_center1);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            AccountCenterAdapter adapter = (AccountCenterAdapter) parent.getAdapter();
            int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            for (int i = 0, count = adapter.getSectionCount(); i < count; ++i) {
                int type = adapter.sections.getSectionType(i);
                adapter.sections.getSectionRange(type, range);
                int startIndex = range[0];
                int itemCount = range[1];
                // A row belongs to the section where start <= index < start + count; for example
                // start 2 and count 3 cover positions 2, 3 and 4. A position in no range leaves
                // outRect as passed in.
                if (index >= startIndex && index < startIndex + itemCount) {
                    computeOffsets(outRect, index, type, startIndex, itemCount);
                    break;
                }
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            AccountCenterAdapter adapter = (AccountCenterAdapter) parent.getAdapter();
            // save and restore bracket the divider drawing so any canvas state it changes does not
            // carry past this decoration.
            c.save();
            final int width = parent.getWidth();
            parent.getPaddingLeft();
            parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int index = params.getViewAdapterPosition();
                for (int j = 0, count = adapter.getSectionCount(); j < count; ++j) {
                    int type = adapter.sections.getSectionType(j);
                    adapter.sections.getSectionRange(type, range);
                    int startIndex = range[0];
                    int itemCount = range[1];
                    if (index >= startIndex && index < startIndex + itemCount) {
                        // Dividers span the full list width from 0; the margins passed in are
                        // replaced inside drawDivider for every type that draws a line.
                        drawDivider(c, parent, child, index, type, startIndex, itemCount, 0, width, params.leftMargin, params.rightMargin);
                        break;
                    }
                }
            }
            c.restore();
        }

        public void drawDivider(Canvas canvas, RecyclerView parent, View child, int index, int type, int startIndex, int count, int left, int right, int margins, int mRight) {
            Drawable divider;
            switch (type) {
                case VIEW_TYPE_PAY_TYPE:
                    // A lone payment row gets no drawn line; with two or more, each gets the item
                    // divider inset 15dp on both sides, so if 15dp is 45px a 1080px-wide list
                    // draws it from 45 to 1035.
                    if (count > 1) {
                        divider = itemDivider;
                        margins = DensityUtils.dpToPx(parent.getContext(), 15.0F);
                        mRight = DensityUtils.dpToPx(parent.getContext(), 15.0F);
                    } else {
                        divider = null;
                    }
                    break;
                case VIEW_TYPE_CHARGE:
                case VIEW_TYPE_BALANCE:
                    // Balance and charge rows get the header divider at full width.
                    divider = headerDivider;
                    margins = 0;
                    mRight = 0;
                    break;
                default:
                    divider = null;
                    break;
            }
            if (divider != null) {
                parent.getDecoratedBoundsWithMargins(child, tempRect);
                // The line sits at the bottom of the row's decorated bounds, inside the gap from
                // computeOffsets, and adds translationY so it moves with animated rows.
                final int bottom = tempRect.bottom + Math.round(child.getTranslationY());
                final int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left + margins, top, right - mRight, bottom);
                divider.draw(canvas);
            }
        }

        /**
         * Reserves a bottom gap as tall as the divider drawDivider uses for the type; other types
         * leave outRect as passed in.
         */
        public void computeOffsets(Rect outRect, int index, int type, int startIndex, int count) {
            switch (type) {
                case VIEW_TYPE_PAY_TYPE:
                    outRect.set(0, 0, 0, itemDivider.getIntrinsicHeight());
                    break;
                case VIEW_TYPE_CHARGE:
                case VIEW_TYPE_BALANCE:
                    outRect.set(0, 0, 0, headerDivider.getIntrinsicHeight());
                    break;
            }
        }
    }

    /**
     * Called when the balance row's refresh icon is tapped; the adapter only forwards the tap.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

}
