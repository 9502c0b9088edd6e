/*
 * Singleton that posts pay-order info as JSON to SY_BEHAVIOR_SERVER on a background thread and
 * returns no result to the caller.
 */
package com.torritor.sy.sdk.core.plugin;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.plugin.cps.CpsPayOrdersInfo;
import com.torritor.sy.sdk.wx.BuildConfig;

public class Cps {

    private static final Cps INSTANCE = new Cps();

    public static Cps singleInstance() {
        return INSTANCE;
    }

    public void payOrders(CpsPayOrdersInfo info) {
        SyGlobalUtils.syUtil().postJson(BuildConfig.HOST_CONFIG.get("SY_BEHAVIOR_SERVER"), info);
    }
}
