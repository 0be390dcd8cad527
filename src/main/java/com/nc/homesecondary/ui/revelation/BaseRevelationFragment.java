package com.nc.homesecondary.ui.revelation;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.common.BaseFragment;

/**
 * A step of asking for a revelation (waiting, result), shown in RevelationActivity. The steps'
 * moves are the host's: these hand them on.
 */
public class BaseRevelationFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each step brings its own menu (close, share).
        setHasOptionsMenu(true);
    }

    private RevelationActivity host() {
        return (RevelationActivity) getActivity();
    }

    /** The wait is over without an answer: back to the question. */
    protected void finishWaiting() {
        host().finishWaiting();
    }

    protected void showResult(String question, String answer) {
        host().showResult(question, answer);
    }

    protected void askAgain() {
        host().askAgain();
    }

    protected void close() {
        host().finish();
    }

    protected void shareLink() {
        host().shareLink();
    }

    protected void shareToFriends(String question, String answer) {
        host().shareToFriends(question, answer);
    }
}
