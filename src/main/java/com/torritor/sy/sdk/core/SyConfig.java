/*
 * Reads the SDK's settings from the build config and manifest meta-data. It builds each page url
 * from the server host, a per-type suffix and the app-market plugin's parameter.
 */
package com.torritor.sy.sdk.core;

import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.wx.BuildConfig;

import java.util.EnumMap;
import java.util.Map;

public class SyConfig {

    private boolean wechatLogin;

    /** The SDK pages: SY_SERVER + the type's suffix + the app-market plugin's url param. */
    public Map<URLType, String> webUrl() {
        String host = server();
        Map<URLType, String> urls = new EnumMap<>(URLType.class);
        for (URLType type : URLType.values()) {
            // Types with no suffix in the build config are left out, so webUrl().get can return
            // null. The plugin parameter is fetched for each type, so the first call loads the
            // plugin.
            String suffix = BuildConfig.DEFAULT_URL_SUFFIX.get(type.name());
            if (suffix != null) {
                urls.put(type, host + suffix + AppMarket.singleInstance().getDefaultUrlParam());
            }
        }
        return urls;
    }

    /** SY_SERVER without its trailing slash. */
    public String server() {
        // Strips one or more trailing slashes: "host//" becomes "host", and each suffix is then
        // appended directly.
        return BuildConfig.HOST_CONFIG.get("SY_SERVER").replaceAll("/+$", "");
    }

    /** Meta-data SY_FULL_SCREEN "true" shows the SDK pages full screen. */
    public boolean isFullScreen() {
        return "true".equals(SyGlobalUtils.syUtil().activity().getMetaData("SY_FULL_SCREEN"));
    }

    public void setWechatLogin(boolean wechatLogin) {
        this.wechatLogin = wechatLogin;
    }

    public String appKey() {
        return SyGlobalUtils.syUtil().activity().getMetaData("SY_APP_KEY");
    }
}
