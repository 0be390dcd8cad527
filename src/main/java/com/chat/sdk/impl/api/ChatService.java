/*
 * Android service that owns the chat connection and exposes it to in-process clients through a
 * local Binder. The first bind reads the server address from the bind Intent and builds a
 * ChatBinder, whose methods each forward to one ChatWebSocketManager. Unbinding drops that binder,
 * so the next bind creates a fresh one. The service registers itself as a receive callback for as
 * long as its binder exists.
 */
package com.chat.sdk.impl.api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.chat.sdk.impl.custom.Api;
import com.chat.sdk.impl.custom.ChatWebSocketManager;
import com.chat.sdk.impl.custom.MessageReceiveCallback;
import com.chat.sdk.impl.custom.MessageSendCallback;
import com.chat.sdk.impl.custom.MyMessageResult;

public class ChatService extends Service implements MessageReceiveCallback {


    /**
     * Intent extra key that carries the WebSocket server address; ChatServiceManager sets it when
     * binding.
     */
    static final String BIND_PARAMS_EXTRA = "bind_params_server";

    ChatBinder binder;

    public ChatService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the first bind after creation or after onUnbind builds a binder; later binds reuse
        // it and ignore any new address in the Intent.
        if (this.binder == null) {
            String url = intent.getStringExtra(BIND_PARAMS_EXTRA);
            binder = new ChatBinder(getApplicationContext(), url);
            binder.addMessageReceiveCallback(this);
        }
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Detaches this service from the manager before the binder is discarded, so the next
        // onBind starts with a new binder and manager.
        if (this.binder != null) {
            this.binder.removeMessageReceiveCallback(this);
            this.binder = null;
        }
        return super.onUnbind(intent);
    }

    /**
     * Returned directly from onBind, so a client in the same process can cast the IBinder to Api
     * or ServiceControl, as ChatServiceManager does.
     */
    public class ChatBinder extends Binder implements Api, ServiceControl {


        ChatWebSocketManager manager;

        public ChatBinder(Context context, String wsSeverUrl) {
            manager = new ChatWebSocketManager(context, wsSeverUrl);
        }


        @Override
        public void start() {

        }

        @Override
        public void stop() {

        }

        @Override
        public void addMessageReceiveCallback(MessageReceiveCallback callback) {
            manager.addMessageReceiveCallback(callback);
        }

        @Override
        public void connect(String url) {
            manager.connect(url);
        }

        @Override
        public void destroy() {
            manager.destroy();
        }

        @Override
        public String getConnectedUserId() {
            return manager.getConnectedUserId();
        }

        @Override
        public boolean isConnected() {
            return manager.isConnected();
        }

        @Override
        public void removeMessageReceiveCallback(MessageReceiveCallback callback) {
            manager.removeMessageReceiveCallback(callback);
        }

        @Override
        public void sendMessage(MyMessageResult message, MessageSendCallback sendCallback) {
            manager.sendMessage(message, sendCallback);
        }

        @Override
        public void setDispatchOrderId(String orderId) {
            manager.setDispatchOrderId(orderId);
        }
    }

    @Override
    public void onReceive(MyMessageResult message) {

    }
}
