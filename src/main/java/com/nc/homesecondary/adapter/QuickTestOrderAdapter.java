/*
 * Shows pages of TestBean rows, each inflated from the test order info layout. onBindViewHolder
 * sets nothing on the holder, so every row shows the layout exactly as inflated, whatever its
 * TestBean.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.bean.TestBean;
import com.nc.homesecondary.R;

import tzy.base.BasePageAdapter;

public class QuickTestOrderAdapter extends BasePageAdapter<TestBean, QuickTestOrderAdapter.TestOrderViewHolder> {

    @Override
    public QuickTestOrderAdapter.TestOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestOrderViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(QuickTestOrderAdapter.TestOrderViewHolder holder, int position) {

    }

    /**
     * Holds only the inflated row view; the ViewGroup constructor inflates without attaching,
     * leaving that to RecyclerView.
     */
    class TestOrderViewHolder extends RecyclerView.ViewHolder {

        TestOrderViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.item_secondary_quick_test_order_info, parent, false));
        }

        public TestOrderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
