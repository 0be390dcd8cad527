/*
 * Runs the withdraw flow in one container: it starts with WithdrawDepositFragment, and the
 * WithdrawNavigator calls replace it with the protocol page or the result page, or end with
 * RESULT_OK. Showing the result sets withdrawSucceeded, which is saved across recreation, so
 * leaving by back or up afterwards still reports RESULT_OK.
 */
package com.nc.homesecondary.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/WithdrawActivity")
public class WithdrawActivity extends BaseActivity implements WithdrawNavigator {
    /**
     * Tag given to the protocol fragment when it replaces the container's content.
     */
    public static final String PROTOCOL_TAG = "protocol";
    private static final String STATE_WITHDRAW_SUCCEEDED = "withdraw_succeeded";

    /**
     * Set only by showResult; it decides whether a back press reports RESULT_OK.
     */
    private boolean withdrawSucceeded = false;

    @Override
    public void openProtocol() {
        FragmentUtils.replace(getSupportFragmentManager(), WithdrawProtocolFragment.class, R.id.container, PROTOCOL_TAG);
    }

    @Override
    public void finishWithdraw() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showResult() {
        withdrawSucceeded = true;
        FragmentUtils.replace(getSupportFragmentManager(), WithdrawResultFragment.class, R.id.container);
    }

    @Override
    public void onBackPressed() {
        // Once the result page has been shown, leaving by back reports success just as
        // finishWithdraw does; before that, no result is set.
        if (withdrawSucceeded) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the success flag survives recreation, such as a rotation on the result page.
        outState.putBoolean(STATE_WITHDRAW_SUCCEEDED, withdrawSucceeded);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            withdrawSucceeded = savedInstanceState.getBoolean(STATE_WITHDRAW_SUCCEEDED, false);
        }
        setContentView(R.layout.activity_withdraw);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("提现");
        }
        // The deposit page is added only when the container is empty, so a fragment restored after
        // recreation, such as the result page, is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            FragmentUtils.add(getSupportFragmentManager(), WithdrawDepositFragment.class, R.id.container);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed, so the success result is also set on this path.
        onBackPressed();
        return true;
    }
}
