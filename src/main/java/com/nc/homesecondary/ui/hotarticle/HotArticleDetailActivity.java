/*
 * Hosts one hot article's detail screen at its router path. It reads the article id from the
 * intent and hands it to HotArticleDetailFragment through newArguments, adding the fragment only
 * on a fresh start. Up navigation finishes the activity.
 */
package com.nc.homesecondary.ui.hotarticle;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/HotArticleDetail")
public class HotArticleDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hot_article_detail);

        // A missing extra gives a null id, which is passed on unchanged.
        String articleId = getIntent().getStringExtra("key_hot_article_data");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A single space leaves the bar looking blank until the fragment's showArticle sets
            // the article title.
            actionBar.setTitle(" ");
        }

        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), HotArticleDetailFragment.class,
                    R.id.container, false, null, HotArticleDetailFragment.newArguments(articleId));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
