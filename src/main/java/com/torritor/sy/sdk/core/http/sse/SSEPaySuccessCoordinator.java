/*
 * Keeps one reader thread alive while any payment target is registered and routes pushed order
 * numbers to the resumed target. A target must be registered before resuming counts, and pausing
 * or unregistering clears the resumed slot. All state is guarded by the instance lock. The reader
 * compares itself with the current reader field, so a replaced or stopped thread exits on its own.
 */
package com.torritor.sy.sdk.core.http.sse;

import android.util.Log;

import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.wx.BuildConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the pay-success event stream (IM_SERVER) while a target is registered, and hands each
 * pushed order number ("data: orderSn") to the resumed target on the UI thread.
 */
public final class SSEPaySuccessCoordinator {

    private static final String TAG = "sy-sse";
    private static final SSEPaySuccessCoordinator INSTANCE = new SSEPaySuccessCoordinator();

    /**
     * Insertion-ordered and free of duplicates. It decides whether a resume counts and when the
     * reader must stop.
     */
    private final Set<PaymentTarget> targets = new LinkedHashSet<>();
    private PaymentTarget resumed;
    private Thread reader;

    public interface PaymentTarget {
        void checkOrderState(String orderSn);

        String name();
    }

    public static SSEPaySuccessCoordinator getInstance() {
        return INSTANCE;
    }

    public synchronized void registerTarget(PaymentTarget target) {
        targets.add(target);
        // Only the first target starts a thread; later targets join the running stream.
        if (reader == null) {
            reader = new Thread(this::read, TAG);
            reader.start();
        }
    }

    public synchronized void unregisterTarget(PaymentTarget target) {
        targets.remove(target);
        onTargetPaused(target);
        // Interrupting only ends the 3 s sleep. A blocked read continues until its next line or
        // timeout, and then the current() check ends the loop.
        if (targets.isEmpty() && reader != null) {
            reader.interrupt();
            reader = null;
        }
    }

    public synchronized void onTargetResumed(PaymentTarget target) {
        // Resuming an unregistered target is ignored, so registerTarget must come first.
        if (targets.contains(target)) {
            resumed = target;
        }
    }

    public synchronized void onTargetPaused(PaymentTarget target) {
        if (resumed == target) {
            resumed = null;
        }
    }

    private synchronized void deliver(String orderSn) {
        // Orders pushed while no target is resumed are dropped, not queued.
        if (resumed != null) {
            Log.d(TAG, "pay success pushed to " + resumed.name());
            resumed.checkOrderState(orderSn);
        }
    }

    private synchronized boolean current(Thread thread) {
        return reader == thread;
    }

    /** Reconnects 3 s after the stream ends; stops at the first line read after the last target left. */
    private void read() {
        Thread self = Thread.currentThread();
        while (current(self)) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.HOST_CONFIG.get("IM_SERVER")).openConnection();
                c.setRequestProperty("Accept", "text/event-stream");
                // 60 s without data makes readLine throw; the catch logs it and the loop
                // reconnects.
                c.setReadTimeout(60000);
                try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null && current(self); ) {
                        if (line.startsWith("data:")) {
                            String orderSn = line.substring("data:".length()).trim();
                            // The line "data: A1" yields "A1". The post makes checkOrderState run
                            // on the UI thread, and the resumed target is chosen when the post
                            // runs, not when the line arrived.
                            SyHandler.getUi().post(() -> deliver(orderSn));
                        }
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "stream closed: " + e);
            }
            try {
                // Reached after the stream ends or fails. An interrupt during the wait returns at
                // once.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
