package tzy.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list loaded page by page (pages are numbered from 1), with optional header
 * objects kept by key for subclasses that show extra rows.
 */
public abstract class BasePageAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T, VH> {
    protected int pageSize = 10;
    /**
     * The last page that brought items; 0 before the first page.
     */
    protected int currentPage;
    protected final SparseArray<Object> headers = new SparseArray<>();

    public int getPageSize() {
        return pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getNextPage() {
        return currentPage + 1;
    }

    /**
     * Appends a page, or with append false replaces the list with a first page. The list passed
     * is copied.
     */
    public void updateItems(List<T> list, boolean append) {
        int count = list == null ? 0 : list.size();
        if (append && items != null) {
            int start = items.size();
            List<T> merged = new ArrayList<>(items);
            if (count > 0) {
                merged.addAll(list);
                currentPage++;
            }
            items = merged;
            notifyDataRangeInserted(start, count);
        } else {
            items = count == 0 ? new ArrayList<T>() : new ArrayList<>(list);
            currentPage = count > 0 ? 1 : 0;
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> list, boolean append) {
        updateItems(list, append);
    }

    /**
     * Subclasses with rows before the items shift the range here.
     */
    protected void notifyDataRangeInserted(int start, int count) {
        notifyItemRangeInserted(start, count);
    }

    public void updateItem(T item, int position) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Removes the item without notifying.
     */
    public boolean removeData(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return false;
        }
        items.remove(position);
        return true;
    }

    public boolean removeItem(int position) {
        if (!removeData(position)) {
            return false;
        }
        notifyItemRemoved(position);
        return true;
    }

    public Object getHeader(int key) {
        return headers.get(key);
    }

    public void addHeader(int key, Object header) {
        headers.put(key, header);
    }

    public void removeHeader(int key) {
        headers.remove(key);
    }

    public SparseArray<Object> getHeaders() {
        return headers;
    }

    /**
     * Replaces all headers; null clears them.
     */
    public void setHeaders(SparseArray<?> newHeaders) {
        headers.clear();
        for (int i = 0, size = newHeaders == null ? 0 : newHeaders.size(); i < size; i++) {
            headers.put(newHeaders.keyAt(i), newHeaders.valueAt(i));
        }
    }
}
