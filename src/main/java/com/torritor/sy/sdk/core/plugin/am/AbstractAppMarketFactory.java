/*
 * Base class that every app-market plugin extends; AppMarket loads one subclass and forwards the
 * game's calls to it. Subclasses implement init, login, pay and the other abstract steps. The
 * lifecycle, logout-callback and result hooks default to doing nothing. The class also gives
 * plugins the SDK's shared activity utility and config, and keeps the login callback that
 * AppMarket sets before each login.
 */
package com.torritor.sy.sdk.core.plugin.am;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torritor.sy.sdk.core.SyConfig;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.splash.SplashFinish;
import com.torritor.sy.sdk.core.listener.InitCallback;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.utils.activity.ActivityUtil;

import java.util.HashMap;

/**
 * An app market's plugin; AppMarket creates it from the meta-data SY_APP_MARKET_PLUGIN.
 */
public abstract class AbstractAppMarketFactory {

    /**
     * Set by AppMarket.login just before the plugin's login runs, so asynchronous results can
     * still reach it. It is null until the first login.
     */
    private AppMarketLoginCallback loginCallback;

    public abstract void init(Activity activity, InitCallback initCallback);

    public abstract boolean showSplashView(Activity activity, SplashFinish splashFinish);

    public abstract void initApplication(Application application);

    public abstract String thirdAppId(Context context);

    public abstract boolean login(Activity activity, LoginType loginType, AppMarketLoginCallback appMarketLoginCallback);

    public abstract void logout(boolean isSwitchAccount);

    public abstract void pay(Activity activity, ThirdPayInfo thirdPayInfo, ThirdPayResultListener thirdPayResultListener);

    public abstract boolean exitApp(Activity activity, AmExitAppCallback amExitAppCallback);

    public abstract void reportedData(Report reportType, RoleMessage msg);

    public abstract void reportGameBehaviorEvent(HashMap<String, Object> hashMap);

    /** Appended to the SDK's page urls. */
    public abstract String getDefaultUrlParam();

    /**
     * Default no-ops. AppMarket calls these hooks regardless, so subclasses override only the ones
     * their market needs.
     */
    public void setLogoutCallback(LogoutCallback logoutCallback) {
    }

    public void onCreate(Activity owner, Bundle savedInstanceState) {
    }

    public void onRestart(Activity owner) {
    }

    public void onDestroy(Activity owner) {
    }

    public void switchAccountYes() {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Shortcuts to the SDK's shared singletons, so subclasses do not need to reach SyGlobalUtils
     * themselves.
     */
    public ActivityUtil activity() {
        return SyGlobalUtils.syUtil().activity();
    }

    public SyConfig base() {
        return SyGlobalUtils.config();
    }

    public AppMarketLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(AppMarketLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
