/*
 * Process-wide entry point that starts and binds ChatService, then forwards calls to the Api
 * object received from the binding. A server address passed to connect is remembered, so connect
 * may be called before the binding completes; onServiceConnected then connects to it. Until the
 * binding is up, and after the service disconnects, calls such as send, callback registration and
 * order-id updates are silently dropped.
 */
package com.chat.sdk.impl.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.chat.sdk.impl.custom.Api;
import com.chat.sdk.impl.custom.MessageReceiveCallback;
import com.chat.sdk.impl.custom.MessageSendCallback;
import com.chat.sdk.impl.custom.MyMessageResult;

public class ChatServiceManager {


    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile ChatServiceManager instance;

    private ServiceControl control;

    private Api api;

    private String url;

    private Context context;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The casts work because ChatService hands back its ChatBinder object itself, which
            // implements both interfaces.
            api = (Api) service;
            control = (ServiceControl) service;
            //已设置连接地址时，立即连接
            if (null != url) {
                api.connect(url);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing api turns later forwarding calls into no-ops until the next
            // onServiceConnected.
            api = null;
        }
    };

    public static ChatServiceManager getInstance() {

        if (instance == null) {
            synchronized (ChatServiceManager.class) {
                if (instance == null) {
                    instance = new ChatServiceManager();
                }
            }

        }

        return instance;
    }


    public void stopService() {
        if (control != null) {
            control.stop();
        }
    }

    public void setDispatchOrderId(String orderId) {
        if (api != null) {

            api.setDispatchOrderId(orderId);
        }

    }

    /**
     * 启动并绑定聊天服务
     *
     * @param serverUrl 要连接的服务器地址
     */
    public void initialize(Context context, String serverUrl) {
        this.context = context.getApplicationContext();
        // Starting the service before binding keeps it alive when all clients unbind; the bind
        // Intent carries the address that ChatService.onBind uses to build its binder.
        context.startService(new Intent(context, ChatService.class));
        Intent intent = new Intent(context, ChatService.class);
        intent.putExtra(ChatService.BIND_PARAMS_EXTRA, serverUrl);//指明要连接的服务器地址
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void removeReceiveCallback(MessageReceiveCallback callback) {
        if (null != api) {
            api.removeMessageReceiveCallback(callback);
        }
    }

    public void startService() {
        if (control != null) {
            control.start();
        }
    }


    public void addReceiveCallback(MessageReceiveCallback callback) {
        if (null != api) {
            api.addMessageReceiveCallback(callback);
        }
    }


    public void connect(String url) {
        // Stored even while unbound so that onServiceConnected can apply it later.
        this.url = url;
        if (null != api) {
            api.connect(this.url);
        }
    }

    public void sendMessage(final MyMessageResult message, MessageSendCallback sendCallback) {

        if (null != api) {

            api.sendMessage(message, sendCallback);

        }
    }

    public void disconnect() {
        // Clearing the address first keeps a later onServiceConnected from reconnecting.
        this.url = null;
        if (null != api) {
            api.destroy();
        }
    }

}
