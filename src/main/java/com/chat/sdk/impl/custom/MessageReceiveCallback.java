package com.chat.sdk.impl.custom;

import com.chat.sdk.impl.api.ChatMessageReceiver;

/**
 * The name the chat code uses for {@link ChatMessageReceiver}: onReceive(MyMessageResult) is
 * declared there.
 */
public interface MessageReceiveCallback extends ChatMessageReceiver {
}
