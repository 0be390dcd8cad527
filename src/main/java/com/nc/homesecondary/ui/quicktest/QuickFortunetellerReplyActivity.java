/*
 * Runs a two-step reply for one quick-test id and is started for a result. The first form calls
 * onReplySubmit, which swaps in QuickFortunetellerReplyFragment2 with the order id, mobile, name
 * and content that were entered. onBackRequested pops back to the earlier step, and onReplySuccess
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.nc.homesecondary.ui.quicktest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

public class QuickFortunetellerReplyActivity extends BaseActivity implements QuickFortunetellerReplyFragment.ReplyListener {
    static final String EXTRA_ID = "extra_id";

    public static void start(Activity from, String id, int requestCode) {
        Intent intent = new Intent(from, QuickFortunetellerReplyActivity.class);
        intent.putExtra(EXTRA_ID, id);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onReplySuccess() {
        // The caller receives RESULT_OK under the request code it passed to start.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackRequested() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_fotuneteller_reply);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("快测解答");
        }

        String id = getIntent().getStringExtra(EXTRA_ID);
        // On recreation the fragment manager restores the fragments, so the first form is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), QuickFortunetellerReplyFragment.class, R.id.container,
                    false, null, QuickFortunetellerReplyFragment.newInstance(id));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onReplySubmit(String orderId, String userMobile, String userName, String content) {
        // The second step replaces the first in the same container; onBackRequested pops the back
        // stack to leave it.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), QuickFortunetellerReplyFragment2.class, R.id.container,
                true, null, QuickFortunetellerReplyFragment2.newInstance(orderId, userMobile, userName, content));
    }
}
