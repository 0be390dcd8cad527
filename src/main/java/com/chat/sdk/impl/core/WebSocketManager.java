/*
 * Keeps one WebSocket connection to a remembered address and reconnects it after drops. It relays
 * each WebSocketClient event to its own listener. On close or failure it starts a network monitor
 * and a periodic timer, both of which try to reopen the socket to the stored address; a new
 * connecting event stops them again. The stored url doubles as the intent to stay connected:
 * disconnect clears it first, so the close that follows starts no reconnect work.
 */
package com.chat.sdk.impl.core;

import android.content.Context;
import android.text.TextUtils;

import com.chat.sdk.impl.core.WebSocketClient.WebSocketListener;

public class WebSocketManager implements WebSocketClient.WebSocketListener, NetworkChangeListener {

    private static final String TAG = WebSocketManager.class.getName();
    /**
     * Non-null means a connection is wanted; reconnect paths read it, and volatile lets other
     * threads see connect and disconnect updates.
     */
    private volatile String url;

    final Context appContext;
    final WebSocketClient client;
    WebSocketListener listener;

    NetworkMonitor networkMonitor;

    IntervalTimer heartbeatTask;


    public WebSocketManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.client = new OkHttpWebSocketClient();
        this.client.setListener(this);
    }

    public WebSocketManager(Context context, WebSocketListener listener) {

        this.appContext = context.getApplicationContext();
        this.client = new OkHttpWebSocketClient();
        this.client.setListener(this);
        this.listener = listener;
    }

    /**
     * Stops and detaches both reconnect sources; only close calls it.
     */
    private void release() {
        if (networkMonitor != null) {
            networkMonitor.removeNetworkChangeListener(this);
            if (networkMonitor.isMonitoring()) {
                networkMonitor.stopMonitoring();
            }
            networkMonitor = null;
        }
        if (heartbeatTask != null) {
            heartbeatTask.destroy();
        }

    }

    private NetworkMonitor getNetworkMonitor() {
        if (this.networkMonitor == null) {
            networkMonitor = new NetworkMonitor(appContext);
            networkMonitor.addNetworkChangeListener(this);
        }
        return this.networkMonitor;
    }

    private IntervalTimer getHeartbeatTask() {
        if (heartbeatTask == null) {
            heartbeatTask = new IntervalTimer() {

                private boolean reconnectIfNetworkAvailable() {
                    //网络可用时立即重新连接
                    if (networkMonitor != null && networkMonitor.isMonitoring()) {
                        if (networkMonitor.isNetworkAvailable()) {
                            // Goes through the synchronized connect; with an unchanged url and a
                            // failed state it reopens the socket on the client.
                            connect(url);
                            return true;
                        }
                    }
                    return false;

                }

                @Override
                protected void onDoingAtTime() {
                    // Each tick retries only a failed connection, and only while the monitor runs
                    // and reports a network; closed or closing states are not retried here.
                    if (url != null && client != null) {
                        if (client.getState() == WebSocketClient.STATE_FAILED) {
                            //尝试重连
                            reconnectIfNetworkAvailable();
                        }

                    }
                }
            };
        }
        return this.heartbeatTask;
    }

    private void scheduleReconnect() {
        // Without an address there is nothing to reconnect to, so after disconnect no monitor or
        // timer is started.
        if (this.url != null) {

            getNetworkMonitor().startMonitoring();
            getHeartbeatTask().start();

        }
    }

    private void cancelReconnect() {
        if (networkMonitor != null) {
            networkMonitor.stopMonitoring();
        }
        if (heartbeatTask != null) {
            heartbeatTask.stop();
        }
    }

    void disconnect() {
        // Cleared before close so the onClosed that the client reports next finds no address and
        // schedules nothing.
        this.url = null;
        if (client != null) {
            client.close();
        }
    }

    public int getState() {
        return client.getState();
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public void onClosed() {
        if (listener != null) {
            listener.onClosed();
        }
        // 启动重连任务
        scheduleReconnect();
    }

    @Override
    public void onClosing() {
        if (listener != null) {
            listener.onClosing();
        }
    }

    @Override
    public void onConnected() {
        if (listener != null) {
            listener.onConnected();
        }
    }

    /**
     * Any new attempt, whether manual or from a reconnect path, stops the monitor and timer until
     * the connection closes or fails again.
     */
    @Override
    public void onConnecting() {
        if (listener != null) {
            listener.onConnecting();
        }
        // 取消重新连接
        cancelReconnect();
    }

    @Override
    public void onDispatchMessage(Object message) {
        String log = "onDispatchMessage:" + message;
        if (listener != null) {
            listener.onDispatchMessage(message);
        }
    }

    @Override
    public void onFailed() {
        if (listener != null) {
            listener.onFailed();
        }
        // 启动重连任务
        scheduleReconnect();
    }

    @Override
    public void onMessage(String message) {
        String log = "onMessage:" + message;

        if (listener != null) {
            listener.onMessage(message);
        }
    }


    public synchronized void connect(String url) {
        // Same address: the socket is reopened only when the client is failed, closing or closed,
        // and a connecting or connected socket is left alone. In the closing state the client
        // still holds its socket, so client.open returns false and nothing is started.
        if (this.url != null && this.url.equals(url)) {
            String log = "invoke connect,url not changed,url:" + url;
            //未變化的url
            int state = client.getState();
            if (state == WebSocketClient.STATE_FAILED
                    || state == WebSocketClient.STATE_CLOSING
                    || state == WebSocketClient.STATE_CLOSED) {
                String reconnectLog = "url not changed,but disconnected,start connecting....url:" + url;
                client.open(url);
                this.url = url;
            }
        } else {

            // A new address replaces the old socket. Null or empty input is ignored and the
            // previous address stays stored; for example, connect(null) after connect(a) leaves a
            // in place.
            if (!TextUtils.isEmpty(url)) {//url非空，开始建立连接
                String log = "url changed,start connecting....url:" + url;
                client.connect(url);
                this.url = url;
            }
        }
    }

    public boolean send(String text) {
        return client.send(text);
    }

    public synchronized void close() {
        // disconnect runs first so the url is null before release tears down the reconnect
        // sources.
        disconnect();

        release();
    }

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    public void setMessageHandler(WebSocketClient.MessageHandler messageHandler) {
        this.client.setMessageHandler(messageHandler);
    }

    @Override
    public void onNetworkChanged(int type) {
        String log = "network changed:" + type;
        // Negative types mean no network. On a usable network the socket is reopened directly on
        // the client, bypassing the address check in connect.
        if (type >= 0) {//网络连接可用
            if (this.url != null && this.client != null) {
                int state = this.client.getState();
                if (state == WebSocketClient.STATE_FAILED
                        || state == WebSocketClient.STATE_CLOSING
                        || state == WebSocketClient.STATE_CLOSED) {
                    //尝试重新连接服务器
                    this.client.open(this.url);
                }
            }
        }
    }
}
