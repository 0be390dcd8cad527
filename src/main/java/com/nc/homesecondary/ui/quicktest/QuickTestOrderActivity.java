/*
 * Hosts a four-step quick-test order flow (order form, payment, user info, payment success), each
 * step a fragment in R.id.container. The two start methods pack either a params map or an order
 * id, plus a skip-to value, into one nested bundle. onCreate reads that bundle and opens either
 * the order form or the user info step. Fragments advance the flow through the
 * QuickTestOrderUserInfoListener methods, which set currentStep, redraw the step indicator and
 * show the next fragment. finish reports RESULT_OK once the flow has left the order step.
 */
package com.nc.homesecondary.ui.quicktest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.core.bean.QTCreateOrderResultBean;

import com.nc.homesecondary.R;
import java.util.HashMap;

public class QuickTestOrderActivity extends BaseActivity implements QuickTestOrderUserInfoListener {

    private static final String CLASS_NAME = QuickTestOrderActivity.class.getName();

    protected static final String PARAMS_MAP_KEY = CLASS_NAME + ".params_map";
    private static final String BUNDLE_KEY = CLASS_NAME + ".bundle";
    protected static final String EXTRA_ORDER_ID_KEY = CLASS_NAME + ".extra_order_id";
    private static final String EXTRA_SKIP_TO_KEY = "extra_skip_to";

    /**
     * Values for the skipTo argument. SKIP_TO_USER_INFO jumps straight to the user info step; any
     * other value opens the order form.
     */
    public static final int SKIP_TO_ORDER = 0, SKIP_TO_USER_INFO = 1;

    /**
     * With the line below, these are the values kept in currentStep: order 0, pay 1, user info 2,
     * pay success 3. After the order form the indicator is drawn one past the step; for example,
     * STEP_PAY draws index 2.
     */
    private static final int STEP_USER_INFO = 2, STEP_PAY_SUCCESS = 3;

    private static final int STEP_ORDER = 0, STEP_PAY = 1;

    HashMap<String, Object> paramsMap;
    /**
     * Only one of paramsMap and orderId is filled, depending on which start method was used; the
     * other reads back as null.
     */
    String orderId;

    /**
     * Four connector lines and five step icons, recolored by updateStepIndicator.
     */
    TextView[] lineViews;
    TextView[] iconViews;

    static final int REQUEST_ORDER = 1;
    /**
     * REQUEST_PAY_1 is 1 << 5 = 32, so the three pay codes are 32, 33 and 34 and don't collide
     * with REQUEST_ORDER (1).
     */
    static final int REQUEST_PAY_1 = REQUEST_ORDER << 5, REQUEST_PAY_2 = REQUEST_PAY_1 + 1, REQUEST_PAY_3 = REQUEST_PAY_2 + 1;

    /**
     * Set to STEP_ORDER by the constructor and advanced by the listener callbacks and
     * syncStepWithFragment. finish reads it to decide the result.
     */
    private int currentStep;

    /**
     * Starts for a result with a serializable params map; onCreate then reads a null order id.
     */
    public static void startWithParams(Activity activity, HashMap<String, Object> paramsMap, int skipTo, int requestCode){
        final Intent intent = new Intent(activity, QuickTestOrderActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable(PARAMS_MAP_KEY, paramsMap);
        bundle.putInt(EXTRA_SKIP_TO_KEY, skipTo);
        intent.putExtra(BUNDLE_KEY, bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts for a result with an existing order id; paramsMap is then null, and the order form
     * receives both through onBack.
     */
    public static void startWithOrderId(Activity activity, String orderId, int skipTo, int requestCode){
        final Intent intent = new Intent(activity, QuickTestOrderActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORDER_ID_KEY, orderId);
        bundle.putInt(EXTRA_SKIP_TO_KEY, skipTo);
        intent.putExtra(BUNDLE_KEY, bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public QuickTestOrderActivity() {
        currentStep = STEP_ORDER;
    }

    /**
     * Restores the step and indicator for a fragment the fragment manager brought back. An unknown fragment
     * leaves the indicator unchanged.
     */
    void syncStepWithFragment(Fragment fragment){
        if(fragment instanceof QuickTestOrderFragment){
            // The order form leaves currentStep at the constructor's STEP_ORDER, so finish sets no
            // result.
            updateStepIndicator(STEP_PAY);
        } else if(fragment instanceof QuickTestOrderPayFragment) {
            currentStep = STEP_PAY;
            updateStepIndicator(STEP_USER_INFO);
        } else if(fragment instanceof QuickTestOrderUserInfoFragment){
            currentStep = STEP_USER_INFO;
            updateStepIndicator(STEP_PAY_SUCCESS);
        } else if(fragment instanceof QuickTestOrderPaySuccessFragment) {
            currentStep = STEP_PAY_SUCCESS;
            updateStepIndicator(STEP_PAY_SUCCESS + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_quick_test_order);
        final Bundle bundle = getIntent().getBundleExtra(BUNDLE_KEY);
        paramsMap = (HashMap<String, Object>) bundle.getSerializable(PARAMS_MAP_KEY);
        orderId = bundle.getString(EXTRA_ORDER_ID_KEY);
        final ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        lineViews = new TextView[] {
                (TextView) findViewById(R.id.line0),
                (TextView) findViewById(R.id.line1),
                (TextView) findViewById(R.id.line2),
                (TextView) findViewById(R.id.line3),
        };
        iconViews = new TextView[] {
                (TextView) findViewById(R.id.ic0),
                (TextView) findViewById(R.id.ic1),
                (TextView) findViewById(R.id.ic2),
                (TextView) findViewById(R.id.ic3),
                (TextView) findViewById(R.id.ic4),
        };
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // An empty container means a fresh start. After recreation the fragment manager has
        // restored the last fragment, and only the step and indicator need restoring.
        if(fragment == null){
            final int skipTo = bundle.getInt(EXTRA_SKIP_TO_KEY, SKIP_TO_ORDER);
            if(skipTo == SKIP_TO_USER_INFO){
                // Passing orderId lets the user info step work on the order given to
                // startWithOrderId.
                onPaid(orderId);
            } else {
                onBack();
            }
        } else
            syncStepWithFragment(fragment);
    }

    // Highlights the step icons up to the given index and the lines before it.
    void updateStepIndicator(int currentStep){
        for(int i = 0; i <= currentStep; i++){
            iconViews[i].setBackground(ContextCompat.getDrawable(this, R.drawable.shape_secondary_quick_test_order_course_ic));
        }
        int i = currentStep + 1;
        for(; i < iconViews.length; i++){
            iconViews[i].setBackground(ContextCompat.getDrawable(this, R.drawable.shape_secondary_quick_test_order_course_ic2));
        }
        for(i = 0; i < (currentStep); i++){
            lineViews[i].setTextColor(ContextCompat.getColor(this, R.color.secondary_quick_test_order_course_ic));
        }
        for(i = currentStep; i < lineViews.length; i++){
            lineViews[i].setTextColor(ContextCompat.getColor(this, R.color.secondary_quick_test_order_course_ic2));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void finish() {
        // Any step past the order form makes the caller receive RESULT_OK; otherwise no result is
        // set here.
        if(currentStep != STEP_ORDER){
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onOrderCreated(QTCreateOrderResultBean.DataBean orderData) {
        currentStep = STEP_PAY;
        updateStepIndicator(STEP_PAY + 1);
        // The pay fragment is added via addFragment, while onBack uses replaceFragment for the
        // order form.
        FragmentUtils.addFragment(getSupportFragmentManager(), QuickTestOrderPayFragment.class, R.id.container,
                false, null, QuickTestOrderPayFragment.newInstance(orderData));
    }

    @Override
    public void onBack() {
        // Redraws the indicator for the order form but leaves currentStep unchanged.
        updateStepIndicator(STEP_PAY);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), QuickTestOrderFragment.class, R.id.container,
                false, null, QuickTestOrderFragment.newInstance(paramsMap, orderId));
    }

    @Override
    public void onUserInfoSubmitted(String orderId) {
        currentStep = STEP_PAY_SUCCESS;
        // Index 4 highlights all five icons and all four lines.
        updateStepIndicator(STEP_PAY_SUCCESS + 1);
        FragmentUtils.addFragment(getSupportFragmentManager(), QuickTestOrderPaySuccessFragment.class, R.id.container,
                false, null, QuickTestOrderPaySuccessFragment.newInstance(orderId));
    }

    @Override
    public void onPaid(String orderId) {
        currentStep = STEP_USER_INFO;
        updateStepIndicator(STEP_USER_INFO + 1);
        FragmentUtils.addFragment(getSupportFragmentManager(), QuickTestOrderUserInfoFragment.class, R.id.container,
                false, null, QuickTestOrderUserInfoFragment.newArguments(orderId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_ORDER:
                // Results are handed to the fragment that owns the request code, found by class.
                // If that fragment isn't attached, the result is dropped.
                final Fragment fragment = FragmentUtils.findFragment(getSupportFragmentManager(), QuickTestOrderFragment.class);
                if(fragment != null){
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case REQUEST_PAY_1:
            case REQUEST_PAY_2:
            case REQUEST_PAY_3:
                final QuickTestOrderPayFragment fragment2 = (QuickTestOrderPayFragment) FragmentUtils.findFragment(getSupportFragmentManager(), QuickTestOrderPayFragment.class);
                if(fragment2 != null){
                    fragment2.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
