/*
 * Hosts the master list screen, reached through the "/fortuneteller/aty/list" route, and adds
 * FortunetellerListFragment once on first creation. Its arguments come from an optional
 * ServiceBean.DataBean extra.
 */
package com.nc.fortuneteller.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.core.bean.ServiceBean;
import com.nc.fortuneteller.R;

@Route(path = "/fortuneteller/aty/list")
public class FortunetellerListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortuneteller_list);

        if (savedInstanceState == null) {
            // With no type bean, typeId is null, so the fragment loads the full master list under
            // the title "大师"; otherwise it filters by the bean's id and uses its name as the
            // title.
            ServiceBean.DataBean typeBean = getIntent().getParcelableExtra("extra_login_type");
            FragmentUtils.add(getSupportFragmentManager(), FortunetellerListFragment.class,
                    R.id.container, false, null,
                    FortunetellerListFragment.newArguments(typeBean == null ? null : typeBean.id,
                            typeBean == null ? "大师" : typeBean.name));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like back.
        onBackPressed();
        return true;
    }
}
