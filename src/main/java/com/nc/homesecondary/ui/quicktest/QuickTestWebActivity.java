/*
 * Routed activity that hosts QuickTestWebFragment in R.id.container. It passes the
 * QuickCalculateBean.DataBean from the "key_quick_test_url" extra to the fragment as its
 * arguments.
 */
package com.nc.homesecondary.ui.quicktest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.utils.FragmentUtils;
import com.core.bean.QuickCalculateBean;
import com.nc.homesecondary.R;

@Route(path = "/secondary/aty/quickTestWeb")
public class QuickTestWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_test_web);

        QuickCalculateBean.DataBean dataBean = getIntent().getParcelableExtra("key_quick_test_url");
        // The fragment is added only on a fresh start; after recreation the FragmentManager
        // restores the existing instance, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), QuickTestWebFragment.class, R.id.container, false, null,
                    QuickTestWebFragment.newArguments(dataBean));
        }
    }
}
