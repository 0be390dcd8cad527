/*
 * Hosts the hot-article list screen at its router path. It sets the layout, shows an up arrow and
 * a fixed title, and adds HotArticleFragment into the container.
 */
package com.nc.homesecondary.ui.hotarticle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/HotArticleActivity")
public class HotArticleActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hot_article);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle("\u70ed\u95e8\u6587\u7ae0");
        }

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), HotArticleFragment.class,
                    R.id.container);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves the same as the back key.
        onBackPressed();
        return true;
    }
}
