/*
 * Singleton front for one app-market plugin, created lazily by reflection from a class name in
 * manifest meta-data and then reused. Almost every method forwards to that plugin. The first call
 * of any of them triggers loading, and a class that cannot be found or built fails with
 * IllegalStateException. payWebObserver adds a page handler that routes a page's thirdPay request
 * into the plugin's pay method.
 */
package com.torritor.sy.sdk.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.register.ToJson;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.splash.SplashFinish;
import com.torritor.sy.sdk.core.listener.InitCallback;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.plugin.am.AbstractAppMarketFactory;
import com.torritor.sy.sdk.core.plugin.am.AmExitAppCallback;
import com.torritor.sy.sdk.core.plugin.am.AppMarketLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayResultListener;
import com.torritor.sy.sdk.core.web.SDKWebView;

/**
 * The game's door to the app-market plugin named by the meta-data SY_APP_MARKET_PLUGIN.
 */
public class AppMarket {

    public static final String PLUGIN_META_DATA = "SY_APP_MARKET_PLUGIN";

    private static final AppMarket INSTANCE = new AppMarket();

    private AbstractAppMarketFactory plugin;

    public static AppMarket singleInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent first calls create only one plugin. The meta-data must name an
     * AbstractAppMarketFactory subclass with an accessible no-argument constructor.
     */
    private synchronized AbstractAppMarketFactory plugin() {
        if (plugin == null) {
            try {
                String name = SyGlobalUtils.syUtil().activity().getMetaData(PLUGIN_META_DATA);
                plugin = (AbstractAppMarketFactory) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // Only reflective failures are wrapped; a class of the wrong type fails at the
                // cast instead.
                throw new IllegalStateException("app-market plugin not found", e);
            }
        }
        return plugin;
    }

    /** Called from the game's Application.onCreate. */
    public void initApplication(Application application) {
        // The utility library is set up before the plugin's own initApplication runs.
        Utils.init(application);
        plugin().initApplication(application);
    }

    public void init(Activity activity, InitCallback initCallback) {
        plugin().init(activity, initCallback);
    }

    public boolean showSplashView(Activity activity, SplashFinish splashFinish) {
        return plugin().showSplashView(activity, splashFinish);
    }

    public boolean login(Activity activity, LoginType loginType, AppMarketLoginCallback callback) {
        // The callback is stored on the plugin before login, so the plugin's getLoginCallback
        // returns it even for results that arrive after this call returns.
        plugin().setLoginCallback(callback);
        return plugin().login(activity, loginType, callback);
    }

    public void logout(boolean isSwitchAccount) {
        plugin().logout(isSwitchAccount);
    }

    public boolean exitApp(Activity activity, AmExitAppCallback callback) {
        return plugin().exitApp(activity, callback);
    }

    public void reportedData(Report reportType, RoleMessage msg) {
        plugin().reportedData(reportType, msg);
    }

    public void switchAccountYes() {
        plugin().switchAccountYes();
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        plugin().setLogoutCallback(logoutCallback);
    }

    public String thirdAppId(Context context) {
        return plugin().thirdAppId(context);
    }

    /**
     * SyConfig.webUrl calls this for every page url, so building the url map loads the plugin.
     */
    public String getDefaultUrlParam() {
        return plugin().getDefaultUrlParam();
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        plugin().onCreate(activity, savedInstanceState);
    }

    public void onRestart(Activity activity) {
        plugin().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        plugin().onDestroy(activity);
    }

    /** The pay page's handler for an app-market payment. */
    public Object payWebObserver(Fragment fragment, SDKWebView webView, ThirdPayResultListener listener) {
        // An anonymous object is enough here. SyWeb.register finds its SyHandler method by
        // reflection and makes it accessible, and the @ToJson parameter receives the page's JSON
        // parsed into ThirdPayInfo.
        return new Object() {
            @SyHandler("thirdPay")
            public void thirdPay(@ToJson ThirdPayInfo thirdPayInfo) {
                // Runs on the WebView's bridge thread. getActivity() is read at call time, so it
                // is null if the fragment has been detached by then.
                plugin().pay(fragment.getActivity(), thirdPayInfo, listener);
            }
        };
    }

    /**
     * Activity and permission results from the hosting activity are passed on to the plugin
     * unchanged.
     */
    public void onWebActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        plugin().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onWebRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        plugin().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
