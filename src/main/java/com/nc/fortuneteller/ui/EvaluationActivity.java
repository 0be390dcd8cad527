/*
 * Hosts the evaluation list: it reads a master id from the launching Intent, reuses or adds an
 * EvaluationFragment in R.id.container, and wires it to a MasterDetailPresenter built for that id
 * so the fragment can load pages through it.
 */
package com.nc.fortuneteller.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.nc.fortuneteller.R;

/**
 * 类 && 接口描述
 *  精彩评论页
 * @see {EvaluationFragment}
 * @see {EvaluationAdapter}
 * @see {MasterDetailPresenter}
 */

@Route(path = "/fortuneteller/aty/evaluation")
public class EvaluationActivity extends BaseActivity{


    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("匿名评价");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);

        // Without this extra nothing below runs, so the container stays empty and no presenter is
        // created.
        String masterId = getIntent().getStringExtra("fortuneteller_details_id");

        setupActionBar();

        if (!TextUtils.isEmpty(masterId)){
            FragmentManager fragmentManager = getSupportFragmentManager();
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up first instead of adding a second one.
            EvaluationFragment fragment = (EvaluationFragment) fragmentManager.findFragmentById(R.id.container);
            MasterDetailPresenter presenter = new MasterDetailPresenter(this, masterId);

            if (fragment == null){
                fragment = new EvaluationFragment();
                fragmentManager.beginTransaction().add(R.id.container, fragment).commit();

                // A new presenter is built on every onCreate, so both branches must hand it over;
                // setPresenter only stores it and registers the listener, so it need not wait for
                // the asynchronous commit.
                fragment.setPresenter(presenter);
            }else {
                fragment.setPresenter(presenter);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
