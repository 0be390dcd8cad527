/*
 * A FlowLayout whose children are built by a BaseTagAdapter. Each child gets a click handler that
 * reports its adapter position. Setting an adapter registers this layout as the adapter's
 * data-changed listener. Both setAdapter and notifyDataChanged then remove every tag and rebuild
 * them from the adapter.
 */
package com.common.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流式布局：由BaseTagAdapter提供标签，点击标签回调OnTagClickListener。
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private BaseTagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;
    /**
     * A single listener per layout. The same instance is attached to each adapter and then
     * detached.
     */
    private final BaseTagAdapter.OnDataChangedListener dataChangedListener = new BaseTagAdapter.OnDataChangedListener() {
        @Override
        public void onChanged() {
            rebuildTags();
        }
    };

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(BaseTagAdapter<?> adapter) {
        // The previous adapter is detached, so its later notifyDataChanged no longer rebuilds this
        // layout.
        if (this.adapter != null) {
            this.adapter.setOnDataChangedListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(dataChangedListener);
        }
        // The tags are rebuilt even for a null adapter, which leaves the layout empty.
        rebuildTags();
    }

    public BaseTagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    private void rebuildTags() {
        // Tag views are not reused: every change makes each view again through getView.
        removeAllViews();
        if (adapter != null) {
            addTags(adapter);
        }
    }

    /**
     * Type parameter T lets getItem's result be passed to getView of the same adapter.
     */
    private <T> void addTags(BaseTagAdapter<T> adapter) {
        // A 5dp default margin, rounded to pixels; it becomes the gap between tags.
        int margin = (int) (5 * getResources().getDisplayMetrics().density + 0.5F);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Params the adapter set itself are kept. Only a view without any gets the default
            // margins.
            if (tagView.getLayoutParams() == null) {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
                tagView.setLayoutParams(lp);
            }
            // The loop index is copied so each click handler keeps its own position.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the tags were built
                    // still gets the clicks.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }
}
