/*
 * A WebChromeClient with no overrides, so it keeps the default behaviour.
 */
package com.torritor.sy.sdk.core.web.pay;

import android.webkit.WebChromeClient;

import com.torritor.sy.sdk.core.web.SDKWebView;

public class SyPayWebChromeClient extends WebChromeClient {

    public SyPayWebChromeClient(SDKWebView webView) {
    }
}
