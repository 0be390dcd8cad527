package com.chat.sdk.impl.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onDoingAtTime on the main thread every interval, from one interval after start until stop
 * or destroy.
 */
public abstract class IntervalTimer {

    /**
     * Interval of the no-argument constructor, used by WebSocketManager for its reconnect tick.
     */
    private static final long DEFAULT_INTERVAL = 5 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final long interval;

    private volatile boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Scheduled before the work, so a stop inside onDoingAtTime removes it again.
            handler.postDelayed(this, interval);
            onDoingAtTime();
        }
    };

    public IntervalTimer() {
        this(DEFAULT_INTERVAL);
    }

    public IntervalTimer(long interval) {
        this.interval = interval;
    }

    protected abstract void onDoingAtTime();

    /**
     * Starts ticking again from now; a timer already running is restarted.
     */
    public void start() {
        handler.removeCallbacks(tick);
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Stops the timer and drops everything it has posted. A later start works again.
     */
    public void destroy() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }
}
