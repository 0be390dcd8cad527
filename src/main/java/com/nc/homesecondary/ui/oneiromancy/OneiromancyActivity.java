package com.nc.homesecondary.ui.oneiromancy;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

/**
 * 周公解梦: hosts OneiromancyFragment, which sets its own toolbar as the action bar.
 */
@Route(path = "/secondary/aty/Oneiromancy")
public class OneiromancyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneiromancy);
        // After recreation the fragment manager already holds the fragment.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), OneiromancyFragment.class, R.id.container);
        }
    }
}
