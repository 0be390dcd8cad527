/*
 * Final screen after a successful payment. It takes the order id from its arguments and sets the
 * action bar title. When the details view is tapped, it finishes the host activity. It holds the
 * host's listener between onAttach and onDetach.
 */
package com.nc.homesecondary.ui.quicktest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.BaseFragment;
import com.nc.homesecondary.R;

public class QuickTestOrderPaySuccessFragment extends BaseFragment {
    /**
     * Bundle key written by newInstance and read in onCreate.
     */
    private static final String ARG_ORDER_ID = "arguments_order_id";

    String orderId;

    QuickTestOrderUserInfoListener callback;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.frag_secondary_quick_test_order_pay_success, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity closes it, and this screen along with it.
                getActivity().finish();
            }
        });
    }

    /**
     * 创建fragment参数
     */
    public static Bundle newInstance(String orderId) {
        Bundle args = new Bundle(1);
        args.putString(ARG_ORDER_ID, orderId);
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement QuickTestOrderUserInfoListener, otherwise this cast
        // throws ClassCastException.
        callback = (QuickTestOrderUserInfoListener) context;
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Read in onCreate, so orderId is set before the view is created. It is null if
        // newInstance was given null.
        orderId = getArguments().getString(ARG_ORDER_ID);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("等待回复");
        }
    }

}
