/*
 * Shows a fortune teller's detail screen. It sets up a translucent status bar and a titleless
 * action bar, then on first creation adds a FortunetellerDetailsFragment with the master id and
 * selected service id taken from the Intent. Results for the four request codes declared here are
 * routed to that fragment, and both the home item and Up navigation close the activity.
 */
package com.nc.fortuneteller.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.common.utils.statusbar.StatusBarUtils;
import com.nc.fortuneteller.R;

/**
 * 类 && 接口描述
 * @see {FortunetellerDetailsFragment}
 */
@Route(path = "/fortuneteller/aty/details")
public class FortunetellerDetailsActivity extends BaseActivity{

    /**
     * These request codes mark results that onActivityResult hands to the details fragment; any
     * other code goes to the default handling.
     */
    public static final int REQUEST_CODE_DETAILS = 1;
    public static final int REQUEST_CODE_FIRST_FORWARD = 33;
    public static final int REQUEST_CODE_SECOND_FORWARD = 34;
    public static final int REQUEST_CODE_THIRD_FORWARD = 35;

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CODE_DETAILS:
            case REQUEST_CODE_FIRST_FORWARD:
            case REQUEST_CODE_SECOND_FORWARD:
            case REQUEST_CODE_THIRD_FORWARD:
                // The fragment is located by its class rather than by id; if none is attached, the
                // result is dropped.
                FortunetellerDetailsFragment detailsFragment = (FortunetellerDetailsFragment) FragmentUtils.findFragment(
                        getSupportFragmentManager(), FortunetellerDetailsFragment.class);
                if (detailsFragment != null){
                    detailsFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate so the window is configured before the content view is
        // set.
        StatusBarUtils.setTranslucent(this);
        // FLAG_TRANSLUCENT_NAVIGATION exists from API 19; clearing it keeps the navigation bar
        // from being translucent.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortuneteller_details);

        setupActionBar();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(fragmentManager,
                    FortunetellerDetailsFragment.class, R.id.container,
                    false, null, FortunetellerDetailsFragment
                            .newArguments(
                                    getIntent().getStringExtra("fortuneteller_details_id"),
                                    getIntent().getStringExtra("key_fortuneteller_details_selected_service_id")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
