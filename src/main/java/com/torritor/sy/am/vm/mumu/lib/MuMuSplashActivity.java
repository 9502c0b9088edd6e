/*
 * Runs the init step of the external Api behind a splash screen and reports the outcome to whoever
 * started this activity for a result. It registers itself as the Api's HubAction listener and then
 * calls init. The onInit callback turns the Api result into RESULT_OK or RESULT_CANCELED and
 * finishes the activity. onDestroy unregisters the listener.
 */
package com.torritor.sy.am.vm.mumu.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public class MuMuSplashActivity extends Activity implements HubAction {

    private String TAG = "sy-am-mumu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime, so the host app's resources must contain a
        // layout with exactly this name.
        setContentView(getResources().getIdentifier("netease_yofun_splash_activity_layout", "layout", getPackageName()));
        // Registering before init ensures the onInit callback reaches this activity.
        Api.getInstance().register(this);
        try{
            Api.getInstance().init(this);
        }catch (Exception e){
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy: ");
        Api.getInstance().unregister(this);
    }

    @Override
    public void onSplash() {

    }

    @Override
    public void onInit(int result, String message) {
        Log.w(TAG, "onInit: "+result);
        // Only result 0 counts as success; any other code, negative included, maps to
        // RESULT_CANCELED.
        int resultCode = Activity.RESULT_CANCELED;
        if(result == 0){
            resultCode = Activity.RESULT_OK;
        }
        setResult(resultCode);
        finish();
    }

    @Override
    public void onLogin(int result, String message, UserInfo userInfo) {
        Log.w(TAG, "onLogin: ");
    }

    @Override
    public void onPay(int result, String message, PayInfo info) {
        Log.w(TAG, "onPay: ");
    }

    @Override
    public void onLogout(int result) {
        Log.w(TAG, "onLogout: ");
    }

    @Override
    public void onQuit(boolean isExit) {
        Log.w(TAG, "onQuit: ");
        // On a confirmed quit this activity finishes first, and then the whole app is shut down
        // through AppUtils.
        if(isExit){
            finish();
            AppUtils.exitApp();
        }
    }

    @Override
    public void onIsShowingSdkUi(boolean isShow) {
        Log.w(TAG, "onIsShowingSdkUi: "+isShow);
    }
}
