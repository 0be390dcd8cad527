/*
 * Bridges a chat API to a WebSocket connection for one user, exchanging messages as JSON through
 * Gson. connect appends the user id to the base URL and opens the socket, onConnected starts a
 * 60-second heartbeat timer, and onClosed or onFailed stop it. onMessage turns each incoming text
 * into either a heartbeat marker or a parsed MyMessageResult, and sends a receipt for incoming
 * messages of the current order; onDispatchMessage then routes the parsed messages. Sends that are
 * waiting for their echo are held in mSendCallbacks, and a failure reports every one of them as an
 * error. destroy clears the user id, closes the socket and drops the timer.
 */
package com.chat.sdk.impl.custom;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.chat.sdk.impl.core.IntervalTimer;
import com.chat.sdk.impl.core.WebSocketClient;
import com.chat.sdk.impl.core.WebSocketManager;
import com.google.gson.Gson;

import okhttp3.WebSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatWebSocketManager implements Api, WebSocketClient.WebSocketListener, WebSocketClient.MessageHandler {

    private static final String TAG = ChatWebSocketManager.class.getName();

    /**
     * Sentinel that onMessage returns for heartbeat frames; onDispatchMessage compares against it,
     * so heartbeats reach no callback.
     */
    private static final Object sReceivedHeartBeat = new Object();

    private static final String HEARTBEAT_MSG = "HeartBeat";
    private final static long HEARTBEAT_INTERVAL = 60 * 1000;
    private IntervalTimer mTimer;
    /**
     * Keyed by MyMessageResult.equals, which covers the ids, names, type codes and UUID but not
     * content, so an echo parsed back from JSON finds the entry its send stored here.
     */
    private final Map<MyMessageResult, MessageSendCallback> mSendCallbacks = new HashMap<>();

    private String mUserId;

    /**
     * Order whose incoming messages get a receipt sent back in onMessage; while it is null no
     * receipts are sent.
     */
    private volatile String mOrderId;

    private final WebSocketManager mWebSocketManager;

    private final Uri mUri;

    private final Gson mGson = new Gson();

    private final List<MessageReceiveCallback> mReceiveCallback = new ArrayList<>();

    public ChatWebSocketManager(final Context context, final String socketUrl) {
        this.mWebSocketManager = new WebSocketManager(context, this);
        this.mWebSocketManager.setMessageHandler(this);
        this.mUri = Uri.parse(socketUrl);
    }

    private void destroyHeartBeatTimer() {
        if (this.mTimer != null) {
            this.mTimer.destroy();
            this.mTimer = null;
        }
    }

    private String generateSocketUrl() {
        // For example, a base ending in /chat with user id u1 gives .../chat/u1; appendPath
        // encodes the id as a single path segment.
        return this.mUri.buildUpon().appendPath(this.mUserId).toString();
    }

    private IntervalTimer getTimer() {
        if (this.mTimer == null) {
            // Runs every 60 000 ms. It does nothing after destroy has cleared mUserId, and it
            // sends only while the manager is connected.
            this.mTimer = new IntervalTimer(HEARTBEAT_INTERVAL) {
                @Override
                protected void onDoingAtTime() {
                    if (mUserId == null) {
                        return;
                    }
                    if (mWebSocketManager.getState() == WebSocketClient.STATE_CONNECTED) {
                        sendHeartBeat();
                    }
                }
            };
        }
        return this.mTimer;
    }


    private void handleAllMessageIfFailed() {
        // Reports every pending send as failed. Entries are removed so each is reported once.
        final Map<MyMessageResult, MessageSendCallback> failed = new HashMap<>(this.mSendCallbacks);
        this.mSendCallbacks.clear();
        for (Map.Entry<MyMessageResult, MessageSendCallback> entry : failed.entrySet()) {
            final MyMessageResult result = entry.getKey();
            entry.getValue().onSendError(result);
        }
    }

    private void handleMessageIfSuccess(MyMessageResult message) {
        // The entry is removed before the check, so a matched send is never reported twice; a
        // message from this user with no waiting callback falls through to the receive callbacks.
        final MessageSendCallback sendCallback = this.mSendCallbacks.remove(message);
        if (isSentMessage(message) && sendCallback != null) {
            sendCallback.onSendMessageSuccess(message);
        } else {
            for (MessageReceiveCallback receive : this.mReceiveCallback) {
                receive.onReceive(message);
            }
        }
    }

    private boolean isReceivedMessage(final MyMessageResult getMessageResult) {
        // Both checks call equals on mUserId, so they need connect to have set it; after destroy
        // it is null.
        return !mUserId.equals(getMessageResult.senderid);
    }

    private boolean isSentMessage(final MyMessageResult getMessageResult) {
        return mUserId.equals(getMessageResult.senderid);
    }

    private void sendHeartBeat() {
        this.mWebSocketManager.send(HEARTBEAT_MSG);
    }

    private void startHeartBeatTimer() {
        getTimer().start();
    }

    private void stopHeartBeatTimer() {
        if (this.mTimer != null) {
            this.mTimer.stop();
        }
    }

    @Override
    public void addMessageReceiveCallback(MessageReceiveCallback callback) {
        this.mReceiveCallback.add(callback);
    }

    @Override
    public void connect(final String userId) {
        // Null or empty ids are ignored, which leaves any earlier user id and connection as they
        // were.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        this.mUserId = userId;
        final String url = this.generateSocketUrl();
        this.mWebSocketManager.connect(url);
    }

    @Override
    public void destroy() {
        // Cleared first, so a timer tick that fires before the timer is destroyed sees a null user
        // id and sends nothing.
        mUserId = null;
        mWebSocketManager.close();
        destroyHeartBeatTimer();
    }

    @Override
    public String getConnectedUserId() {
        return this.mUserId;
    }

    @Override
    public boolean isConnected() {
        return this.mWebSocketManager.isConnected();
    }

    @Override
    public void onClosed() {
        stopHeartBeatTimer();
    }

    @Override
    public void onClosing() {
    }

    @Override
    public void onConnected() {
        startHeartBeatTimer();
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onDispatchMessage(Object dispatchResult) {
        // Heartbeat markers and any object that is not a MyMessageResult are dropped here.
        if (!dispatchResult.equals(sReceivedHeartBeat)) {
            if (dispatchResult instanceof MyMessageResult) {
                MyMessageResult message = (MyMessageResult) dispatchResult;
                handleMessageIfSuccess(message);
            }
        }
    }

    @Override
    public void onFailed() {
        // Pending sends can no longer be echoed, so all of them fail here; onClosed only stops the
        // timer and leaves them waiting.
        stopHeartBeatTimer();
        handleAllMessageIfFailed();
    }

    @Override
    public void onMessage(final String message) {

    }

    @Override
    public Object onMessage(String message, WebSocket sender) {
        // The heartbeat reply is the same literal text that the timer sends.
        if (HEARTBEAT_MSG.equals(message)) {
            return sReceivedHeartBeat;
        } else {
            // For example, a message from another user whose orderid equals mOrderId gets a copy
            // with read and messageType set to 1 sent back on the same socket, and is then
            // returned unchanged.
            MyMessageResult result = this.mGson.fromJson(message, MyMessageResult.class);
            if (isReceivedMessage(result)) {
                if (mOrderId != null && mOrderId.equals(result.orderid)) {
                    MyMessageResult receivedMessageResponse = result.toReceivedMessageResponse(result);
                    sender.send(mGson.toJson(receivedMessageResponse));
                }
            }
            return result;
        }
    }

    @Override
    public void removeMessageReceiveCallback(MessageReceiveCallback callback) {
        this.mReceiveCallback.remove(callback);
    }

    @Override
    public void sendMessage(final MyMessageResult result, final MessageSendCallback callback) {
        final String messageStr = this.mGson.toJson(result);
        // A false result means the text was not queued, so the error is reported at once and
        // nothing is stored; otherwise the callback waits for the echo or for onFailed.
        if (!mWebSocketManager.send(messageStr)) {
            callback.onSendError(result);
        } else {
            this.mSendCallbacks.put(result, callback);
        }
    }

    @Override
    public void setDispatchOrderId(String orderId) {
        this.mOrderId = orderId;
    }

}
