/*
 * Shows the answer to a question under today's Chinese date, with ask-again, see-others,
 * tell-friends and share-link actions that each record a share event before acting. Question and
 * answer arrive in the arguments Bundle built by newInstance. They are written to saved state and
 * read back in onCreate, but onViewCreated reads them again from the arguments. Answers longer
 * than six characters are split across two text views.
 */
package com.nc.homesecondary.ui.revelation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nc.homesecondary.R;
import com.nc.homesecondary.html.ChineseDateFormatter;

import app.share.ShareEvents;

public class RevelationResultFragment extends BaseRevelationFragment {

    private static final String ARGS_QUESTION_KEY = "args_revelation_question";

    private String question;
    private String answer;

    private static final String CLASS_NAME = RevelationResultFragment.class.getName();

    /**
     * State keys are prefixed with the class name, while argument keys are plain strings.
     */
    private static final String STATE_QUESTION_KEY = CLASS_NAME + ".revelation_question";
    private static final String ARGS_ANSWER_KEY = "args_revelation_answer";
    private static final String STATE_ANSWER_KEY = CLASS_NAME + ".revelation_answer";

    /**
     * Builds only the arguments Bundle; the caller has to attach it to a fragment.
     */
    public static Bundle newInstance(String question, String answer) {
        Bundle args = new Bundle(2);
        args.putString(ARGS_QUESTION_KEY, question);
        args.putString(ARGS_ANSWER_KEY, answer);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null){
            question = savedInstanceState.getString(STATE_QUESTION_KEY);
            answer = savedInstanceState.getString(STATE_ANSWER_KEY);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the share item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_revelation_share, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_revelation_result, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_revelation_share){
            ShareEvents.recordEvent(getContext(), "revelation_share_h5_link");
            shareLink();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_QUESTION_KEY, question);
        outState.putString(STATE_ANSWER_KEY, answer);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be present, since getArguments() is used without a null check.
        question = args.getString(ARGS_QUESTION_KEY);
        answer = args.getString(ARGS_ANSWER_KEY);
        bindViews(view);
    }

    private void bindViews(View view) {
        TextView dateView = (TextView) view.findViewById(R.id.chinese_date);
        // Year on the first line and month-day on the second, after a leading space.
        dateView.setText(ChineseDateFormatter.formatYear()+"\n "+ChineseDateFormatter.formatMonthDay());
        TextView questionView = (TextView) view.findViewById(R.id.question);
        // Wraps the question in Chinese quotation marks with a space before the closing one.
        questionView.setText("“"+question+" ”");
        TextView revelation1 = (TextView) view.findViewById(R.id.revelation1);
        TextView revelation2 = (TextView) view.findViewById(R.id.revelation2);
        // Answers longer than six characters continue on a second line
        if (answer.length() > 6) {
            // e.g. an 8-character answer puts characters 0–5 here and characters 6–7 in
            // revelation2; answer must be non-null.
            revelation1.setText(answer.substring(0, 6));
            revelation2.setVisibility(View.VISIBLE);
            revelation2.setText(answer.substring(6));
        } else {
            revelation1.setText(answer);
            revelation2.setVisibility(View.GONE);
        }

        view.findViewById(R.id.ask_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEvents.recordEvent(getContext(), "revelation_ask_again");
                // askAgain is provided by BaseRevelationFragment.
                askAgain();
            }
        });
        view.findViewById(R.id.see_others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEvents.recordEvent(getContext(), "revelation_see_others");
                // Opens the list of other users' revelations.
                RevelationListActivity.start(getActivity());
            }
        });
        view.findViewById(R.id.tell_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEvents.recordEvent(getContext(), "revelation_tell_friends");
                // Shares the current question and answer through the base class.
                shareToFriends(question, answer);
            }
        });

    }

}
