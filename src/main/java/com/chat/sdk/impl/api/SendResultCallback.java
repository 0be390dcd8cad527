/*
 * Reports whether sending a MyMessageResult succeeded or failed, passing the message back.
 */
package com.chat.sdk.impl.api;

import com.chat.sdk.impl.custom.MyMessageResult;

public interface SendResultCallback {
    void onSendMessageSuccess(MyMessageResult result);

    void onSendError(MyMessageResult result);


}
