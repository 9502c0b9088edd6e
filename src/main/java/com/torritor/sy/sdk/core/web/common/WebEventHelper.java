/*
 * Broadcasts an SDK event to every open SDK page by calling its syWebEvent handler.
 */
package com.torritor.sy.sdk.core.web.common;

import com.torritor.lib.jsbridge.proxy.SyCallHandler;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.common.entity.WebEventType;

public final class WebEventHelper {

    interface EventApi {
        @SyCallHandler("syWebEvent")
        void syWebEvent(WebEventType type);
    }

    private WebEventHelper() {
    }

    /** Tells every live SDK page, as syWebEvent("TYPE"). */
    public static void triggerEvent(WebEventType type) {
        for (SDKWebView webView : SDKWebView.live()) {
            // A fresh proxy is made for each view, and live() hands over a snapshot, so views
            // destroyed during the loop do not break it.
            webView.create(EventApi.class).syWebEvent(type);
        }
    }
}
