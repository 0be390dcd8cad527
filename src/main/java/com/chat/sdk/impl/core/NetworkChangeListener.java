package com.chat.sdk.impl.core;

/**
 * Told by NetworkMonitor when connectivity changes.
 */
public interface NetworkChangeListener {

    /**
     * @param type the ConnectivityManager type of the connected network (0 or more), or -1 when
     *             there is none
     */
    void onNetworkChanged(int type);
}
