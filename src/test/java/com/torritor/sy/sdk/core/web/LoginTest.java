/*
 * Runs LoginRegisterActivity and its login page end to end. Pages open through SdkTest's helpers,
 * page handlers are called directly on the bridge object, and every login outcome is recorded as
 * text in results so whole flows compare as one list.
 */
package com.torritor.sy.sdk.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.WindowManager;

import com.blankj.utilcode.util.FileIOUtils;
import com.torritor.lib.jsbridge.proxy.SyWeb;
import com.torritor.sy.sdk.SdkTest;
import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.fun.auth.LoginCallback;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginTest extends SdkTest {

    private static final String LOGIN_URL = "https://h5.gamehost.example/h5sdk/client/v2/login?thirdPlatform=vm_mumu";

    private final List<String> results = new ArrayList<>();
    /**
     * A SUCCESS entry reads code/userId/userName/token, and any other entry reads its message.
     */
    private final LoginCallback callback = (result, auth, message, restart) -> results.add(result + " "
            + (auth == null ? message : auth.getCode() + "/" + auth.getUserId() + "/" + auth.getUserName() + "/" + auth.getToken()));
    private ActivityController<LoginRegisterActivity> page;
    private SDKWebView web;

    private void login(String url) {
        LoginActivityBean bean = new LoginActivityBean();
        bean.setUrl(url);
        // Starts the page for a result from the game; openPage then builds it.
        LoginRegisterActivity.login(game, bean, callback);
        openPage();
    }

    private void openPage() {
        page = opened(game, LoginRegisterActivity.class);
        idle();
        // WebFragment returns its SDKWebView as the root view, so the fragment's view is the page
        // itself.
        web = (SDKWebView) page.get().getSupportFragmentManager().findFragmentById(R.id.sy_container).getView();
    }

    private LoginActivityBean bean() {
        return ActUtil.getSerializable(LoginActivityBean.class, page.get().getIntent(), null);
    }

    private String call(String handler, String json) throws Exception {
        // Calls a handler the way the page's script would, through the bridge object added to the
        // web view under SyWeb.BRIDGE.
        return ((SyWeb) shadowOf(web).getJavascriptInterface(SyWeb.BRIDGE)).call(handler, json);
    }

    private void close() {
        // The page must already be finishing on its own before its result is handed back.
        assertTrue(page.get().isFinishing());
        returnResult(game, page.get());
        page.destroy();
    }

    @Test
    public void pageOpensFullScreenOnTheBeanUrlAndSignsIn() throws Exception {
        login("https://login.example/page");
        LoginRegisterActivity activity = page.get();
        // The login activity runs full screen, with the default background color behind the page.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(activity.getColor(R.color.default_background_color), ((ColorDrawable) activity.getContainer().getBackground()).getColor());
        assertEquals("https://login.example/page", shadowOf(web).getLastLoadedUrl());
        // authorizeCode, userId, userName and accessToken reach the callback as code, id, name and
        // token.
        call("loginSuccess", "{\"authorizeCode\":\"c\",\"userId\":\"7\",\"userName\":\"n\",\"accessToken\":\"t\"}");
        close();
        assertEquals(List.of("SUCCESS c/7/n/t"), results);
    }

    @Test
    public void pageEndsInFailureCancelOrNothing() throws Exception {
        login(null);
        // A null bean url falls back to the configured LOGIN url.
        assertEquals(LOGIN_URL, shadowOf(web).getLastLoadedUrl());
        // A JSON null user still finishes the page, and it is reported as a failure with a fixed
        // message.
        call("loginSuccess", "null");
        close();
        login(null);
        // The message travels as raw text, not as a quoted JSON string, and reaches the callback
        // unchanged.
        call("loginFailure", "密码错误");
        close();
        login(null);
        // Back with no page history ends as CANCEL.
        page.get().onBackPressed();
        close();
        login(null);
        // LOGIN_NO_CALLBACK's result code closes the page with no entry, so four closes give three
        // results.
        page.get().setResult(LoginRegisterActivity.LOGIN_NO_CALLBACK.getResultCode());
        page.get().finish();
        close();
        assertEquals(List.of("FAILURE 获取用户信息异常", "FAILURE 密码错误", "CANCEL 取消登录"), results);
    }

    @Test
    public void appMarketLoginAnswersThePageOrFails() throws Exception {
        AppMarket.singleInstance().init(game, () -> { });
        com.netease.yofun.external.Api.getInstance().setSignedInUser("u1", "tok");
        login(null);
        // A signed-in user's info goes back to the page as a call to its appMarketLoginResult
        // function.
        call("appMarketLogin", "");
        idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("appMarketLoginResult({\"version\":1,\"url\":\"/third-service/thirdlogin/43\""));
        com.netease.yofun.external.Api.getInstance().setSignedInUser(null, null);
        // With no user, the app market login fails and the page ends as a FAILURE carrying the
        // plugin's message.
        call("appMarketLogin", "");
        idle();
        close();
        assertEquals(List.of("FAILURE not signed in"), results);
    }

    @Test
    public void secondLoginIsIgnoredUntilThePageFinishes() {
        // A second login while the first page is pending starts nothing more.
        LoginRegisterActivity.login(game, null, callback);
        LoginRegisterActivity.login(game, null, callback);
        openPage();
        LoginRegisterActivity.login(game, null, callback);
        idle();
        // No further start is recorded while a page is open.
        assertEquals(null, shadowOf(game).peekNextStartedActivityForResult());
        // Finishing the page, even before its result is returned, makes way for a new login.
        page.get().finish();
        LoginRegisterActivity.login(game, null, callback);
        openPage();
        page.get().finish();
        close();
    }

    @Test
    public void cloudDeviceReadsTheAuthCodeFileOnce() throws Exception {
        // A model containing cloud makes the SDK read the auth code from a file instead of asking
        // the box app.
        ShadowBuild.setModel("Cloud Phone");
        // The file sits in the parent of the Downloads external files folder.
        File file = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getParent(), "base_params_config_sq.json");
        List<String> codes = new ArrayList<>();
        LoginRegisterActivity.boxStartLogin(codes::add);
        assertEquals("配置文件不存在", ShadowToast.getTextOfLatestToast());
        FileIOUtils.writeFileFromString(file, "{\"authorizationCode\":\"\"}");
        LoginRegisterActivity.boxStartLogin(codes::add);
        assertEquals("authCode不正确", ShadowToast.getTextOfLatestToast());
        FileIOUtils.writeFileFromString(file, "{\"authorizationCode\":\"abc\"}");
        LoginRegisterActivity.boxStartLogin(codes::add);
        // Reading a valid code overwrites the file with invalid, so each code is used only once.
        assertEquals("invalid", FileIOUtils.readFile2String(file));
        LoginRegisterActivity.boxStartLogin(codes::add);
        // Four calls give three codes: only the valid file yields abc, while the missing, blank
        // and used-up files yield an empty code or nothing.
        assertEquals(List.of("", "abc", ""), codes);
        FileIOUtils.writeFileFromString(file, "{\"authorizationCode\":\"def\"}");
        SyGlobalUtils.event().setLoginCallback(callback);
        login(null);
        // With a login page open, a null callback stores the code as the one-key login auth for
        // the next page.
        LoginRegisterActivity.boxStartLogin(null);
        assertEquals("def", SyGlobalUtils.event().getOneKeyLoginAuth());
        close();
        // A new page follows, flagged for one-key login and set to the BOX_ONE_KEY_LOGIN url.
        openPage();
        assertTrue(bean().isBoxOneKeyLogin());
        assertEquals(SyGlobalUtils.config().webUrl().get(URLType.BOX_ONE_KEY_LOGIN), bean().getUrl());
        page.get().finish();
        close();
    }

    @Test
    public void boxAppReturnsTheAuthCode() {
        List<String> codes = new ArrayList<>();
        LoginRegisterActivity.boxStartLogin(codes::add);
        idle();
        // On other devices the box app is asked for the code through a sybox URI that carries the
        // app key.
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("sybox://oneKeyLogin?appKey=demo-app-key", intent.getDataString());
        // A cancelled answer yields no code.
        shadowOf(game).receiveResult(intent, Activity.RESULT_CANCELED, null);
        LoginRegisterActivity.boxStartLogin(codes::add);
        idle();
        // The authCode extra of an OK answer reaches the callback.
        shadowOf(game).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("authCode", "xyz"));
        assertEquals(List.of("xyz"), codes);
    }

    @Test
    public void boxAutoLoginOpensTheGivenUrl() {
        SyGlobalUtils.event().setLoginCallback(callback);
        // Box auto login opens the page on the given url, flagged for one-key login.
        LoginRegisterActivity.boxAutoLogin("https://box.example/login");
        openPage();
        assertEquals("https://box.example/login", shadowOf(web).getLastLoadedUrl());
        assertTrue(bean().isBoxOneKeyLogin());
        page.get().finish();
        close();
    }
}
