/*
 * Routes question screens inside one container. The launch intent picks the first fragment, and
 * the fragments then call back through QuickTestResultListener to replace it. The single-question
 * and gather screens are shown through FragmentUtils.showFragment with false and no tag. The ask
 * screen is shown the same way, except with true and TAG_ASK_QUESTION when a gather screen is
 * present. The feedback and choose-fortuneteller screens always use true with their own tags.
 * Results for request codes 1 and 33 are forwarded to a ChooseFortunetellerFragment when one is
 * found.
 */
package com.nc.homesecondary.ui.quicktest;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;

/**
 * Hosts one question fragment at a time in R.id.container and switches between them
 * through the QuickTestResultListener callbacks.
 */
@Route(path = "/secondary/aty/QuestionDetailActivity")
public class QuestionDetailActivity extends BaseActivity implements QuickTestResultListener {
    /**
     * Default detail type, used when the intent has no extra_question_detail_type.
     */
    public static final int TYPE_DETAIL_SINGLE = 1;

    /**
     * Tags passed to showFragment for screens shown with true. TAG_ASK_QUESTION is used only on
     * the gather-screen path of onPraised.
     */
    public static final String TAG_CHECK_FEEDBACK = "check_feedback";
    public static final String TAG_ASK_QUESTION = "ask_question";
    public static final String TAG_CHOOSE_FORTUNETELLER = "choose_fortuneteller";
    /**
     * Handled in onActivityResult together with request code 1.
     */
    public static final int REQUEST_CHOOSE_FORTUNETELLER = 33;

    private void readIntentExtras() {
        int detailType = getIntent().getIntExtra("extra_question_detail_type", TYPE_DETAIL_SINGLE);
        String typeId = getIntent().getStringExtra("extra_question_type_id");
        String id = getIntent().getStringExtra("extra_question_id");
        String title = getIntent().getStringExtra("extra_question_title");
        String scope = getIntent().getStringExtra("extra_question_scope");

        // 1 opens the single-question screen with type id, id and title. 2 opens the gather screen
        // with type id and title. 3 opens the ask screen with type id and scope. Any other value
        // adds no fragment.
        switch (detailType) {
            case 1:
                onAnswerFailed(typeId, id, title);
                break;

            case 2:
                onPraiseFailed(typeId, title);
                break;

            case 3:
                onPraised(typeId, scope);
                break;

        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Elevation is cleared only on API 21 and newer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onAnswerSaved(String typeId, String id, String title) {
        // A saved answer and a failed one lead to the same single-question screen with the same
        // three values.
        onAnswerFailed(typeId, id, title);
    }

    @Override
    public void onAnswerFailed(String typeId, String id, String title) {
        FragmentUtils.showFragment(getSupportFragmentManager()
                , QuestionSingleDetailFragment.class
                , R.id.container
                , false
                , null
                , QuestionSingleDetailFragment.createArguments(typeId, id, title));
    }

    @Override
    public void onPraised(String typeId, String scope) {
        //检查FRAGMENT栈里面有没有存在QuestionGatherDetailFragment
        if (FragmentUtils.findFragment(getSupportFragmentManager(), QuestionGatherDetailFragment.class) != null) {
            FragmentUtils.showFragment(getSupportFragmentManager()
                    , AskQuestionFragment.class
                    , R.id.container
                    , true
                    , TAG_ASK_QUESTION
                    , AskQuestionFragment.createArguments(typeId, scope));
        } else {
            FragmentUtils.showFragment(getSupportFragmentManager()
                    , AskQuestionFragment.class
                    , R.id.container
                    , false
                    , null
                    , AskQuestionFragment.createArguments(typeId, scope));
        }
    }

    @Override
    public void onPraiseFailed(String typeId, String title) {
        FragmentUtils.showFragment(getSupportFragmentManager()
                , QuestionGatherDetailFragment.class
                , R.id.container
                , false
                , null
                , QuestionGatherDetailFragment.createArguments(typeId, title));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
            case REQUEST_CHOOSE_FORTUNETELLER:
                // The found fragment is cast to ChooseFortunetellerFragment. When none is found,
                // the result goes nowhere and super is not called.
                ChooseFortunetellerFragment fragment = (ChooseFortunetellerFragment) FragmentUtils.findFragment(getSupportFragmentManager(), ChooseFortunetellerFragment.class);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);

        setupActionBar();

        // Runs after setContentView because the fragments chosen here go into
        // R.id.container, which that layout supplies.
        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the fragment manager restores the fragments
            // that were shown, so reading the extras again would add another one.
            readIntentExtras();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation uses the same back handling, and returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onOrderSaved(String typeId, String id, String scope, String masterId, String orderId) {
        // Shown with true and TAG_CHOOSE_FORTUNETELLER; this is the fragment whose results
        // onActivityResult forwards.
        FragmentUtils.showFragment(getSupportFragmentManager()
                , ChooseFortunetellerFragment.class
                , R.id.container
                , true
                , TAG_CHOOSE_FORTUNETELLER
                , ChooseFortunetellerFragment.createArguments(typeId, id, scope, masterId, orderId));
    }

    @Override
    public void onOrderFailed(String typeId, String id, String scope, String masterId, String orderId) {
        // The five values are passed to FeedbackDetailFragment in the order they were received.
        FragmentUtils.showFragment(getSupportFragmentManager()
                , FeedbackDetailFragment.class
                , R.id.container
                , true
                , TAG_CHECK_FEEDBACK
                , FeedbackDetailFragment.createArguments(typeId
                , id
                , scope
                , masterId
                , orderId));
    }

}
