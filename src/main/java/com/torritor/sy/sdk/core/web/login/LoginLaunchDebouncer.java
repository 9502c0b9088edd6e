/*
 * Gates login-page launches: tryStart refuses while a page is alive, while a launch is pending and
 * younger than the pending timeout, or within the debounce interval of the last start. The
 * lifecycle callbacks count pages and clear the pending flag, and they reset the start time once
 * no page is alive so the next tryStart passes at once.
 */
package com.torritor.sy.sdk.core.web.login;

final class LoginLaunchDebouncer {

    private final long debounceMillis;
    private final long launchPendingTimeoutMillis;

    private int aliveCount;
    private boolean launchPending;
    private long lastStartMillis = Long.MIN_VALUE;

    LoginLaunchDebouncer(long debounceMillis, long launchPendingTimeoutMillis) {
        this.debounceMillis = debounceMillis;
        this.launchPendingTimeoutMillis = launchPendingTimeoutMillis;
    }

    synchronized boolean tryStart(long nowMillis) {
        if (aliveCount > 0) {
            return false;
        }
        if (launchPending && nowMillis - lastStartMillis < launchPendingTimeoutMillis) {
            return false;
        }
        // The MIN_VALUE guard matters: now minus Long.MIN_VALUE overflows to a negative number,
        // which is always under the interval and would block every start.
        if (lastStartMillis != Long.MIN_VALUE && nowMillis - lastStartMillis < debounceMillis) {
            return false;
        }
        launchPending = true;
        lastStartMillis = nowMillis;
        return true;
    }

    synchronized void onCreated() {
        aliveCount++;
        launchPending = false;
    }

    synchronized void onDestroyed() {
        if (aliveCount > 0) {
            aliveCount--;
        }
        launchPending = false;
        if (aliveCount == 0) {
            lastStartMillis = Long.MIN_VALUE;
        }
    }

    synchronized void onFinishing() {
        aliveCount = 0;
        launchPending = false;
        lastStartMillis = Long.MIN_VALUE;
    }

    synchronized void onStartFailed() {
        launchPending = false;
    }
}
