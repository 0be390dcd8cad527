/*
 * Runs the ask flow in one container. The question form (askView) is visible only while
 * R.id.container holds no step fragment. showStep puts a step in and hides the form; showQuestion
 * removes the step and shows the form again. The step fragments reach finishWaiting, showResult,
 * askAgain and the two share methods through BaseRevelationFragment. One ShareHelper, created in
 * onCreate, is the listener of both share dialogs.
 */
package com.nc.homesecondary.ui.revelation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.nc.homesecondary.R;
import com.nc.homesecondary.ui.revelation.share.ShareRevelationH5LinkDialogFragment;
import com.nc.homesecondary.ui.revelation.share.ShareRevelationResultDialogFragment;

import app.share.ShareHelper;

/**
 * 求启示: the question, then RevelationWaitingFragment while the answer is fetched and its card
 * uploaded, then RevelationResultFragment.
 */
@Route(path = "/secondary/aty/Revelation")
public class RevelationActivity extends BaseActivity {

    private View askView;
    private EditText questionInput;
    private ShareHelper shareHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revelation);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("\u6c42\u542f\u793a");
        }
        askView = findViewById(R.id.revelation_ask);
        questionInput = findViewById(R.id.question_input);
        findViewById(R.id.ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty question is the waiting step's to refuse (RevelationWaitingPresenter).
                showStep(RevelationWaitingFragment.class, RevelationWaitingFragment.newInstance(questionInput.getText().toString().trim()));
            }
        });
        shareHelper = new ShareHelper(this);
        // After a restore the step fragment is already back in the container, so the form stays
        // hidden. On a fresh start there is no step, and the form shows.
        askView.setVisibility(currentStep() == null ? View.VISIBLE : View.GONE);
    }

    private Fragment currentStep() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void showStep(Class<? extends BaseRevelationFragment> step, Bundle args) {
        // The form is hidden before the step replaces whatever the container holds, so the two
        // never show together.
        askView.setVisibility(View.GONE);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), step, R.id.container, false, null, args);
    }

    private void showQuestion() {
        Fragment step = currentStep();
        if (step != null) {
            // commitAllowingStateLoss keeps a call that arrives after the state is saved from
            // throwing. The removal may then be missing after a restore.
            getSupportFragmentManager().beginTransaction().remove(step).commitAllowingStateLoss();
        }
        // The form is shown at once, without waiting for the removal to run.
        askView.setVisibility(View.VISIBLE);
    }

    void finishWaiting() {
        showQuestion();
    }

    void showResult(String question, String answer) {
        showStep(RevelationResultFragment.class, RevelationResultFragment.newInstance(question, answer));
    }

    void askAgain() {
        // Clears the old question so the form comes back empty.
        questionInput.setText("");
        showQuestion();
    }

    void shareLink() {
        ShareRevelationH5LinkDialogFragment dialog = new ShareRevelationH5LinkDialogFragment();
        // The shared ShareHelper handles the link dialog's share choice.
        dialog.setListener(shareHelper);
        dialog.show(getSupportFragmentManager(), ShareRevelationH5LinkDialogFragment.class.getName());
    }

    void shareToFriends(String question, String answer) {
        ShareRevelationResultDialogFragment dialog = new ShareRevelationResultDialogFragment();
        // The question and answer travel as the dialog's arguments, which the fragment manager
        // keeps when it recreates the dialog.
        dialog.setArguments(ShareRevelationResultDialogFragment.createArguments(question, answer));
        dialog.setShareListener(shareHelper);
        dialog.show(getSupportFragmentManager(), ShareRevelationResultDialogFragment.class.getName());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the whole flow rather than stepping back.
        finish();
        return true;
    }
}
