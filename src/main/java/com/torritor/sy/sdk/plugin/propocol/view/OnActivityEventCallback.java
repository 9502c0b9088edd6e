/*
 * Lets the guidance screen ask its activity to show the tip or to accept the protocol.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

public interface OnActivityEventCallback {
    void replaceToTip();

    void agreeProtocol();
}
