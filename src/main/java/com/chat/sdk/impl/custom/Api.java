package com.chat.sdk.impl.custom;

/**
 * The chat calls that ChatService.ChatBinder offers its clients; ChatWebSocketManager does the
 * work behind them.
 */
public interface Api {

    void addMessageReceiveCallback(MessageReceiveCallback callback);

    void removeMessageReceiveCallback(MessageReceiveCallback callback);

    /**
     * Opens the socket at the server url with userId appended as its last path segment.
     */
    void connect(String userId);

    /**
     * Closes the socket and stops heartbeat and reconnection.
     */
    void destroy();

    String getConnectedUserId();

    boolean isConnected();

    /**
     * The callback hears of success when the server echoes the message back, and of an error when
     * it cannot be sent or the socket fails first.
     */
    void sendMessage(MyMessageResult message, MessageSendCallback sendCallback);

    /**
     * Messages from others in this order are acknowledged with a read copy. Null turns it off.
     */
    void setDispatchOrderId(String orderId);
}
