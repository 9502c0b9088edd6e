/*
 * Called when the plugin reports that its init has finished.
 */
package com.torritor.sy.sdk.core.listener;

public interface InitCallback {
    void initFinish();
}
