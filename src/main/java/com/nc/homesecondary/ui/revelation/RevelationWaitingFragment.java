/*
 * Bridges asking a question and showing its answer: it plays a waiting GIF, fetches the answer,
 * renders it into an off-screen share layout, captures that layout as a bitmap, uploads it and
 * then shows the result. The chain runs onViewCreated → inflateShareView →
 * presenter.loadRevelation → showRevelation → captureShareImage → showBitmap → uploadShareImage →
 * onUploadSuccess → showResult. A failed capture or upload shows a toast and ends the wait; an
 * empty answer shows a toast and asks again. The presenter is created in onCreate, before
 * onViewCreated uses it, and is detached in onDestroy.
 */
package com.nc.homesecondary.ui.revelation;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageUtils;
import com.common.utils.ToastUtils;
import com.core.bean.UpdateLoadImgBean;
import com.core.bean.revelation.RevelationBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.html.ChineseDateFormatter;

public class RevelationWaitingFragment extends BaseRevelationFragment implements RevelationWaitingView {

    private static final String ARGS_QUESTION_KEY = "args_revelation_question";
    private static final String CLASS_NAME = RevelationWaitingFragment.class.getName();
    private static final String STATE_QUESTION_KEY = CLASS_NAME + ".revelation_question";
    private String question;
    /**
     * Set in showRevelation and read again when the upload succeeds.
     */
    private String answer;
    private RevelationWaitingPresenter presenter;
    private TextView dateView;
    private TextView questionView;
    private TextView revelation1View;
    private TextView revelation2View;
    /**
     * Never attached to the fragment's window; used only as the source of the share image.
     */
    View shareView;
    /**
     * Saved from the answer so showBitmap can tag the upload with it.
     */
    private String revelationId;

    public static Bundle newInstance(String question) {
        Bundle bundle = new Bundle(1);
        bundle.putString(ARGS_QUESTION_KEY, question);
        return bundle;
    }


    @Override
    public void showWaiting() {
        // Presenter callback; it ends the waiting state through the base class.
        finishWaiting();
    }

    @Override
    public void onUploadSuccess(Bitmap cutted, UpdateLoadImgBean imgBean) {
        // Moves on with the question and answer stored earlier.
        showResult(question, answer);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter's onCreate runs once the activity exists, with the same saved state.
        if (presenter != null){
            presenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            question = savedInstanceState.getString(STATE_QUESTION_KEY);
        }
        // Created here because onViewCreated, which runs later, starts the load through it.
        presenter = new RevelationWaitingPresenter(getActivity());
        presenter.onRestoreState(savedInstanceState);
        presenter.attachView(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_revelation_close, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_revelation_waiting, container, false);
    }

    @Override
    public void onDestroy() {
        if (presenter != null){
            // Both detach calls are made before the reference is dropped.
            presenter.detachView();
            presenter.detach();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close){
            close();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_QUESTION_KEY, question);
        if (presenter != null){
            presenter.onSaveState(outState);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the arguments even when onCreate restored it from saved state.
        question = getArguments().getString(ARGS_QUESTION_KEY);
        ImageView waitingView = (ImageView) view.findViewById(R.id.img_waiting);
        ImageUtils.loadGif(getContext(), waitingView,
                R.drawable.gif_revelation_waiting,
                0, 0,
                false);
        // Starts the fetch as soon as the view exists.
        inflateShareView();
    }

    // Off-screen layout that is rendered into the share image
    private void inflateShareView() {
        // Inflated without a parent, so it sits outside the visible hierarchy.
        shareView = getLayoutInflater().inflate(R.layout.share_revelation_result_layout, null);
        bindShareViews(shareView);
        presenter.loadRevelation(question);
    }

    private void bindShareViews(View view) {
        dateView = (TextView) view.findViewById(R.id.chinese_date);
        questionView = (TextView) view.findViewById(R.id.question);
        revelation1View = (TextView) view.findViewById(R.id.revelation1);
        revelation2View = (TextView) view.findViewById(R.id.revelation2);
    }

    @Override
    public void onCaptureFailed() {
        ToastUtils.show("获取启示失败,请稍后重试！");
        finishWaiting();
    }

    @Override
    public void onUploadFailed() {
        ToastUtils.show("获取启示失败,请稍后重试！");
        finishWaiting();
    }

    @Override
    public void showRevelation(RevelationBean.DataBean bean) {
        answer = bean.answer;
        // A null or empty answer stops the chain before the share layout is filled.
        if (TextUtils.isEmpty(answer)){
            ToastUtils.show("获取启示失败,请稍后重试！");
            askAgain();
            return;
        }
        dateView.setText(ChineseDateFormatter.formatYear()+"\n "+ChineseDateFormatter.formatMonthDay());
        questionView.setText("“"+question+" ”");
        // Same six-character split as the result screen, e.g. 10 characters give 6 on the first
        // line and 4 on the second.
        if (answer.length() > 6) {
            revelation2View.setVisibility(View.VISIBLE);
            revelation1View.setText(answer.substring(0, 6));
            revelation2View.setText(answer.substring(6));
        } else {
            revelation2View.setVisibility(View.GONE);
            revelation1View.setText(answer);
        }
        revelationId = bean.id;
        // The capture result comes back through showBitmap.
        presenter.captureShareImage(shareView);
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // Upload success or failure returns through onUploadSuccess or onUploadFailed.
        presenter.uploadShareImage(bitmap, revelationId);
    }
}
