/*
 * Reports device traits read from android.os.Build.
 */
package com.torritor.sy.sdk.core.utils;

import android.os.Build;

import java.util.Locale;

public final class AndroidInfoUtil {

    private AndroidInfoUtil() {
    }

    /** A cloud phone names itself in its model. */
    public static boolean isCloudDevice() {
        // Lower-casing with Locale.ROOT matches any case, so a model named Cloud Phone counts.
        return Build.MODEL.toLowerCase(Locale.ROOT).contains("cloud");
    }
}
