/*
 * Shows the withdrawal result screen, whose finish button tells the host activity through
 * WithdrawNavigator to end the flow. The navigator is cast from the context in onAttach, so the
 * host must implement the interface, and it is cleared in onDetach.
 */
package com.nc.homesecondary.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.BaseFragment;
import com.nc.homesecondary.R;

public class WithdrawResultFragment extends BaseFragment {
    WithdrawNavigator navigator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.navigator = (WithdrawNavigator) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_withdraw_result, container, false);
    }

    @Override
    public void onDetach() {
        this.navigator = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.finished).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the fragment being attached, since navigator is null after onDetach.
                WithdrawResultFragment.this.navigator.finishWithdraw();
            }
        });
    }
}
