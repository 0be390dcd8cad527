/*
 * Feedback screen: createContentView inflates the form and wires its confirm view to
 * submitFeedback, which checks that the text box is not empty. Non-empty text only shows a toast
 * and finishes the host activity; the content is not passed anywhere else in this code.
 */
package com.nc.settings.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.utils.ToastUtils;
import com.nc.settings.R;

public class FeedbackFragment extends BaseSettingsFragment {
    private EditText contentEdit;

    private void submitFeedback() {
        String content = contentEdit.getText().toString();
        // An empty box keeps the screen open and shows a prompt toast.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入你的意见或反馈");
            return;
        }
        ToastUtils.show("提交成功");
        // Closes the whole activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTitleText("意见与反馈");
        View view = inflater.inflate(R.layout.frag_feedback, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        contentEdit = (EditText) view.findViewById(R.id.editContent);
        ((TextView) view.findViewById(R.id.tvConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }
}
