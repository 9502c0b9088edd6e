/*
 * Adapts the external Api to the host SDK's app-market plugin contract. Host calls for init,
 * splash, login, pay, logout, exit and role reporting become Api calls. The results come back
 * through the HubAction callbacks, which pass them to callbacks saved in fields. Init depends on
 * MuMuSplashActivity: its result drives onInit, which sets isInit and fires the saved InitCallback
 * once. The activity field follows the latest owner through onCreate and onRestart, and Api calls
 * and the restart path both use it. Each saved callback slot holds one value, and the next call of
 * the same kind overwrites it.
 */
package com.torritor.sy.am.vm.mumu.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.pay.PayResult;
import com.torritor.sy.sdk.core.fun.splash.SplashFinish;
import com.torritor.sy.sdk.core.listener.InitCallback;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.plugin.am.AbstractAppMarketFactory;
import com.torritor.sy.sdk.core.plugin.am.AmExitAppCallback;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfoNew;
import com.torritor.sy.sdk.core.plugin.am.AppMarketLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayResultListener;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.GameEventType;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class VmMumuPlugin extends AbstractAppMarketFactory implements HubAction {


    public static final String TAG = "sy-am-vm-mumu";

    /**
     * This is the manifest meta-data key that thirdAppId reads.
     */
    public static final String AM_VM_MUMU_APP_ID = "YOFUN_APP_ID";

    /**
     * Held until the first onInit, then cleared, so initFinish fires at most once per init call.
     */
    private InitCallback initCallback;


    private Activity activity;

    @Override
    public void init(Activity activity, InitCallback initCallback) {
        this.initCallback = initCallback;
        this.activity = activity;
        // Registering here lets the HubAction callbacks below receive Api results for login, pay,
        // logout and quit.
        Api.getInstance().register(this);
        Api.getInstance().setDebugMode(false);
        // Handles either order of calls. If the splash already succeeded, isInit is true and the
        // callback fires right away. Otherwise it waits for showSplashView's result to call
        // onInit.
        if(isInit){
            onInit(0, null);
        }
    }

    @Override
    public boolean showSplashView(Activity activity, SplashFinish splashFinish) {
        Log.d(TAG, "showSplashView: showSplash");
        // A splash result of RESULT_OK feeds onInit(0) and lets the host continue. Any other
        // result feeds onInit(9100), which marks init failed and drops the callback, and then the
        // host activity is finished.
        ActUtil.startActivityForResult(activity, MuMuSplashActivity.class, (resultCode, data) -> {
            if(resultCode == Activity.RESULT_OK) {
                onInit(0, null);
                splashFinish.finish();
            }else {
                onInit(9100, null);
                activity.finish();
            }
        });
        // Returns true whatever the splash outcome, since the outcome arrives later in the result
        // lambda.
        return true;
    }



    /**
     * Guards init and exitApp. The Api quit flow is only started once init has succeeded.
     */
    private boolean isInit = false;

    @Override
    public void onInit(int code, String message) {
        // The callback is taken and the field cleared before the failure check. For example, code
        // 9100 sets isInit false, logs the code and discards the callback without calling it.
        isInit = code == 0;
        InitCallback initCallback = this.initCallback;
        this.initCallback = null;
        if(!isInit){
            Log.e(TAG, "onInit: 初始化失败，code=" + code);
            return;
        }
        if(initCallback != null){
            initCallback.initFinish();
        }
        Log.i(TAG, "onInit: 初始化成功");
    }



    @Override
    public void initApplication(Application application) {

    }

    private LogoutCallback logoutCallback;
    @Override
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        // A local copy is kept so onLogout can notify the host before restarting.
        this.logoutCallback = logoutCallback;
        super.setLogoutCallback(logoutCallback);
    }

    @Override
    public String thirdAppId(Context context) {
        // Returns the manifest meta-data value stored under the key YOFUN_APP_ID.
        return activity().getMetaData(AM_VM_MUMU_APP_ID);
    }

    @Override
    public boolean login(Activity activity, LoginType loginType, AppMarketLoginCallback appMarketLoginCallback) {
        Log.d(TAG, "login: ");
        // The Api is given the stored activity, not the parameter. The result arrives
        // asynchronously in onLogin, and false is returned.
        Api.getInstance().login(this.activity);
        return false;
    }

    @Override
    public void logout(boolean isSwitchAccount) {
        Log.d(TAG, "logout: "+isSwitchAccount);
        // With a known activity, the Api logout is posted and the method returns, leaving the
        // restart to onLogout. With no activity, or if posting throws, the game is restarted
        // directly.
        try{
            if(activity != null){
                // The SDK logout is posted to the UI thread; onLogout restarts the game after it.
                SyHandler.getUi().post(()-> Api.getInstance().logout(activity));
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finishGameAndRestart();
    }


    private ThirdPayResultListener thirdPayResultListener;
    @Override
    public void pay(Activity activity, ThirdPayInfo thirdPayInfo, ThirdPayResultListener thirdPayResultListener) {
        // Saved for onPay. A second pay before the first result replaces it, so only the latest
        // listener is told.
        this.thirdPayResultListener = thirdPayResultListener;
        // Quantity is fixed at 1, so unit price, order price and paid amount all equal the total
        // fee cut to an int. A total fee of 6 gives 6 for all three. The product string serves as
        // both goods id and goods name.
        PayInfo payInfo = new PayInfo();
        //设置游戏订单号 String
        payInfo.setGameOrderId(thirdPayInfo.getOrderSn());
        //设置商品id String
        payInfo.setGoodsId(thirdPayInfo.getProduct());
        //设置商品名 String
        payInfo.setGoodsName(thirdPayInfo.getProduct());
        //商品数量 Integer
        payInfo.setGoodsCount(1);
        //商品单价 Integer
        payInfo.setGoodsPrice(thirdPayInfo.getTotalFee().intValue());
        //订单总价 Integer
        payInfo.setOrderPrice(thirdPayInfo.getTotalFee().intValue());
        // 订单付费金额
        payInfo.setActualPrice(thirdPayInfo.getTotalFee().intValue());
        //currency 货币类型  String
        payInfo.setCurrency("CNY");
        //notifyUrl String
        payInfo.setNotifyUrl(thirdPayInfo.getSyNotifyUrl());
        // The app key goes into the reserved field. If base() or appKey() throws, the exception is
        // dropped and the order is sent without it.
        try{
            payInfo.setReserved(base().appKey());
        }catch (Exception e){}
        Api.getInstance().pay(activity, payInfo);
    }


    private AmExitAppCallback amExitAppCallback;
    @Override
    public boolean exitApp(Activity activity, AmExitAppCallback amExitAppCallback) {
        Log.d(TAG, "exitApp: ");
        // The callback is saved before the check. If init has not succeeded, false is returned and
        // no quit flow starts.
        this.amExitAppCallback = amExitAppCallback;
        if(isInit){
            Api.getInstance().quit(activity);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy(Activity owner) {
        super.onDestroy(owner);
        // Unregistering stops Api callbacks from reaching this plugin after its owner is
        // destroyed.
        Api.getInstance().unregister(this);
    }



    @Override
    public void onLogin(int code, String message, UserInfo userInfo) {
        // userInfo is dereferenced here for logging before the result code is checked.
        Log.d(TAG, "onLogin: "+code+"<>"+message+"<>"+userInfo.toString());
        if(code == 0){
            // On success the login callback gets a JSON payload with appkey, channel_token and
            // user_id, plus the fixed path the host uses for the third-party login exchange. A
            // JSON error is rethrown unchecked.
            String appKey = base().appKey();
            String uid = userInfo.getUid();
            String token = userInfo.getToken();
            try {
                JSONObject params = new JSONObject();
                params.put("appkey", appKey);
                params.put("channel_token", token);
                params.put("user_id", uid);
                getLoginCallback().done(LoginResult.SUCCESS, new AmLoginInfoNew(1).setUrl("/third-service/thirdlogin/43").setParams(params.toString()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }else {
            if(getLoginCallback() != null) {
                // On failure the Api's message becomes the host-facing error text.
                getLoginCallback().done(LoginResult.FAILURE, new AmLoginInfo(null).setErrorMsg(message));
            }
        }


    }

    @Override
    public void onPay(int code, String message, PayInfo payInfo) {
        Log.d(TAG, "onPay: ");
        // Code 0 is the only success. Every other code reports FAILURE, and both outcomes pass the
        // same fixed message.
        if(code == 0){
            thirdPayResultListener.result(PayResult.SUCCESS, "支付结束");
        }else {
            thirdPayResultListener.result(PayResult.FAILURE, "支付结束");
        }
    }

    @Override
    public void onLogout(int code) {
        Log.i(TAG, "onLogout: ");
        // The host is notified before the restart, because the restart ends the process.
        if(logoutCallback != null){
            Log.i(TAG, "onLogout: invoke logoutCallback" );
            logoutCallback.logout();
        }
        finishGameAndRestart();
    }

    /**
     * Relaunches the app through its own launch intent with CLEAR_TOP, then kills the process with
     * System.exit(0). With no activity, the process just exits. If any step throws, the exception
     * is logged and the process keeps running.
     */
    private void finishGameAndRestart() {
        try {
            Log.d(TAG, "logout: switchAccountYes===finishGameAndRestart mActivity=" + activity );
            if (activity != null) {
                Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(mStartActivity);
            }
            System.exit(0);
        } catch (Exception e) {
            Log.d(TAG, "finishGameAndRestart: Exception =" + e.getMessage() );
            e.printStackTrace();
        }
    }

    @Override
    public void onQuit(boolean isExit) {
        Log.d(TAG, "onQuit: "+isExit);
        // A cancelled quit does nothing, so the host only hears about confirmed exits.
        if(isExit){
            if(amExitAppCallback != null){
                amExitAppCallback.exit();
            }
        }
    }

    @Override
    public void onSplash() {

    }



    @Override
    public void onRestart(Activity owner) {
        super.onRestart(owner);
        // Keeps the field on the latest resumed owner, so later Api calls use a live activity.
        this.activity = owner;
    }

    @Override
    public void onCreate(Activity owner, Bundle savedInstanceState) {
        super.onCreate(owner, savedInstanceState);
        this.activity = owner;
    }

    @Override
    public void reportedData(Report reportType, RoleMessage msg) {
        Log.w(TAG, "reportedData: "+reportType.toString());
        // Only role creation, entering the game and level-up are mapped to Api event types, each
        // with the same role fields. Any other report type returns before the upload.
        GameEventInfo gameEventInfo = null;
        if(reportType == Report.CREATE_ROLE){
            gameEventInfo = new GameEventInfo.GameEventInfoBuilder()
                    .eventType(GameEventType.ROLE_CREATE_SUCCESS) // 事件类型
                    .roleId(msg.getRoleId()) // 游戏角色ID
                    .roleName(msg.getRoleName()) // 游戏角色名称
                    .roleLevel(msg.getLevel()) // 游戏角色等级
                    .serverId(msg.getServerId()) // 游戏角色区服ID
                    .serverName(msg.getServerName())
                    // 游戏角色区服名称
                    .partyName(msg.getGuild())
                    // 游戏角色帮派名称
                    .build();
        }else if(reportType == Report.ENTER_GAME){
            gameEventInfo = new GameEventInfo.GameEventInfoBuilder()
                    .eventType(GameEventType.LOGIN_SUCCESS) // 事件类型
                    .roleId(msg.getRoleId()) // 游戏角色ID
                    .roleName(msg.getRoleName()) // 游戏角色名称
                    .roleLevel(msg.getLevel()) // 游戏角色等级
                    .serverId(msg.getServerId()) // 游戏角色区服ID
                    .serverName(msg.getServerName())
                    // 游戏角色区服名称
                    .partyName(msg.getGuild())
                    // 游戏角色帮派名称
                    .build();
        }else if(reportType == Report.UPGRADE_LEVEL){
            gameEventInfo = new GameEventInfo.GameEventInfoBuilder()
                    .eventType(GameEventType.ROLE_UPGRADE) // 事件类型
                    .roleId(msg.getRoleId()) // 游戏角色ID
                    .roleName(msg.getRoleName()) // 游戏角色名称
                    .roleLevel(msg.getLevel()) // 游戏角色等级
                    .serverId(msg.getServerId()) // 游戏角色区服ID
                    .serverName(msg.getServerName())
                    // 游戏角色区服名称
                    .partyName(msg.getGuild())
                    // 游戏角色帮派名称
                    .build();
        }else {
            return;
        }
        Log.i(TAG, "reportedData: mumu角色信息上报 "+ GsonUtils.toJson(gameEventInfo));
        // Events are uploaded with the stored activity, not one passed in by the caller.
        Api.getInstance().uploadGameEventInfo(activity, gameEventInfo);
    }

    /**
     * @param value sdk ui是否在展示
     */
    @Override
    public void onIsShowingSdkUi(boolean value) {
        if(value){
            Log.i(TAG, "onIsShowingSdkUi: sdk UI 正在展示");
        }else {
            Log.w(TAG, "onIsShowingSdkUi：sdk UI 已经隐藏");
        }
    }

    @Override
    public void reportGameBehaviorEvent(HashMap<String, Object> hashMap) {

    }

    @Override
    public void switchAccountYes() {
        // Base handling runs first. The Api logout then triggers onLogout, which notifies the host
        // and restarts the game.
        super.switchAccountYes();
        Log.w(TAG, "switchAccountYes: ");
        Api.getInstance().logout(activity().getCurrentValidActivity());
    }

    @Override
    public String getDefaultUrlParam() {
        // Appended to default URLs to tag requests with this platform's identifier.
        return "?thirdPlatform=vm_mumu";
    }
}
