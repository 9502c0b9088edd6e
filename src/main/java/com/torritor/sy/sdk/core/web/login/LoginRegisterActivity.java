/*
 * Hosts the SDK login page and the static entry points that open it. login passes each launch
 * through one shared debouncer, starts this activity for a result on the UI thread, and turns the
 * returned code and bean into one LoginCallback call. The box entry points get an authorization
 * code, from a local config file on cloud devices or from a view intent on the box's one-key login
 * URL, and either hand it to a listener or start a one-key login. The activity reports its
 * creation, finishing and destruction to the debouncer and loads a LoginFragment with the launch
 * extras.
 */
package com.torritor.sy.sdk.core.web.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.base.ActivityResult;
import com.torritor.sy.sdk.core.base.BaseFragment;
import com.torritor.sy.sdk.core.base.ContainerActivity;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.fun.auth.AuthInfo;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.fun.auth.LoginCallback;
import com.torritor.sy.sdk.core.fun.auth.Result;
import com.torritor.sy.sdk.core.fun.box.entity.BoxAuthBean;
import com.torritor.sy.sdk.core.listener.CallbackListener;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.utils.AndroidInfoUtil;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.activity.OnSyActivityResultListener;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import java.io.File;

public class LoginRegisterActivity extends ContainerActivity {

    public final static String TAG = "sy-login";

    /**
     * Static, so every launch in the process shares one gate: a start is refused within 1000 ms of
     * the last one, and for up to 5000 ms while a started page has not yet been created.
     */
    private static final LoginLaunchDebouncer LOGIN_LAUNCH_DEBOUNCER =
            new LoginLaunchDebouncer(1000, 5000);

    /**
     * Result codes the page sets; login compares the returned code with each to pick the callback
     * outcome.
     */
    public static final ActivityResult<LoginActivityBean> LOGIN_SUCCESS = new ActivityResult<>(6666,
            LoginActivityBean.class);
    public static final ActivityResult<LoginActivityBean> LOGIN_FAILURE = new ActivityResult<>(9999,
            LoginActivityBean.class);
    public static final ActivityResult<LoginActivityBean> LOGIN_CANCEL = new ActivityResult<>(7777,
            LoginActivityBean.class);
    public static final ActivityResult<LoginActivityBean> LOGIN_NO_CALLBACK = new ActivityResult<>(5555,
            LoginActivityBean.class);

    /**
     * A null bean is replaced by a default one. When tryStart refuses, the method returns without
     * calling loginCallback at all.
     */
    public static void login(Activity activity, LoginActivityBean loginActivityBean, LoginCallback loginCallback) {
        if (loginActivityBean == null) {
            loginActivityBean = new LoginActivityBean();
        }
        if (!LOGIN_LAUNCH_DEBOUNCER.tryStart(SystemClock.elapsedRealtime())) {
            Log.d(TAG, "login: 登录页启动中或已存在，忽略重复调用");
            return;
        }
        final LoginActivityBean finalLoginActivityBean = loginActivityBean;
        // The start runs later on the UI handler; tryStart has already marked the launch pending,
        // so calls made in between are refused.
        SyHandler.getUi().post(() -> {
            try {
                ActUtil.startActivityForResult(activity, LoginRegisterActivity.class, finalLoginActivityBean,
                        new OnSyActivityResultListener() {
                            @Override
                            public void forResult(int resultCode, Intent intent) {
                                // Every branch that calls back passes the bean's restart-login
                                // flag through. A success bean without user info becomes a FAILURE
                                // with no AuthInfo.
                                if (resultCode == LOGIN_SUCCESS.getResultCode()) {
                                    LoginActivityBean entity = ActUtil.getResultIntentEntity(LOGIN_SUCCESS, intent);
                                    SyUserInfo syUserInfo = entity.getSyUserInfo();
                                    if (syUserInfo == null) {
                                        loginCallback.loginResult(Result.FAILURE, null, "获取用户信息异常",
                                                entity.isRestartLogin());
                                        return;
                                    }
                                    Log.d(TAG, "login: sdk登录成功并且回调");
                                    loginCallback.loginResult(Result.SUCCESS,
                                            new AuthInfo(syUserInfo.getAuthorizeCode(),
                                                    syUserInfo.getUserId(),
                                                    syUserInfo.getUserName(), syUserInfo.getAccessToken()),
                                            null, entity.isRestartLogin());
                                } else if (resultCode == LOGIN_FAILURE.getResultCode()) {
                                    Log.d(TAG, "login: sdk登录失败并且回调");
                                    LoginActivityBean bean = ActUtil.getResultIntentEntity(LOGIN_FAILURE, intent);
                                    String msg = bean.getMessage();
                                    loginCallback.loginResult(Result.FAILURE, null, msg, bean.isRestartLogin());
                                } else if (resultCode == LOGIN_CANCEL.getResultCode()) {
                                    Log.d(TAG, "login: 登录取消");
                                    LoginActivityBean bean = ActUtil.getResultIntentEntity(LOGIN_CANCEL, intent);
                                    String msg = bean.getMessage();
                                    loginCallback.loginResult(Result.CANCEL, null, msg, bean.isRestartLogin());
                                } else if (resultCode == LOGIN_NO_CALLBACK.getResultCode()) {
                                    // This code and any unknown code only log, so the caller gets
                                    // no callback from this launch.
                                    Log.d(TAG, "login: 异步登录，游戏会再次调起，本次不需要回调");
                                } else {
                                    Log.d(TAG, "login: sdk登录发生未知情况。code=" + resultCode);
                                }
                            }
                        });
            } catch (RuntimeException exception) {
                // A failed start clears the pending flag so the next login is not held for the
                // 5000 ms timeout; only the 1000 ms debounce still applies. The exception is
                // rethrown on the UI thread.
                LOGIN_LAUNCH_DEBOUNCER.onStartFailed();
                throw exception;
            }
        });

    }

    /**
     * Gets a box authorization code and passes it to listener, or, with no listener, starts a
     * one-key login with it.
     */
    public static void boxStartLogin(CallbackListener<String> listener) {
        Log.w(TAG, "boxStartLogin: 11111" );
        if (AndroidInfoUtil.isCloudDevice()) {
            // 云设备：从本地配置文件读取authCode，读取后将文件置为无效
            Activity currentValidActivity = SyGlobalUtils.syUtil().activity().getCurrentValidActivity();
            // The config file is looked up in the parent of the app's external Downloads
            // directory.
            File authCodeTxtFile = new File(currentValidActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getParent() + File.separator + "base_params_config_sq.json");
            if (authCodeTxtFile.exists()) {
                String result = FileIOUtils.readFile2String(authCodeTxtFile);
                BoxAuthBean boxAuthBean = null;
                try {
                    // Unparseable content leaves the bean null and takes the same path as a
                    // missing code.
                    boxAuthBean = new Gson().fromJson(result, BoxAuthBean.class);
                } catch (JsonSyntaxException e) {
                    // The "invalid" marker written below holds no auth code.
                }
                if (boxAuthBean != null && !TextUtils.isEmpty(boxAuthBean.getAuthorizationCode())) {
                    Log.e(TAG, "authorizationCode received");
                    if (listener != null) {
                        listener.invoke(boxAuthBean.getAuthorizationCode());
                    } else {
                        toLoginWithAuthCode(boxAuthBean.getAuthorizationCode());
                    }
                } else {
                    // With a bad code the listener receives an empty string; without a listener
                    // only the toast appears.
                    Toast.makeText(currentValidActivity, "authCode不正确", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.invoke("");
                    }
                }
                // The file is overwritten after every read, good or bad, so a code is used at most
                // once.
                FileIOUtils.writeFileFromString(authCodeTxtFile, "invalid");
            } else {
                // A missing file shows a toast only; the listener is not invoked.
                Toast.makeText(currentValidActivity, "配置文件不存在", Toast.LENGTH_SHORT).show();
            }
        } else {
            //盒子对接
            Uri oneKeyLoginBoxUrl = SyGlobalUtils.event().getBoxType().getGameBoxFactory().getOneKeyLoginBoxUrl();
            ActUtil.startActivityForResult(SyGlobalUtils.syUtil().activity().getCurrentValidActivity(), new Intent(Intent.ACTION_VIEW, oneKeyLoginBoxUrl), new OnSyActivityResultListener() {
                @Override
                public void forResult(int resultCode, Intent data) {
                    Log.w(TAG, "registAppAuthQuickLogin: " + resultCode + "--->" + data);
                    // Only RESULT_OK is handled; any other result invokes nothing, not even the
                    // listener.
                    if (resultCode == RESULT_OK) {
                        String authCode = data.getStringExtra("authCode");
                        Log.i(TAG, "onActivityResult--->: authCode received");
                        if (listener != null) {
                            listener.invoke(authCode);
                        } else {
                            toLoginWithAuthCode(authCode);
                        }
                    }
                }
            });
        }
    }

    /**
     * A null or empty code only shows a toast. Otherwise the code is saved, wechat login is
     * switched off in config, the current activity is finished, and a bean flagged for box one-key
     * login with the BOX_ONE_KEY_LOGIN URL goes to privateLogin.
     */
    private static void toLoginWithAuthCode(String authCode) {
        Log.i(TAG, "toLoginWithAuthCode");
        if (!TextUtils.isEmpty(authCode)) {
            //保存一键登录初始化的authCode
            SyGlobalUtils.event().saveOneKeyLoginAuth(authCode);
            LoginActivityBean loginActivityBean = new LoginActivityBean();
            loginActivityBean.setBoxOneKeyLogin(true);
            loginActivityBean.setUrl(SyGlobalUtils.syUtil().config().webUrl().get(URLType.BOX_ONE_KEY_LOGIN));
            Log.w(TAG, "toLoginWithAuthCode: url-->" + SyGlobalUtils.syUtil().config().webUrl().get(URLType.BOX_ONE_KEY_LOGIN));
            SyGlobalUtils.config().setWechatLogin(false);
            // If the current activity is this login page, its finish override resets the debouncer
            // before privateLogin runs.
            SyGlobalUtils.syUtil().activity().getCurrentValidActivity().finish();// 结束登录页
            SyGlobalUtils.event().privateLogin(loginActivityBean);//进入登录页
        } else {
            Toast.makeText(SyGlobalUtils.syUtil().activity().getCurrentValidActivity(), "authCode不正确", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a one-key login for the given URL directly, with no authorization-code step.
     */
    public static void boxAutoLogin(String loginRegisterUrl) {
        LoginActivityBean loginActivityBean = new LoginActivityBean();
        loginActivityBean.setBoxOneKeyLogin(true);
        loginActivityBean.setUrl(loginRegisterUrl);
        SyGlobalUtils.event().privateLogin(loginActivityBean);
    }

    /**
     * The fragment shown in the container, set in onCreate and updated by replace.
     */
    private BaseFragment fragment;
    /**
     * Set once finish has reported this page to the debouncer, so onDestroy does not count it a
     * second time.
     */
    private boolean finishCounted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts this page as alive and clears the pending flag, so every new login is refused
        // until the page finishes or is destroyed.
        LOGIN_LAUNCH_DEBOUNCER.onCreated();

        Log.i(TAG, "login:11111 LoginRegisterAcitivity");

        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setPanelColor(getResources().getColor(R.color.default_background_color));
        SyGlobalUtils.syUtil().miuiBottomBarMake(this);
        // Layout waits until the container has been laid out. With saved state no fragment is
        // added, since the fragment manager restores the previous one, and the fragment field
        // stays null until replace sets it.
        getContainer().post(() -> {
            smallContainer(SyGlobalUtils.config().isFullScreen());
            if (savedInstanceState == null) {
                fragment = new LoginFragment();
                Log.e(TAG, "getArgument:--> " + getIntent().getExtras());
                // The launch intent's extras are passed on unchanged as the fragment's arguments.
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction()
                        .replace(getContainerId(), fragment)
                        .commit();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to AppMarket with this activity after the default handling;
        // permission results below follow the same pattern.
        AppMarket.singleInstance().onWebActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppMarket.singleInstance().onWebRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
        // Resetting here, not only in onDestroy, lets a new login start as soon as the page is
        // finishing. Its onDestroy then no longer counts it.
        finishCounted = true;
        LOGIN_LAUNCH_DEBOUNCER.onFinishing();
        super.finish();
    }

    @Override
    public void replace(BaseFragment fragment) {
        super.replace(fragment);
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // Back press reports LOGIN_CANCEL with the launch bean, or a new bean if the intent holds
        // none, so login delivers Result.CANCEL with this message.
        setResult(LOGIN_CANCEL, ActUtil.getSerializable(LoginActivityBean.class, getIntent(),
                new LoginActivityBean()).setMessage("取消登录"));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // When the last page is gone the debouncer resets, so a new login can start at once. A
        // page that finished was counted out in finish, and a newer page may be open by now.
        if (!finishCounted) {
            LOGIN_LAUNCH_DEBOUNCER.onDestroyed();
        }
        Log.e(TAG, "LoginREg: 111111");
    }

}
