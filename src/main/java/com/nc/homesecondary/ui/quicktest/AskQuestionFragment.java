/*
 * Lets the user pick a question scope from a grid and type a question, then hands both to the host
 * activity. The scope options arrive as one string split on the full-width comma. The grid adapter
 * reports the chosen option into selectedScope, which submitQuestion checks before calling the
 * host's QuickTestResultListener. The option string and the chosen scope are saved in the instance
 * state so that a recreated fragment can restore the selection. The host must be an
 * AppCompatActivity that implements QuickTestResultListener.
 */
package com.nc.homesecondary.ui.quicktest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.BaseFragment;
import com.common.utils.ToastUtils;
import com.common.widget.NoScrollGridView;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.QuestionScopeAdapter;

/**
 * 提问
 */
public class AskQuestionFragment extends BaseFragment {

    /**
     * Saved-state keys are prefixed with the class name so they stay apart from keys written by
     * other code into the same bundle.
     */
    private static final String CLASS_NAME = AskQuestionFragment.class.getName();
    private static final String KEY_QUESTION_SCOPE = CLASS_NAME + ".question_scope";
    private static final String KEY_SELECTED_SCOPE = CLASS_NAME + ".selected_scope";

    private static final String ARG_TYPE_ID = "arguments_type_id";
    private static final String ARG_QUESTION_SCOPE = "arguments_question_scope";


    NoScrollGridView scopeGrid;
    EditText questionEdit;
    TextView wordsCount;
    Button commitButton;
    ActionBar actionBar;

    QuestionScopeAdapter scopeAdapter;
    QuickTestResultListener listener;

    String typeId;
    String questionScope;
    String selectedScope;

    public AskQuestionFragment() {
    }

    /**
     * The bundle is sized for its two entries; the scope string is a list of options separated by
     * full-width commas.
     */
    public static Bundle createArguments(String typeId, String questionScope) {
        Bundle args = new Bundle(2);
        args.putString(ARG_TYPE_ID, typeId);
        args.putString(ARG_QUESTION_SCOPE, questionScope);
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host is an AppCompatActivity implementing
        // QuickTestResultListener.
        actionBar = ((AppCompatActivity) context).getSupportActionBar();
        listener = (QuickTestResultListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here so that selectedScope is already set when onViewCreated passes it to
            // the new grid adapter as the preselected option.
            questionScope = savedInstanceState.getString(KEY_QUESTION_SCOPE);
            selectedScope = savedInstanceState.getString(KEY_SELECTED_SCOPE);
            // The adapter only exists once the view has been created
            if (scopeAdapter != null) {
                scopeAdapter.setOptions(questionScope.split("，"), selectedScope);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_QUESTION_SCOPE, questionScope);
        outState.putString(KEY_SELECTED_SCOPE, selectedScope);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_ask_question, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        typeId = args.getString(ARG_TYPE_ID);
        // Arguments are read again on every view creation, so typeId and questionScope come from
        // the launch bundle each time.
        questionScope = args.getString(ARG_QUESTION_SCOPE);
        bindViews(view);
        setupScopeGrid(scopeGrid, questionScope);
        setActionBarTitle("提问");
    }

    private void bindViews(View view) {
        scopeGrid = view.findViewById(R.id.question_scope);
        questionEdit = view.findViewById(R.id.edit_question);
        wordsCount = view.findViewById(R.id.words_count);
        commitButton = view.findViewById(R.id.commit_question);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestion();
            }
        });
        questionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = 0;
                if (!TextUtils.isEmpty(s)) {
                    length = s.length();
                }
                // Shows the current length against 100; for example, 12 characters give "12/100"
                // and an empty field gives "0/100".
                wordsCount.setText(length + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupScopeGrid(NoScrollGridView scopeGrid, String questionScope) {
        // For example, "事业，感情" yields two options; an ASCII comma does not split.
        String[] options = questionScope.split("，");
        // selectedScope is passed as the initial choice, so a selection restored in onCreate
        // reappears in the grid.
        scopeAdapter = new QuestionScopeAdapter(getActivity(), options, selectedScope);
        scopeGrid.setAdapter(scopeAdapter);
        scopeAdapter.setListener(new QuestionScopeAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String s) {
                // Only the latest choice is kept, and it is what submitQuestion validates and
                // sends.
                selectedScope = s;
            }
        });
    }

    private void submitQuestion() {
        // The scope is checked before the text, so when both are missing only the scope prompt
        // appears.
        if (TextUtils.isEmpty(selectedScope)) {
            ToastUtils.show("请选择问题大致范围");
            return;
        }
        String question = questionEdit.getText().toString();
        // Only empty text is refused; text made of whitespace passes this check.
        if (TextUtils.isEmpty(question)) {
            ToastUtils.show("请输入问题");
            return;
        }
        QuickTestResultListener listener = this.listener;
        if (listener != null) {
            // The second and fifth arguments are empty strings here; the chosen scope and the
            // question text sit between them.
            listener.onOrderSaved(typeId, "", selectedScope, question, "");
        }
    }

    private void setActionBarTitle(String title) {
        ActionBar actionBar = this.actionBar;
        if (actionBar != null)
            actionBar.setTitle(title);
    }
}
