/*
 * Displays the answer thread of one order and lets the user reply, praise or give a negative
 * rating, passing every request to QuickAnswerController. The controller reports back through the
 * QuickTestView callbacks. onReplied and onPraised redraw the list from the controller's state,
 * the finished callbacks dismiss the shared progress dialog, and refresh stops the pull-to-refresh
 * indicator. The reply row stays hidden until showOrderDetail allows it, and views are looked up
 * again each time onViewCreated runs.
 */
package com.nc.homesecondary.ui.quicktest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.common.BaseFragment;
import com.common.utils.ToastUtils;
import com.common.widget.ReverseLayoutManager;
import com.core.bean.QuickOrderInfo;
import com.core.bean.ServiceListBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.QuickAnswerAdapter;
import com.nc.homesecondary.ui.quicktest.answer.QuickAnswerController;

import java.util.List;

import tzy.refreshlayout.MyRefreshLayout;

/**
 * Shows the answers for one order, driven by QuickAnswerController. The instance is retained, so
 * presenter and rootView survive configuration changes.
 */
public class QuickAnswerFragment extends BaseFragment implements QuickTestView {
    /**
     * Set by the activity through setPresenter before the fragment is added, or fetched from
     * attachPresenter in onCreate.
     */
    QuickAnswerController presenter;
    View rootView;
    RecyclerView recyclerView;
    TextView messageInput;
    TextView replyButton;
    MyRefreshLayout refreshLayout;
    View messageGroup;

    /**
     * Created lazily by getProgressDialog with the current context, dismissed by the finished
     * callbacks, and dropped in onDestroyView.
     */
    private ProgressDialog progressDialog;

    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME send submits at once. Enter submits only on key-up but consumes key-down as
            // well, so one press sends exactly once.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submitReply();
                return true;
            } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    submitReply();
                }
                return true;
            }
            return false;
        }
    };

    private void submitReply() {
        String message = messageInput.getText().toString();
        // The trimmed length must be at least 3: "  ab " trims to "ab" (2 characters) and shows
        // the toast. The untrimmed text is what gets sent.
        if (message.trim().length() >= 3) {
            submitMessage(message);
        } else {
            ToastUtils.show("评论内容限制为3~200个字符！");
        }
    }

    private void toggleKeyboard(boolean open) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!open) {
            imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        } else {
            // The keyboard is shown only while the input method is active; hiding uses the input's
            // window token.
            if (imm.isActive()) {
                imm.showSoftInput(messageInput, 0);
            }
        }
    }

    @Override
    public void onPraiseFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("请稍等......");
        }
        return progressDialog;
    }

    /**
     * Redraws the whole list from the controller's current state rather than changing single
     * items.
     */
    void refreshMessages() {
        showOrderDetail(
                presenter.getOrderInfo(),
                presenter.getAnswers(),
                presenter.getServiceInfo(),
                presenter.canRateGood(),
                presenter.canEvaluate());
    }

    @Override
    public void onPraised() {
        refreshMessages();
    }

    @Override
    public void onReplyFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    boolean submitMessage(String message) {
        // The dialog appears only when the controller accepts the request; the method returns true
        // either way.
        if (presenter.sendReply(message)) {
            getProgressDialog().show();
        }
        return true;
    }

    @Override
    public void onReplied() {
        refreshMessages();
        // The input is cleared only in this success callback.
        messageInput.setText(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the presenter across activity recreation. Restored after the
        // process was killed, the fragment has none and takes the activity's.
        setRetainInstance(true);
        if (presenter == null) {
            presenter = ((QuickAnswerActivity) getActivity()).attachPresenter();
        }
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view inflated earlier. Only onDestroy clears rootView, so a retained instance
        // hands back the same hierarchy after recreation.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_secondary_quick_answer, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        rootView = null;
        // Releases the controller only on final destruction, which for a retained instance does
        // not happen on a configuration change.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (progressDialog != null) {
            // The dialog was built with the context of the view that is going away, so it is
            // dropped and getProgressDialog builds a new one later.
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new ReverseLayoutManager(getContext()));
        refreshLayout = (MyRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadListener(new MyRefreshLayout.OnRefreshLoadListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                // Refresh and retry both call loadIfIdle; load-more is switched off below.
                presenter.loadIfIdle();
            }

            @Override
            public void onRetry(MyRefreshLayout refreshLayout) {
                presenter.loadIfIdle();
            }

            @Override
            public void onLoadMore(MyRefreshLayout refreshLayout) {
            }
        });
        refreshLayout.setLoadEnabled(false);

        QuickAnswerAdapter adapter = new QuickAnswerAdapter();
        adapter.setListener(new QuickAnswerAdapter.AnswerActionListener() {
            @Override
            public void onPraiseClick() {
                // Praise sends 1 and negative sends 2; in both cases the dialog appears only if
                // the controller accepts.
                if (presenter.sendPraise(1)) {
                    getProgressDialog().show();
                }
            }

            @Override
            public void onNegativeClick() {
                if (presenter.sendPraise(2)) {
                    getProgressDialog().show();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Each touch-down clears focus and hides the keyboard; returning false leaves
                // scrolling and taps to the list.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    messageInput.clearFocus();
                    toggleKeyboard(false);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        messageInput = (TextView) view.findViewById(R.id.message);
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus jumps the list to position 0.
                    scrollToPosition(0);
                }
            }
        });

        messageGroup = view.findViewById(R.id.message_group);
        // Hidden until showOrderDetail decides from its last argument.
        messageGroup.setVisibility(View.GONE);

        messageInput.setOnEditorActionListener(editorActionListener);

        replyButton = (TextView) view.findViewById(R.id.reply);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReply();
            }
        });


        // A retained controller that already holds order info is drawn at once; otherwise a load
        // starts unless one is already running.
        if (presenter.getOrderInfo() != null) {
            refreshMessages();
        } else if (!presenter.isLoading()) {
            presenter.loadIfIdle();
        }
    }

    private void scrollToPosition(int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(position);
        }
    }

    public void setPresenter(QuickAnswerController presenter) {
        this.presenter = presenter;
    }

    void prependItem(QuickAnswerAdapter.QuickAnswerItem item) {
        QuickAnswerAdapter adapter = (QuickAnswerAdapter) recyclerView.getAdapter();
        adapter.addItemToTop(item);

        int headerCount = adapter.getFooterCount();
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(0);

        // keep the list pinned to the newest item only when it was already in view
        if (viewHolder != null) {
            int adapterPosition = viewHolder.getAdapterPosition();
            // headerCount comes from getFooterCount. Example with headerCount 1: the item that was
            // at adapter position 1 reports 2 after the insert, and if it is the view at layout
            // position 0 the list scrolls to 1. Otherwise the scroll position is left alone.
            if (adapterPosition >= 0 && adapterPosition == headerCount + 1) {
                scrollToPosition(headerCount);
            }
        }
    }

    void appendItem(QuickAnswerAdapter.QuickAnswerItem item) {
        QuickAnswerAdapter adapter = (QuickAnswerAdapter) recyclerView.getAdapter();
        // Inserts through addItemToTop like prependItem, then always scrolls to the position given
        // by getFooterCount.
        adapter.addItemToTop(item);
        scrollToPosition(adapter.getFooterCount());
    }

    @Override
    public void showOrderDetail(QuickOrderInfo.DataBean orderInfo, List<QuickAnswerAdapter.QuickAnswerItem> messages, ServiceListBean.DataBean serviceInfo, boolean canBeRated, boolean canRateGood) {
        // The fifth argument shows or hides the reply row and the fourth goes to the adapter;
        // refreshMessages passes canRateGood() and canEvaluate() in that order.
        if (!canRateGood) {
            messageGroup.setVisibility(View.GONE);
        } else {
            messageGroup.setVisibility(View.VISIBLE);
        }
        ((QuickAnswerAdapter) recyclerView.getAdapter()).setData(messages, presenter.isMasterUser() ? null : serviceInfo, canBeRated);
    }

    @Override
    public void refresh() {
        // Only stops the refresh indicator; the list itself is redrawn through showOrderDetail.
        refreshLayout.finishRefresh();
    }
}
