/*
 * WebSocket client built on OkHttp that turns the library's background callbacks into messages on
 * an Android Handler, so state changes and incoming text reach the listener on the thread that
 * created the client. open starts a socket and stores it, and connect closes the current one
 * first. Each OkHttp callback posts an event tagged with its socket. HandlerCallback then updates
 * state, clears the stored socket on close or failure and notifies the listener. isConnected and
 * send rely on that posted state, which therefore lags the real socket by one message-queue hop.
 */
package com.chat.sdk.impl.core;

import android.os.Handler;
import android.os.Message;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

class OkHttpWebSocketClient implements WebSocketClient {

    /**
     * Message codes for incoming text; 0x10 and 0x20 stay clear of the state codes 1 to 5 that
     * share the same Handler.
     */
    private static final int MSG_TEXT = 0x10;

    private static final int MSG_OBJECT = MSG_TEXT << 1;

    static final String TAG = "com.chat.sdk.impl.core.d";

    volatile WebSocket webSocket;

    private WebSocketListener listener;

    /**
     * Written only in HandlerCallback; it starts at STATE_CLOSED before any open.
     */
    volatile int state = STATE_CLOSED;

    volatile MessageHandler messageHandler;

    /**
     * Created with no explicit Looper, so it binds to the constructing thread's Looper, and that
     * thread must have one.
     */
    private final Handler handler = new Handler(new HandlerCallback());

    @Override
    public boolean open(String url) {
        // Returns false without doing anything when a socket is already stored; true only means a
        // connection attempt was started, not that it succeeded.
        if (null == webSocket) {
            Request webSocketRequest = new Request.Builder().url(url).build();
            // Posted with no socket attached, so the stale-socket check in HandlerCallback never
            // drops it.
            Message.obtain(handler, STATE_CONNECTING).sendToTarget();//发送通知
            OkHttpClient okHttpClien = new OkHttpClient.Builder().build();
            webSocket = okHttpClien.newWebSocket(webSocketRequest, new okhttp3.WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    String log = "okhttp websocket onOpen:" + response;

                    Message.obtain(handler, STATE_CONNECTED, webSocket).sendToTarget();//发送连接成功的通知
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    String log = "okhttp websocket onClosing:" + code + ",reason:" + reason;
                    Message.obtain(handler, STATE_CLOSING, webSocket).sendToTarget();//发送连接正在断开中
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    String log = "okhttp websocket onMessage text:" + text;

                    // Runs on OkHttp's reader thread; when a handler is set, its result is
                    // forwarded instead of the raw text, so parsing stays off the listener's
                    // thread.
                    if (null != messageHandler) {
                        //消息处理器处理消息
                        Object object = messageHandler.onMessage(text, webSocket);
                        Message.obtain(handler, MSG_OBJECT, object).sendToTarget();
                    } else {
                        Message.obtain(handler, MSG_TEXT, text).sendToTarget();
                    }

                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    String log = "okhttp websocket onMessage bytes:" + bytes;
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    String log = "okhttp websocket onClosed:" + code + ",reason:" + reason;
                    Message.obtain(handler, STATE_CLOSED, webSocket).sendToTarget();//发送连接已经断开
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    t.printStackTrace();
                    Message.obtain(handler, STATE_FAILED, webSocket).sendToTarget();//发送连接失败
                }
            });

            okHttpClien.dispatcher().executorService().shutdown();
            return true;
        }
        return false;
    }

    @Override
    public boolean isConnected() {
        boolean ok = this.webSocket != null; //是否已经初始化了,否则return false
        if (ok) {//已经初始化了,则检查连接状态
            return getState() == STATE_CONNECTED;
        }
        return false;
    }

    @Override
    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override
    public boolean send(String text) {
        // Sending is refused unless the posted state is STATE_CONNECTED; otherwise OkHttp's send
        // result is returned as is.
        boolean ok = isConnected();
        if (ok) {
            return webSocket.send(text);
        }
        return false;
    }

    @Override
    public void connect(String url) {
        // Closing first clears the stored socket, which open requires before it will start a new
        // one.
        closeWebSocket();
        open(url);
    }

    @Override
    public int getState() {
        return state;
    }


    @Override
    public void close() {
        closeWebSocket();
    }

    @Override
    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }


    private void closeWebSocket() {
        if (null != webSocket) {
            // Code 1000 is the WebSocket normal-closure status. The field is cleared at once, so
            // unless connect has already stored a new socket, the old socket's later close events
            // find it null and still set the state.
            webSocket.close(1000, "closed");
            webSocket = null;
        }
    }

    class HandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            int event = message.what;
            // State events carry their socket. Those of a socket that connect has already
            // replaced are dropped, so its late close does not clear or mark closed the new one.
            if (message.obj instanceof WebSocket && webSocket != null && message.obj != webSocket) {
                return true;
            }
            switch (event) {
                case STATE_CONNECTING:
                    state = STATE_CONNECTING;
                    if (null != listener) {
                        listener.onConnecting();
                    }
                    return true;
                case STATE_CONNECTED:
                    state = STATE_CONNECTED;
                    if (null != listener) {
                        listener.onConnected();
                    }
                    return true;
                case STATE_CLOSING:
                    state = STATE_CLOSING;
                    if (null != listener) {
                        listener.onClosing();
                    }
                    return true;
                case STATE_CLOSED:
                    // Closed and failed both clear the stored socket so a later open can start a
                    // new one; closing keeps it.
                    state = STATE_CLOSED;
                    webSocket = null;
                    if (null != listener) {
                        listener.onClosed();
                    }
                    return true;

                case STATE_FAILED:
                    state = STATE_FAILED;
                    webSocket = null;
                    if (null != listener) {
                        listener.onFailed();
                    }
                    return true;
                // Raw text arrives here only when no MessageHandler was set at the time the text
                // was received.
                case MSG_TEXT:
                    String text = (String) message.obj;
                    if (null != listener) {
                        listener.onMessage(text);
                    }
                    return true;
                case MSG_OBJECT:
                    Object object = message.obj;
                    if (null != listener) {
                        listener.onDispatchMessage(object);
                    }
                    return true;
            }
            // Unknown codes return false so the Handler treats the message as unhandled.
            return false;
        }
    }
}
