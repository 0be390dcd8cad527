/*
 * Hosts the quick-answer screen for one order id, which is passed in by start(). The
 * QuickAnswerController lives inside a PresenterHolder fragment tagged with the controller's class
 * name, so it outlives activity recreation. QuickAnswerFragment receives it through setPresenter
 * when first added, or fetches it through attachPresenter when it has none.
 */
package com.nc.homesecondary.ui.quicktest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import com.common.BaseActivity;
import com.common.PresenterHolder;
import com.nc.homesecondary.R;
import com.nc.homesecondary.ui.quicktest.answer.QuickAnswerController;

public class QuickAnswerActivity extends BaseActivity {
    private final static String EXTRA_ORDER_ID = "extra_order_id";

    /**
     * The order id travels as an intent extra and is read back in createPresenter.
     */
    public static void start(Fragment fromFragment, String orderId) {
        Intent intent = new Intent(fromFragment.getContext(), QuickAnswerActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        fromFragment.startActivity(intent);
    }

    private QuickAnswerController createPresenter() {
        String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // Built with the application context, so the presenter holds no reference to this activity
        // even while it outlives it.
        return new QuickAnswerController(getApplicationContext(), orderId);
    }

    /**
     * Package-private so QuickAnswerFragment can call it. It reuses the tagged holder's presenter,
     * creates one when the holder is empty, or adds a new holder when none is found.
     */
    QuickAnswerController attachPresenter() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        PresenterHolder holder = (PresenterHolder) fragmentManager.findFragmentByTag(QuickAnswerController.class.getName());
        QuickAnswerController presenter;
        if (holder == null) {
            presenter = createPresenter();
            holder = PresenterHolder.create(presenter);
            fragmentManager.beginTransaction().add(R.id.container, holder,QuickAnswerController.class.getName()).commit();
        } else {
            presenter = (QuickAnswerController) holder.getPresenter();
            if (presenter == null) {
                presenter = createPresenter();
                holder.setPresenter(presenter);
            }
        }
        return presenter;
    }

    private QuickAnswerController findPresenter() {
        PresenterHolder holder = (PresenterHolder) getSupportFragmentManager().findFragmentByTag(QuickAnswerController.class.getName());
        // Returns null when no holder has been added yet.
        if (holder != null) {
            return (QuickAnswerController) holder.getPresenter();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_answer);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("快测解答");
        }
        QuickAnswerController presenter = attachPresenter();
        // After recreation the fragment manager restores the fragment under its tag, so a new one
        // is added only when none is found; a restored fragment fetches the presenter itself in
        // onCreate.
        if (getSupportFragmentManager().findFragmentByTag(QuickAnswerFragment.class.getName()) == null) {
            QuickAnswerFragment fragment = new QuickAnswerFragment();
            fragment.setPresenter(presenter);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, QuickAnswerFragment.class.getName()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like back.
        onBackPressed();
        return true;
    }
}
