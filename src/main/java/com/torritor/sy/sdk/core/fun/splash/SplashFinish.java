/*
 * Called when a splash view shown by the plugin is done.
 */
package com.torritor.sy.sdk.core.fun.splash;

public interface SplashFinish {
    void finish();
}
