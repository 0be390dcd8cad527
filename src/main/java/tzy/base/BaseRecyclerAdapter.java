package tzy.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses create and bind the holders and report
 * clicks through onItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> items;
    protected OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Null for a position outside the list, such as RecyclerView.NO_POSITION.
     */
    public T getItem(int position) {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        setItems(data);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BaseRecyclerAdapter adapter, int position);
    }
}
