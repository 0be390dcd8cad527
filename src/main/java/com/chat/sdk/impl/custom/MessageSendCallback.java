package com.chat.sdk.impl.custom;

import com.chat.sdk.impl.api.SendResultCallback;

/**
 * The name the chat code uses for {@link SendResultCallback}: onSendMessageSuccess and
 * onSendError are declared there.
 */
public interface MessageSendCallback extends SendResultCallback {
}
