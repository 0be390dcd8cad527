/*
 * Base chat screen for one order conversation, whose user id and order id travel in the fragment
 * arguments. onCreate connects the shared ChatServiceManager, registers this fragment as a receive
 * callback and sets the dispatch order id; onDestroy clears that id and unregisters the callback.
 * The presenter owns the chat list. After each change the adapter is handed that list again and
 * told which rows changed. Outgoing text or images pass the presenter's canSend check, are added
 * to the list first, then sent, and the send callback updates each row's status. Order info sets
 * the action bar title, the time label and its countdown.
 */
package prinonia.nc.chat.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.base.debug.util.check.Assertions;

import com.chat.sdk.impl.api.ChatServiceManager;
import com.chat.sdk.impl.custom.MessageReceiveCallback;
import com.chat.sdk.impl.custom.MessageSendCallback;
import com.chat.sdk.impl.custom.MyMessageResult;
import com.common.AbsMvpFragment;
import com.common.app.UserInfoRegister;
import com.common.utils.TimeUtils2;
import com.common.utils.ToastUtils;
import com.common.widget.ReverseLayoutManager;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.ChatContentBean;
import com.core.bean.OrderInfoBean;
import com.core.bean.ServiceOrderInfo;

import prinonia.nc.chat.R;
import prinonia.nc.chat.adapter.ChattingItemAdapter;
import prinonia.nc.chat.data.ChattingContent;
import prinonia.nc.chat.view.ChatTouchRecyclerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tzy.base.BaseRecyclerAdapter;
import tzy.refreshlayout.MyRefreshLayout;

/**
 * 抽象界面
 */
public abstract class ChattingFragment<P extends BaseChatPresenter, V extends ChattingView> extends AbsMvpFragment<P>
        implements ChattingView, MessageReceiveCallback
{
    private static final String ARG_USER_ID = "args_user_id";
    private static final String ARG_ORDER_ID = "args_order_id";
    private static final String EMPTY_TIME_PLACEHOLDER = "——";
    private static final int REQUEST_CODE_IMAGE = 1;
    static final String TIME_PATTERN = "yy-MM-dd HH:mm";

    /**
     * 倒计时
     */
    private OrderCountdownTimer countDownTimer;

    /**
     * The view fields below are bound in onViewCreated, so methods that touch them assume the view
     * exists.
     */
    MyRefreshLayout refreshLayout;
    ChatTouchRecyclerView recyclerView;
    EditText messageInput;

    protected ActionBar actionBar;
    protected TextView timeView;
    // 接单
    protected TextView receiveOrderView;
    View imageButton;
    View groupSendView;
    ProgressDialog progressDialog;

    /**
     * 编辑监听
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
    {
        // Handles the keyboard's send action and a hardware Enter key; returning true consumes the
        // event so Enter never reaches the EditText as typed input.
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            if(actionId == EditorInfo.IME_ACTION_SEND)
            {
                sendInputText();
                return true;
            }
            else if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
                // Enter fires both ACTION_DOWN and ACTION_UP; sending only on ACTION_UP makes one
                // key press send one message, while the DOWN event is still consumed.
                if(event.getAction() == KeyEvent.ACTION_UP)
                    sendInputText();
                return true;
            }

            return false;
        }
    };

    /**
     * 发送文本
     */
    private void sendInputText()
    {
        // Only the trimmed length is tested, so "   " is rejected with a toast, but a valid
        // message is sent with its surrounding spaces intact.
        String text = messageInput.getText().toString();
        if(text.trim().length() > 0)
            sendText(text);
        else
            ToastUtils.show("消息不能为空");
    }


    /**
     * 触摸
     */
    private void initTouchBlockListener()
    {
        // A touch on the list that the view reports through this listener drops input focus and
        // hides the keyboard; returning true marks the touch as handled.
        recyclerView.setOnTouchBlockListener(new ChatTouchRecyclerView.OnTouchBlockListener()
        {
            @Override
            public boolean onTouchBlock()
            {
                messageInput.clearFocus();
                setKeyboardVisible(false);
                return true;
            }
        });
    }

    private void setKeyboardVisible(boolean visible)
    {
        // getContext() must be non-null, so this may only run while the fragment is attached.
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if(!visible)
        {
            // Hiding uses the input's window token and runs even when the input has no focus.
            imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
            return;
        }

        // Showing is only attempted while the input method manager reports itself active;
        // otherwise nothing happens.
        if(imm.isActive())
            imm.showSoftInput(messageInput, 0);
    }


    /**
     * Both values may be null; getUserId and getOrderId read them back with the same keys.
     */
    static Bundle createArguments(String userId, String orderId)
    {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_USER_ID, userId);
        bundle.putString(ARG_ORDER_ID, orderId);

        return bundle;
    }

    /**
     * The list uses ReverseLayoutManager; the scroll calls in this class all pass an adapter
     * position, and position 0 is used to show the newest messages.
     */
    private void scrollToPosition(int position)
    {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager != null)
            layoutManager.scrollToPosition(position);
    }

    protected String getOrderId()
    {
        // Throws if the fragment was created without arguments, since getArguments() is
        // dereferenced directly.
        return getArguments().getString(ARG_ORDER_ID);
    }

    public ProgressDialog getProgressDialog()
    {
        // Created lazily and made non-cancelable by both back press and outside touch, so only
        // code can close it; onDestroyView dismisses it and clears the field so a new one is built
        // for the next view.
        if(progressDialog == null)
        {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    protected String getUserId()
    {
        return getArguments().getString(ARG_USER_ID);
    }

    /**
     * Sends an already built message. The presenter must allow sending, and addMessage must return
     * a row; only then does the network send start. Returns false when either check fails and
     * nothing was sent.
     */
    public boolean sendPreparedMessage(MyMessageResult result)
    {
        if(getPresenter().canSend())
        {
            // The 1 is the same type argument that every send path in this class passes to the
            // presenter.
            ChattingContent content = prepareContent(result, 1);
            if(content != null)
            {
                sendToServer(result, content);
                return true;
            }
        }
        return false;
    }

    void updateArguments(String userId, String order)
    {
        // Replaces the arguments and retargets the presenter's chat id before any reset, so the
        // reset sees the new order.
        setArguments(createArguments(userId, order));
        getPresenter().setChatId(order);

        // Resetting touches the views, so it only happens once the fragment is attached and its
        // view exists; before that, onViewCreated loads the list from the presenter.
        if(isAdded() && getView() != null)
            getPresenter().resetIfChanged();
    }

    boolean sendText(String text)
    {
        if(getPresenter().canSend())
        {
            // Building reads the presenter's order info, so a text message can only be built once
            // order info has been loaded.
            MyMessageResult result = buildTextMessage(text);
            ChattingContent content = prepareContent(result, 1);
            if(content != null)
            {
                // The input is cleared only after the row is added, so text the presenter refused
                // stays in the box for another try.
                messageInput.setText(null);
                sendToServer(result, content);
                return true;
            }
        }
        return false;
    }

    protected void updateOrderInfo(OrderInfoBean.DataBean bean)
    {
        // Any running timer is cancelled first, so a new order or a null order never leaves an old
        // countdown writing into timeView.
        if(countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // A null bean resets the header: no title, the receive-order view hidden, and the
        // placeholder in the time label.
        if(bean == null)
        {
            actionBar.setTitle(null);
            receiveOrderView.setVisibility(View.GONE);
            timeView.setText(EMPTY_TIME_PLACEHOLDER);
        }
        else
        {
            actionBar.setTitle(getPresenter().getOtherUserName());
            // When isreceive is 1 the label shows a live countdown to expiretime; otherwise it
            // shows the formatted pay time, or the placeholder when there is none.
            if(bean.isreceive == 1)
            {
                startCountdown(bean.expiretime);
            }
            else
            {
                if(TextUtils.isEmpty(bean.paytime))
                    timeView.setText(EMPTY_TIME_PLACEHOLDER);
                else
                    timeView.setText("付款时间：" + TimeUtils2.formatTime(TIME_PATTERN, bean.paytime));
            }
        }
    }

    @Override
    public void dismissDialogs()
    {
    }

    @Override
    public void dismissConfirmDialog()
    {
        // Clears the order header, then passes a null list and null order info to the adapter
        // before changing the input state.
        updateOrderInfo(null);

        List<ChattingContent> list = null;

        setChatList(list, null);
        setInputEnabled(true);
    }

    @Override
    public void dismissReplyDialog()
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the image picker started in onViewCreated are handled; a cancelled
        // pick sends nothing.
        if(requestCode == REQUEST_CODE_IMAGE && resultCode == Activity.RESULT_OK)
        {
            // 发送图片
            String imageUrl = data.getStringExtra("result_extra_image_server_url");
            // Missing size extras default to 0, and the image message carries 0 width and height
            // as given.
            int width = data.getIntExtra("result_extra_image_width", 0);
            int height = data.getIntExtra("result_extra_image_height", 0);
            sendImageMessage(imageUrl, width, height);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained instance is not destroyed on configuration change, so the connect and
        // callback registration below run once per chat, not once per rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        String userId = bundle.getString(ARG_USER_ID);
        String orderId = getOrderId();


        // Connecting is skipped for an empty or null user id, but the receive callback and
        // dispatch order id are still registered.
        if(!TextUtils.isEmpty(userId))
            ChatServiceManager.getInstance().connect(userId);

        ChatServiceManager.getInstance().addReceiveCallback(this);
        ChatServiceManager.getInstance().setDispatchOrderId(orderId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_chatting, container, false);
        return view;
    }

    @Override
    public void onDestroy()
    {
        // Undoes onCreate's registration in reverse order and stops any countdown so its ticks no
        // longer reach timeView.
        ChatServiceManager.getInstance().setDispatchOrderId(null);
        ChatServiceManager.getInstance().removeReceiveCallback(this);
        if(countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void appendChatContent(int typePosition, int count, ChattingContent content)
    {
        // The adapter is null before onViewCreated sets it, and then the update is skipped.
        ChattingItemAdapter adapter = (ChattingItemAdapter) recyclerView.getAdapter();
        if(adapter != null)
        {
            adapter.setItems(getPresenter().getChattingList());
            adapter.notifyItemRangeInserted(typePosition, count);

            // 插入前最底部的消息仍可见时，滚动到新插入的消息
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(0);
            if(holder != null)
            {
                // Example: with 2 messages inserted at typePosition 0, a holder at layout slot 0
                // whose adapter position is now 2 means the old bottom message was visible, so the
                // list scrolls to 0; any other position leaves the scroll alone.
                int position = holder.getAdapterPosition();
                if(position >= 0 && position == typePosition + count)
                    scrollToPosition(typePosition);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the host is an AppCompatActivity with a support action bar; otherwise the cast
        // or the setTitle call fails.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getPresenter().getOtherUserName());

        refreshLayout = (MyRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshEnabled(false);
        refreshLayout.setLoadEnabled(false);

        ChattingItemAdapter adapter;
        recyclerView = (ChatTouchRecyclerView) view.findViewById(R.id.recycler_view);
        // The adapter is given the user id from the arguments as well as the click and resend
        // listeners below.
        adapter = new ChattingItemAdapter(getContext(), getArguments().getString(ARG_USER_ID));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, BaseRecyclerAdapter adapter, int position)
            {
                ChattingContent content = (ChattingContent) adapter.getItem(position);
                // Only type 1 rows open the picture dialog, using the row's message text as the
                // single image URL at index 0; a row without a bean or message does nothing.
                if(content.type == 1)
                {
                    String url = content.bean == null ? null : content.bean.message;
                    if(url != null)
                    {
                        ArrayList<String> images = new ArrayList<>();
                        images.add(url);
                        PictureDialog.show(getChildFragmentManager(), images, 0);
                    }
                }
            }
        });
        adapter.setOnItemResendListener(new ChattingItemAdapter.OnItemResendListener()
        {
            @Override
            public void onResend(ChattingContent content)
            {
                // Resend builds a fresh message from the row and swaps it in through the
                // presenter; a false result, for example when sending is not allowed, shows a
                // failure toast.
                if(!resendMessage(content))
                    ToastUtils.show("重新发送失败");
            }
        });

        recyclerView.setAdapter(adapter);
        // setChatList casts the adapter taken from the list, so the adapter must be attached
        // before this call.
        setChatList(getPresenter().getChattingList(), getPresenter().getOrderInfo());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                getContext(), 0, 15));
        recyclerView.setLayoutManager(new ReverseLayoutManager(getContext()));
        initTouchBlockListener();

        messageInput = (EditText) view.findViewById(R.id.message);
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Gaining focus jumps to position 0 so the latest messages stay in view while
                // typing.
                if(hasFocus)
                    scrollToPosition(0);
            }
        });
        messageInput.setOnEditorActionListener(editorActionListener);
        view.findViewById(R.id.send_message).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendInputText();
            }
        });

        timeView = (TextView) view.findViewById(R.id.time);
        receiveOrderView = (TextView) view.findViewById(R.id.receive_order);
        imageButton = view.findViewById(R.id.image);
        imageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), ImageActivity.class);
                startActivityForResult(intent, REQUEST_CODE_IMAGE);
            }
        });

        groupSendView = view.findViewById(R.id.group_send_message);
        // The group send view starts hidden; later order updates change its visibility.
        groupSendView.setVisibility(View.GONE);
    }

    MyMessageResult buildTextMessage(String text)
    {
        String chatId = getPresenter().getChatId();
        String clientId = getPresenter().getUserId();
        String otherId = getPresenter().getOtherUserId();
        // getOrderInfo() must be non-null here, as in the other build methods.
        String typeName = getPresenter().getOrderInfo().typename;
        String masterName = getPresenter().getOrderInfo().mastername;

        UserInfoRegister register = getPresenter().getUserInfoRegister();
        ChatContentBean chatContent = ChatContentBean.newTextChatContent(
                register.getUserAvatar(),
                register.getUserName(),
                text);
        return MyMessageResult.newTextMessage(chatId, clientId, otherId, typeName, masterName, chatContent);
    }

    /**
     * Same sender fields as a text message, plus the notice type and order state for the network
     * message.
     */
    protected MyMessageResult buildNoticeMessage(String message, int noticeType, int orderState)
    {
        String chatId = getPresenter().getChatId();
        String clientId = getPresenter().getUserId();
        String otherId = getPresenter().getOtherUserId();
        String typeName = getPresenter().getOrderInfo().typename;
        String masterName = getPresenter().getOrderInfo().mastername;

        UserInfoRegister register = getPresenter().getUserInfoRegister();
        ChatContentBean chatContent = ChatContentBean.newTextChatContent(
                register.getUserAvatar(),
                register.getUserName(),
                message);
        return MyMessageResult.newNoticeMessage(chatId, clientId, otherId, typeName, masterName,
                chatContent, noticeType, orderState);
    }

    /**
     * The second parameter holds order info, not an id; it goes to the adapter together with the
     * list.
     */
    private void setChatList(List<ChattingContent> chatList, OrderInfoBean.DataBean orderId)
    {
        ChattingItemAdapter adapter = (ChattingItemAdapter) recyclerView.getAdapter();
        adapter.setData(chatList, orderId);
    }

    public boolean sendImageMessage(String imageUrl, int imageWidth, int imageHeight)
    {
        if(getPresenter().canSend())
        {
            MyMessageResult result = buildImageMessage(imageUrl, imageWidth, imageHeight);
            // Unlike sendText, nothing is cleared on success, because the image came from the
            // picker result.
            ChattingContent content = prepareContent(result, 1);
            if(content != null)
            {
                sendToServer(result, content);
                return true;
            }
        }
        return false;
    }

    MyMessageResult buildImageMessage(String imageUrl, int imageWidth, int imageHeight)
    {
        String chatId = getPresenter().getChatId();
        String clientId = getPresenter().getUserId();
        String otherId = getPresenter().getOtherUserId();
        String typeName = getPresenter().getOrderInfo().typename;
        String masterName = getPresenter().getOrderInfo().mastername;

        UserInfoRegister register = getPresenter().getUserInfoRegister();
        ChatContentBean chatContent = ChatContentBean.newImageChatContent(
                register.getUserAvatar(),
                register.getUserName(),
                imageUrl,
                imageWidth,
                imageHeight);
        return MyMessageResult.newImageMessage(chatId, clientId, otherId, typeName, masterName, chatContent);
    }

    protected boolean isOrderPaid(OrderInfoBean.DataBean orderInfo)
    {
        if(orderInfo == null)
            return false;
        // Counts as paid only when paystatus is "1", isreceive is 1 and the current time is before
        // expiretime; a null order or an unparsable expiry counts as not paid.
        return "1".equals(orderInfo.paystatus)
                && 1 == orderInfo.isreceive
                && isBeforeExpire(orderInfo.effecttime, orderInfo.expiretime);
    }

    boolean resendMessage(ChattingContent content)
    {
        if(getPresenter().canSend())
        {
            MyMessageResult result;
            // Type 0 rebuilds a text message from the stored text, and type 1 rebuilds an image
            // message from the stored URL and size.
            int type = content.type;
            if(type == 0)
                result = buildTextMessage(content.bean.message);
            else if(type == 1)
                result = buildImageMessage(content.bean.message, content.bean.picW, content.bean.picH);
            else
            {
                result = null;
                Assertions.fail();
            }

            // replaceMessage swaps the new message into the existing row instead of appending, so
            // a resend does not add a second row; a null result means nothing is sent.
            content = getPresenter().replaceMessage(content, result, 1);
            if(content != null)
            {
                sendToServer(result, content);
                return true;
            }
        }
        return false;
    }

    private void sendToServer(MyMessageResult result, final ChattingContent content)
    {
        // The callbacks capture the row so its status can be updated when the network answers: -1
        // on error, 0 on success.
        ChatServiceManager.getInstance().sendMessage(result, new MessageSendCallback()
        {
            @Override
            public void onSendError(MyMessageResult result)
            {
                updateMessageStatus(content, result, -1);
            }

            @Override
            public void onSendMessageSuccess(MyMessageResult info)
            {
                updateMessageStatus(content, info, 0);
            }
        });
    }

    private void setInputEnabled(boolean enabled)
    {
        if(enabled)
        {
            imageButton.setEnabled(false);
            messageInput.setEnabled(false);
            groupSendView.setVisibility(View.GONE);
        }
        else
        {
            imageButton.setEnabled(true);
            messageInput.setEnabled(true);
            groupSendView.setVisibility(View.VISIBLE);
        }
    }

    private void startCountdown(String expiretime)
    {
        if(TextUtils.isEmpty(expiretime))
        {
            timeView.setText(EMPTY_TIME_PLACEHOLDER);
            return;
        }

        try
        {
            // Example: an expiry 10 minutes ahead gives time = 600000 ms, and the timer ticks once
            // a second from there.
            long expire = TimeUtils2.parseTime(expiretime);
            long time = expire - new Date().getTime();

            countDownTimer = new OrderCountdownTimer(time, 1000);
            countDownTimer.start();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            timeView.setText(EMPTY_TIME_PLACEHOLDER);
        }
    }

    private boolean isBeforeExpire(String effectTime, String expireTime)
    {
        try
        {
            // Only the expiry time is checked against the current clock; a parse failure counts as
            // expired.
            long expire = TimeUtils2.parseTime(expireTime);
            return System.currentTimeMillis() < expire;
        }
        catch(ParseException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    private boolean updateMessageStatus(ChattingContent chatContent, MyMessageResult info, int status)
    {
        // The presenter may already be null when a late send callback arrives; then the status is
        // dropped and false is returned.
        BaseChatPresenter presenter = getPresenter();
        if(presenter != null && presenter.updateMessage(chatContent, info, status))
        {
            ChattingItemAdapter adapter = (ChattingItemAdapter) recyclerView.getAdapter();
            // A full refresh is used because the changed row's adapter position is not known here.
            if(adapter != null)
                adapter.notifyDataSetChanged();
            return true;
        }

        return false;
    }

    @Override
    public void showOrderInfo(OrderInfoBean.DataBean orderInfo,
                              ServiceOrderInfo.DataBean serviceOrderInfo,
                              List<ChattingContent> chatList)
    {
        // Header, list and input state are all refreshed from the same order info, in that order.
        updateOrderInfo(orderInfo);
        setChatList(chatList, orderInfo);
        setInputEnabled(!isOrderPaid(orderInfo));
    }

    @Override
    public void showChatItem(int typePosition, ChattingContent content)
    {
        ChattingItemAdapter adapter = (ChattingItemAdapter) recyclerView.getAdapter();
        if(adapter != null)
        {
            adapter.setItems(getPresenter().getChattingList());
            // The list is swapped in before notifying, so the adapter's count already matches when
            // RecyclerView asks for it.
            adapter.notifyItemRemoved(typePosition);
        }
    }

    @Override
    public void showChatContent(int typePosition, int count, ChattingContent chatModel)
    {
        ChattingItemAdapter adapter = (ChattingItemAdapter) recyclerView.getAdapter();
        if(adapter != null)
        {
            adapter.setItems(getPresenter().getChattingList());
            // Unlike appendChatContent, this always scrolls to the inserted range, whatever the
            // user was viewing.
            adapter.notifyItemRangeInserted(typePosition, count);
            scrollToPosition(typePosition);
        }
    }

    private ChattingContent prepareContent(MyMessageResult result, int type)
    {
        BaseChatPresenter presenter = getPresenter();
        // Returns null when the presenter is gone or addMessage refuses the message; callers then
        // send nothing.
        return presenter == null ? null : presenter.addMessage(result, type);
    }

    /**
     * 消息接收
     */
    protected void handleReceivedMessage(MyMessageResult result)
    {
        BaseChatPresenter presenter;
        // Messages for any order other than the current chat id are ignored.
        if(result.orderid.equals(getPresenter().getChatId()) && (presenter = getPresenter()) != null)
            presenter.addReceivedMessage(result);
    }

    /**
     * Inner class so ticks can write straight into timeView; the fragment holds it in
     * countDownTimer and cancels it on order change and in onDestroy.
     */
    class OrderCountdownTimer extends CountDownTimer
    {

        public OrderCountdownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            timeView.setText("订单已结束");
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // The remaining milliseconds are cut down to whole seconds before formatting, e.g.
            // 61500 ms becomes 61 seconds.
            String time = TimeUtils2.formatDuration(millisUntilFinished / 1000);
            timeView.setText("剩余咨询时间：" + time);
        }
    }
}
