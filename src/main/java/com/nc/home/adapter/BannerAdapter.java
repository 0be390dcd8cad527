package com.nc.home.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.common.adapter.CommonBannerAdapter;
import com.core.bean.BannerBean;

import java.util.List;

/**
 * The home banner pager adapter: CommonBannerAdapter (image pages, banner indicator) with two
 * hooks for subclasses. createView hands each page to the overridable getView, and pages that
 * build their own click report it to onItemClickListener, which by default passes the click on
 * to the listener set with setOnIndicateClickListener.
 */
public class BannerAdapter extends CommonBannerAdapter {

    public interface OnItemClickListener {
        void onItemClick(ViewPager parent, View view, int position);
    }

    /**
     * Reads the indicate listener at click time, so setOnIndicateClickListener may come before or
     * after the pages are built.
     */
    protected OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(ViewPager parent, View view, int position) {
            if (listener != null) {
                listener.onIndicateClick(parent, view, position);
            }
        }
    };

    public BannerAdapter(Context context, List<BannerBean.DataBean> items) {
        super(context, items);
    }

    /**
     * Replaces the default forwarding to the indicate listener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public final View createView(ViewGroup container, View recycledView, int position) {
        return getView(container, recycledView, position);
    }

    /**
     * Builds or refills the page at position; recycledView is a page given back earlier, or null.
     * The default is CommonBannerAdapter's full-size image.
     */
    public View getView(ViewGroup container, View recycledView, int position) {
        return super.createView(container, recycledView, position);
    }
}
