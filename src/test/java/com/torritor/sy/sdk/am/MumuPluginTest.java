/*
 * Drives AppMarket against the Api singleton through splash, init, login, role reports, exit,
 * logout and config, checking which callbacks run and when.
 */
package com.torritor.sy.sdk.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.GameEventType;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.plugin.am.AppMarketLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginType;

import com.torritor.sy.am.vm.mumu.lib.MuMuSplashActivity;
import com.torritor.sy.sdk.SdkTest;
import com.torritor.sy.sdk.core.plugin.AppMarket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class MumuPluginTest extends SdkTest {

    private final AppMarket market = AppMarket.singleInstance();

    /** Runs the splash, whose init answers the given code; returns how often splashFinish ran. */
    private int splash(int initResult) {
        Api.getInstance().initResult = initResult;
        AtomicInteger finished = new AtomicInteger();
        // True means the plugin shows its own splash, here a MuMuSplashActivity started for a
        // result.
        assertTrue(market.showSplashView(game, finished::incrementAndGet));
        ActivityController<MuMuSplashActivity> splash = opened(game, MuMuSplashActivity.class);
        // A second idle lets the splash receive the init answer and finish itself.
        idle();
        assertTrue(splash.get().isFinishing());
        // The splash's result goes back to the game before the count is read.
        returnResult(game, splash.get());
        splash.destroy();
        return finished.get();
    }

    @Test
    public void splashInitsAndInitReplaysTheSuccess() {
        // Init code 0 counts as success: splashFinish runs once and the game keeps running.
        assertEquals(1, splash(0));
        assertFalse(game.isFinishing());
        AtomicInteger inits = new AtomicInteger();
        // Init after a successful splash still answers, exactly once, once the posted work runs.
        market.init(game, inits::incrementAndGet);
        idle();
        assertEquals(1, inits.get());
    }

    @Test
    public void failedSplashFinishesTheGameAndDropsTheInitCallback() {
        AtomicInteger inits = new AtomicInteger();
        // Registered before the splash, this init callback must never fire when init then fails.
        market.init(game, inits::incrementAndGet);
        // Any non-zero code, here 7, is a failure: no splashFinish runs and the game activity
        // finishes.
        assertEquals(0, splash(7));
        assertTrue(game.isFinishing());
        assertEquals(0, inits.get());
    }

    @Test
    public void loginSucceedsOnlyForASignedInUser() {
        splash(0);
        market.init(game, () -> { });
        List<String> results = new ArrayList<>();
        // Gson omits null fields, so each entry shows only the info fields the plugin filled in.
        AppMarketLoginCallback callback = (result, info) -> results.add(result + " " + new Gson().toJson(info));
        // No user is signed in yet, so this first login must fail.
        market.login(game, LoginType.DEFAULT, callback);
        idle();
        Api.getInstance().setSignedInUser("u1", "tok");
        market.login(game, LoginType.DEFAULT, callback);
        idle();
        // On success, params is nested as a JSON string that holds the configured app key, the
        // token and the user id.
        assertEquals(List.of("FAILURE {\"errorMsg\":\"not signed in\"}",
                "SUCCESS {\"version\":1,\"url\":\"/third-service/thirdlogin/43\",\"params\":"
                        + "\"{\\\"appkey\\\":\\\"demo-app-key\\\",\\\"channel_token\\\":\\\"tok\\\",\\\"user_id\\\":\\\"u1\\\"}\"}"),
                results);
    }

    @Test
    public void roleReportsUploadTheMatchingEvents() {
        Api.getInstance().events.clear();
        RoleMessage role = new RoleMessage("r1", "Hero", "12", "s1", "Server 1", "Guild");
        // Every Report value is sent; the checks below expect exactly three events, in this order.
        for (Report report : Report.values()) {
            market.reportedData(report, role);
        }
        List<GameEventInfo> events = Api.getInstance().events;
        assertEquals(List.of(GameEventType.ROLE_CREATE_SUCCESS, GameEventType.LOGIN_SUCCESS, GameEventType.ROLE_UPGRADE),
                events.stream().map(e -> e.eventType).collect(Collectors.toList()));
        // The upgrade event carries each role field under its own name.
        assertEquals("{\"eventType\":\"ROLE_UPGRADE\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\","
                + "\"serverId\":\"s1\",\"serverName\":\"Server 1\",\"partyName\":\"Guild\"}", new Gson().toJson(events.get(2)));
    }

    @Test
    public void exitAsksTheStoreOnlyAfterInit() {
        AtomicInteger exits = new AtomicInteger();
        // A failed splash leaves init undone, so exitApp returns false and the store is never
        // asked.
        splash(1);
        assertFalse(market.exitApp(game, exits::incrementAndGet));
        splash(0);
        market.init(game, () -> { });
        // With quitting cancelled, exitApp still takes the request but the exit callback stays
        // silent.
        Api.getInstance().setCancelQuit(true);
        assertTrue(market.exitApp(game, exits::incrementAndGet));
        idle();
        assertEquals(0, exits.get());
        Api.getInstance().setCancelQuit(false);
        // Once quitting is allowed, the callback runs once after the posted work.
        assertTrue(market.exitApp(game, exits::incrementAndGet));
        idle();
        assertEquals(1, exits.get());
    }

    @Test
    public void splashScreenExitsTheAppOnQuit() {
        ActivityController<MuMuSplashActivity> splash = Robolectric.buildActivity(MuMuSplashActivity.class).setup();
        idle();
        // quit posts work that calls System.exit; SdkTest turns that call into a SecurityException
        // thrown out of idle.
        Api.getInstance().quit(splash.get());
        assertThrows(SecurityException.class, SdkTest::idle);
        assertTrue(splash.get().isFinishing());
        splash.destroy();
    }

    private Intent restartOf(Activity activity) {
        // A restart must be a MAIN intent that clears the activities above its target.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return started;
    }

    @Test
    public void logoutAndSwitchAccountReachTheGameAndRestart() {
        ComponentName launcher = new ComponentName(game, "com.game.Launcher");
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        // Gives the package a MAIN/LAUNCHER activity for the restart to target.
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        market.init(game, () -> { });
        AtomicInteger logouts = new AtomicInteger();
        market.setLogoutCallback(logouts::incrementAndGet);
        market.logout(false);
        // Nothing starts until the posted logout work runs.
        assertNull(shadowOf(game).getNextStartedActivity());
        idle();
        assertEquals(1, logouts.get());
        restartOf(game);
        // Confirming an account switch also reaches the logout callback and restarts the game.
        market.switchAccountYes();
        idle();
        assertEquals(2, logouts.get());
        restartOf(game);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // After onRestart, the restart comes from next rather than from game.
        market.onRestart(next);
        market.logout(true);
        idle();
        restartOf(next);
        market.onDestroy(next);
        // Once next is destroyed and the switch confirmed, exactly three logout callbacks must
        // have run in total.
        market.switchAccountYes();
        idle();
        assertEquals(3, logouts.get());
    }

    @Test
    public void appIdAndUrlParamComeFromThePlugin() {
        // The app id is the value the plugin supplies for this app.
        assertEquals("yofun-demo-app", market.thirdAppId(game));
        Map<URLType, String> urls = SyGlobalUtils.config().webUrl();
        // The PAY url carries the plugin's thirdPlatform parameter, and the map has no
        // BOX_ONE_KEY_LOGIN entry.
        assertEquals("https://h5.gamehost.example/h5sdk/charge?thirdPlatform=vm_mumu", urls.get(URLType.PAY));
        assertFalse(urls.containsKey(URLType.BOX_ONE_KEY_LOGIN));
    }
}
