/*
 * Holds session state shared across SDK flows: the one-key-login auth code, the game's login
 * callback and the orders created in this process. Orders are kept by order number so later
 * pay-success and report calls can find them. Calls with unknown numbers are ignored.
 */
package com.torritor.sy.sdk.core;

import android.app.Activity;

import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.fun.auth.LoginCallback;
import com.torritor.sy.sdk.core.fun.box.BoxType;
import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;
import com.torritor.sy.sdk.core.web.pay.entity.OrderInfo;
import com.torritor.sy.sdk.core.web.pay.entity.PayFinishInfo;
import com.torritor.sy.sdk.plugin.propocol.view.ProtocolWebActivity;
import com.torritor.sy.sdk.wx.BuildConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyEvent {

    /**
     * Entries are never removed, so every created order stays for the life of the process.
     */
    private final Map<String, OrderInfo> orders = new ConcurrentHashMap<>();
    private String oneKeyLoginAuth;
    private LoginCallback loginCallback;

    public BoxType getBoxType() {
        return BoxType.SY_BOX;
    }

    public void saveOneKeyLoginAuth(String authCode) {
        oneKeyLoginAuth = authCode;
    }

    public String getOneKeyLoginAuth() {
        return oneKeyLoginAuth;
    }

    /** The game's callback for logins the SDK starts itself. */
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void privateLogin(LoginActivityBean bean) {
        // Opens the login page on the current valid activity with the callback set earlier. If
        // setLoginCallback was never called, null is passed on.
        LoginRegisterActivity.login(SyGlobalUtils.syUtil().activity().getCurrentValidActivity(), bean, loginCallback);
    }

    public void createOrder(OrderInfo orderInfo) {
        // A second order with the same number replaces the first.
        orders.put(orderInfo.getOrderSn(), orderInfo);
    }

    public void paySuccessOrder(String orderSn) {
        OrderInfo order = orders.get(orderSn);
        if (order != null) {
            order.setPaid(true);
        }
    }

    public void sendOrderPayFinishUploadReport(String orderSn) {
        OrderInfo order = orders.get(orderSn);
        if (order != null) {
            // Fire-and-forget: the order is posted as JSON to LOG_SERVER on a background thread,
            // whether or not it was marked paid.
            SyGlobalUtils.syUtil().postJson(BuildConfig.HOST_CONFIG.get("LOG_SERVER"), order);
        }
    }

    public void vipShowPopup(Activity activity, PayFinishInfo payFinishInfo) {
        // The url is null when VIP_WINDOW has no configured suffix.
        ProtocolWebActivity.skip(activity, SyGlobalUtils.config().webUrl().get(URLType.VIP_WINDOW));
    }
}
