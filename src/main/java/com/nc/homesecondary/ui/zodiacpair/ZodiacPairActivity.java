/*
 * Hosts the zodiac pairing screen. onCreate sets up the translucent status bar and the toolbar,
 * then adds ZodiacPairFragment into R.id.container. When that fragment has a result, it calls
 * showResult, which puts ZodiacPairResultFragment in the same container. The toolbar's up arrow
 * and the home menu item both go to onBackPressed, so every exit from the screen takes one path.
 */
package com.nc.homesecondary.ui.zodiacpair;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.common.utils.statusbar.StatusBarUtils;
import com.core.bean.ZodiacPairResultBean;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/ZodiacPair")
public class ZodiacPairActivity extends BaseActivity {

    private static final String ZODIAC_PAIR_RESULT_KEY = "zodiac_pair_result";

    private void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Zero elevation removes the shadow under the action bar; it is applied only from
            // Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("生肖配对");
        }
    }

    /**
     * Called from ZodiacPairFragment.openResult. newInstance builds the argument bundle that the
     * result fragment reads back in onViewCreated.
     */
    protected void showResult(ZodiacPairResultBean.DataBean data) {
        FragmentUtils.replaceFragment(getSupportFragmentManager(),
                ZodiacPairResultFragment.class,
                R.id.container,
                true,
                ZODIAC_PAIR_RESULT_KEY,
                ZodiacPairResultFragment.newInstance(data));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucent(this);
        // The status bar colour is set only when getStatusBarColorMode returns 0; with any other
        // mode, whatever setTranslucent applied stays as it is.
        if (StatusBarUtils.getStatusBarColorMode(this) == 0) {
            StatusBarUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        }
        setContentView(R.layout.activity_zodiac_pair);
        initToolbar();

        // On recreation the fragment manager restores its fragments itself. Adding only on a fresh
        // start keeps a second ZodiacPairFragment from stacking in the container.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), ZodiacPairFragment.class, R.id.container);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
