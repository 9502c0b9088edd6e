/*
 * Decides, for each navigation, whether the pay page's WebView loads a link itself or hands it to
 * another app.
 */
package com.torritor.sy.sdk.core.web.pay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.WebFragment;

/**
 * Keeps http(s) links in the pay page and opens any other link, such as a pay app's, by ACTION_VIEW.
 */
public class SyPayWebViewClient extends WebViewClient {

    public SyPayWebViewClient(SDKWebView webView, WebFragment.CallApi callApi) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        // The comparison is exact, so only lower-case http and https stay in the page; a null
        // scheme goes to ACTION_VIEW.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
        } catch (ActivityNotFoundException e) {
            Log.w("sy-web-view", "no app for " + request.getUrl());
        }
        // Returns true even when no app took the link, so the WebView never tries to load a
        // non-web scheme.
        return true;
    }
}
