/*
 * Subclasses supply the url and may prepare extra call proxies in loadBefore. onCreateView then
 * registers the fragment's own @SyHandler methods and loads the page. onDestroyView destroys the
 * view, which also takes it out of the live set.
 */
package com.torritor.sy.sdk.core.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.proxy.SyCallHandler;
import com.torritor.sy.sdk.core.base.BaseFragment;

/**
 * An SDK page: an SDKWebView whose handlers are this fragment's.
 */
public abstract class WebFragment extends BaseFragment {

    protected SDKWebView webView;
    protected CallApi callApi;

    public interface CallApi {
        @SyCallHandler("closeOrderFrame")
        void closeOrderFrame(String close);
    }

    protected abstract String webUrl();

    /** Runs before the page's handlers are registered and the url loads. */
    protected void loadBefore(SDKWebView webView, CallApi callApi) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new SDKWebView(requireContext());
        // Made before loadBefore so a subclass gets a ready proxy for calling closeOrderFrame on
        // the page.
        callApi = webView.create(CallApi.class);
        loadBefore(webView, callApi);
        // Handlers are registered before the url loads, so the page can call them as soon as its
        // script runs.
        webView.register(this);
        webView.loadUrl(webUrl());
        return webView;
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }

    public void setResult(int resultCode) {
        requireActivity().setResult(resultCode);
    }

    public void finish() {
        requireActivity().finish();
    }

    @SyHandler("close")
    protected void closeListener() {
        finish();
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the page history first; false means there was no history and the
        // press is not consumed here.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
