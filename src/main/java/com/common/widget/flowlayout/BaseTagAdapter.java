package com.common.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TagFlowLayout的数据适配器。持有传入的List本身：改动List后调用notifyDataChanged刷新。
 */
public abstract class BaseTagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> data;
    private OnDataChangedListener onDataChangedListener;

    public BaseTagAdapter(List<T> data) {
        this.data = data;
    }

    public BaseTagAdapter(T[] data) {
        this(data == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(data)));
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * The view of one tag. A view without layout params gets a 5dp margin on each side.
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Rebuilds the tags of the layout this adapter is set on.
     */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }
}
