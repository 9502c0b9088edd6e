/*
 * Serves the login page and ends its host activity with a result. The page calls loginSuccess or
 * loginFailure, which write the outcome into the bean from the fragment arguments and then finish.
 * appMarketLogin lets the page start the app market login: on success the info goes back to the
 * page through appMarketLoginResult, and on failure the login ends.
 */
package com.torritor.sy.sdk.core.web.login;

import android.text.TextUtils;

import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.proxy.SyCallHandler;
import com.torritor.lib.jsbridge.register.ToJson;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.base.ActivityResult;
import com.torritor.sy.sdk.core.base.ContainerActivity;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.WebFragment;

/**
 * The login page, on the bean's url or else LOGIN's.
 */
public class LoginFragment extends WebFragment {

    private LoginApi loginApi;

    interface LoginApi {
        @SyCallHandler("appMarketLoginResult")
        void appMarketLoginResult(AmLoginInfo info);
    }

    /**
     * Read from the fragment arguments, where ActUtil keeps the bean under its class name.
     */
    private LoginActivityBean bean() {
        return ActUtil.getSerializable(LoginActivityBean.class, getArguments());
    }

    @Override
    protected String webUrl() {
        String url = bean().getUrl();
        // A null or empty bean url falls back to the configured LOGIN url.
        return TextUtils.isEmpty(url) ? SyGlobalUtils.config().webUrl().get(URLType.LOGIN) : url;
    }

    @Override
    protected void loadBefore(SDKWebView webView, CallApi callApi) {
        loginApi = webView.create(LoginApi.class);
    }

    private void end(ActivityResult<LoginActivityBean> result, LoginActivityBean bean) {
        ((ContainerActivity) requireActivity()).setResult(result, bean);
        finish();
    }

    @SyHandler("loginSuccess")
    public void loginSuccess(@ToJson SyUserInfo userInfo) {
        LoginActivityBean bean = bean();
        bean.setSyUserInfo(userInfo);
        end(LoginRegisterActivity.LOGIN_SUCCESS, bean);
    }

    @SyHandler("loginFailure")
    public void loginFailure(String message) {
        end(LoginRegisterActivity.LOGIN_FAILURE, bean().setMessage(message));
    }

    @SyHandler("appMarketLogin")
    public void appMarketLogin() {
        AppMarket.singleInstance().login(requireActivity(), LoginType.DEFAULT, (result, info) -> {
            if (result == LoginResult.SUCCESS) {
                loginApi.appMarketLoginResult(info);
            } else {
                // On failure the info is expected to carry the error message, and the page then
                // ends as a failed login.
                loginFailure(info.getErrorMsg());
            }
        });
    }
}
