/*
 * Shows an optional system-choice row (when header 0 is set) above the paged masters, and keeps
 * which keys are selected. A row tap calls toggle with that row's key. toggle keeps the system key
 * and master ids out of the set together, rebinds every row so the check boxes follow the set,
 * then reports the set to the listener. The item count, the insert notifications and binding all
 * shift master positions by the same systemRows offset.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.core.bean.QTMasterListBean;
import com.core.bean.QTMasterSystem;

import com.nc.homesecondary.R;
import java.util.LinkedHashSet;
import java.util.Set;

import tzy.base.BasePageAdapter;

/**
 * The masters to ask: the system's choice (header 0, when the server offers one) or any number of
 * masters. Choosing the system clears the masters and the other way round; the listener hears the
 * selection after each change.
 */
public class ChooseFortunetellerAdapter extends BasePageAdapter<QTMasterListBean.DataBean, ChooseFortunetellerAdapter.MasterHolder> {
    /** The key of the system's choice among the selected keys (masters are keyed by id). */
    static final String SYSTEM_KEY = "system";

    /**
     * Insertion order is kept, so getSelectedMasters joins ids in the order they were tapped. The
     * set holds only the system key, only master ids, or nothing.
     */
    final Set<String> selected = new LinkedHashSet<>();
    /**
     * Tells which kind of key the set holds. It stays true after the system row is tapped off,
     * which leaves the set empty.
     */
    boolean systemSelected;
    OnSelectionChangedListener listener;

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public boolean isSystemSelected() {
        return systemSelected;
    }

    /** The chosen masters' ids, comma separated. */
    public Object getSelectedMasters() {
        // While the system row is selected, the result is the system key itself.
        return TextUtils.join(",", selected);
    }

    /** The system's choice for its key, else the master with that id; null when none. */
    public Object findItem(String key) {
        if (SYSTEM_KEY.equals(key)) {
            return getHeader(0);
        }
        // A non-system key must be non-null here, since it is compared with key.equals. An id that
        // matches no loaded item gives null.
        for (int i = 0; items != null && i < items.size(); i++) {
            if (key.equals(items.get(i).masterId)) {
                return items.get(i);
            }
        }
        return null;
    }

    public void selectMaster(String masterId) {
        // Only a loaded master that is not yet selected gets toggled, so this call never
        // deselects. An id found nowhere gives null and is ignored.
        if (findItem(masterId) instanceof QTMasterListBean.DataBean && !selected.contains(masterId)) {
            toggle(masterId);
        }
    }

    private int systemRows() {
        return getHeader(0) != null ? 1 : 0;
    }

    private void toggle(String key) {
        boolean system = SYSTEM_KEY.equals(key);
        // Switching kind drops the other kind first. With {a, b} selected, tapping the system row
        // leaves {system}; tapping master c then leaves {c}.
        if (system != systemSelected) {
            selected.clear();
        }
        systemSelected = system;
        // remove returns false when the key was absent, so a tap adds an unselected key and
        // removes a selected one.
        if (!selected.remove(key)) {
            selected.add(key);
        }
        notifyDataSetChanged();
        if (listener != null) {
            if (systemSelected) {
                // The listener gets the adapter's own set, not a copy, so it changes with later
                // taps.
                listener.onSystemMasterSelected(selected, this);
            } else {
                listener.onMastersSelected(selected, this);
            }
        }
    }

    @Override
    public int getItemCount() {
        return systemRows() + super.getItemCount();
    }

    @Override
    protected void notifyDataRangeInserted(int start, int count) {
        // Page inserts are counted from the first master, so they are shifted past the system row.
        // Ten rows inserted at start 10 become positions 11 to 20.
        notifyItemRangeInserted(start + systemRows(), count);
    }

    @Override
    public MasterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MasterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_fortuneteller, parent, false));
    }

    @Override
    public void onBindViewHolder(MasterHolder holder, int position) {
        if (position < systemRows()) {
            QTMasterSystem.DataBean system = (QTMasterSystem.DataBean) getHeader(0);
            // The system row has no image, so null goes to the loader with the placeholder. Its
            // price comes from the header bean.
            holder.bind(SYSTEM_KEY, null, "系统推荐大师", "由平台为您挑选合适的大师", system.price);
        } else {
            QTMasterListBean.DataBean master = items.get(position - systemRows());
            holder.bind(master.masterId, master.headImage, master.masterName, master.designation, master.price);
        }
    }

    class MasterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView headPortrait;
        final TextView name;
        final TextView designation;
        final TextView price;
        final CheckBox check;
        String key;

        MasterHolder(View itemView) {
            super(itemView);
            headPortrait = itemView.findViewById(R.id.head_portrait);
            name = itemView.findViewById(R.id.name);
            designation = itemView.findViewById(R.id.designation);
            price = itemView.findViewById(R.id.price);
            check = itemView.findViewById(R.id.check);
            itemView.setOnClickListener(this);
        }

        void bind(String key, String headImage, String masterName, String intro, String money) {
            this.key = key;
            ImageLoader.loadAvatar(itemView.getContext(), headPortrait, headImage, R.mipmap.head_portrait_replace2);
            name.setText(masterName);
            designation.setText(intro);
            price.setText(money + "元");
            // The checked state is read from the shared set on every bind, so a recycled row shows
            // the current selection.
            check.setChecked(selected.contains(key));
        }

        @Override
        public void onClick(View v) {
            toggle(key);
        }
    }

    public interface OnSelectionChangedListener {
        void onSystemMasterSelected(Set<String> selected, ChooseFortunetellerAdapter adapter);

        void onMastersSelected(Set<String> selected, ChooseFortunetellerAdapter adapter);
    }
}
