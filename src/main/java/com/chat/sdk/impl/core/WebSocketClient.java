/*
 * Contract for a WebSocket client with numbered connection states, an optional MessageHandler that
 * converts incoming text before delivery, and a WebSocketListener notified of state changes and
 * messages.
 */
package com.chat.sdk.impl.core;

import okhttp3.WebSocket;

public interface WebSocketClient {

    /**
     * State codes reported by getState; OkHttpWebSocketClient also posts them as Handler message
     * codes, so its other message codes must avoid 1 to 5.
     */
    int STATE_CONNECTING = 1;
    int STATE_CONNECTED = 2;
    int STATE_FAILED = 3;
    int STATE_CLOSING = 4;
    int STATE_CLOSED = 5;


    void setMessageHandler(MessageHandler messageHandler);

    void connect(String url);

    /**
     * 获取连接状态
     */
    int getState();

    /**
     * 发送字符串消息
     */
    boolean send(String text);

    void close();

    boolean isConnected();

    /**
     * 在io线程中处理消息
     */
    interface MessageHandler {
        public Object onMessage(String text, WebSocket webSocket);
    }

    void setListener(WebSocketListener listener);

    boolean open(String url);

    interface WebSocketListener {

        public void onDispatchMessage(Object object);

        public void onMessage(String message);

        void onFailed();

        void onConnected();

        void onConnecting();

        void onClosing();

        void onClosed();
    }


}
