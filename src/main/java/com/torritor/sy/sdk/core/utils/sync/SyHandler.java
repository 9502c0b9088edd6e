/*
 * Holds one shared Handler bound to the main looper, for posting work to the UI thread.
 */
package com.torritor.sy.sdk.core.utils.sync;

import android.os.Handler;
import android.os.Looper;

public final class SyHandler {

    private static final Handler UI = new Handler(Looper.getMainLooper());

    private SyHandler() {
    }

    public static Handler getUi() {
        return UI;
    }
}
