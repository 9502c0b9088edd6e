/*
 * Tracks every constructed SDK web view in a weak set until destroy, so an event can reach all
 * open pages at once. Proxy creation and handler registration go straight to the view's own SyWeb
 * bridge.
 */
package com.torritor.sy.sdk.core.web;

import android.content.Context;
import android.webkit.WebView;

import com.torritor.lib.jsbridge.proxy.SyWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A WebView with the SDK's bridge.
 */
public class SDKWebView extends WebView {

    /**
     * Weak keys let a view that is collected without a destroy call drop out of the set by itself.
     */
    private static final Set<SDKWebView> LIVE = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private final SyWeb syWeb;

    public SDKWebView(Context context) {
        super(context);
        syWeb = new SyWeb(this);
        LIVE.add(this);
    }

    /** The SDK web views not yet destroyed. */
    public static List<SDKWebView> live() {
        synchronized (LIVE) {
            // The copy is taken under the set's lock, so callers iterate a snapshot while views
            // are added or destroyed.
            return new ArrayList<>(LIVE);
        }
    }

    public <T> T create(Class<T> api) {
        return syWeb.create(api);
    }

    public void register(Object handlers) {
        syWeb.register(handlers);
    }

    @Override
    public void destroy() {
        LIVE.remove(this);
        super.destroy();
    }
}
