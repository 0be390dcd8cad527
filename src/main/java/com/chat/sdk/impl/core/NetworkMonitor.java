package com.chat.sdk.impl.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches CONNECTIVITY_ACTION broadcasts while monitoring and tells its listeners the type of the
 * connected network, or -1 when none is connected. Needs the ACCESS_NETWORK_STATE permission.
 */
public class NetworkMonitor {

    private final Context context;

    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    private boolean monitoring;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered on registering reports the current state, not a
            // change; acting on it would retry a failed connection at once, again and again.
            if (isInitialStickyBroadcast()) {
                return;
            }
            int type = getConnectedType();
            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkChanged(type);
            }
        }
    };

    public NetworkMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addNetworkChangeListener(NetworkChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNetworkChangeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isMonitoring() {
        return monitoring;
    }

    public synchronized void startMonitoring() {
        if (!monitoring) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            monitoring = true;
        }
    }

    public synchronized void stopMonitoring() {
        if (monitoring) {
            context.unregisterReceiver(receiver);
            monitoring = false;
        }
    }

    public boolean isNetworkAvailable() {
        return getConnectedType() >= 0;
    }

    private int getConnectedType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
