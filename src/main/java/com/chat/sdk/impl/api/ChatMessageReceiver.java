/*
 * Callback contract that hands one received MyMessageResult to a listener.
 */
package com.chat.sdk.impl.api;

import com.chat.sdk.impl.custom.MyMessageResult;

public interface ChatMessageReceiver {

    public void onReceive(MyMessageResult message);
}
