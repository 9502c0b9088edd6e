/*
 * Gives every test a freshly set-up game activity over a reset Api singleton. Its helpers run
 * queued main-looper work and carry activity starts and results between Robolectric activities by
 * hand.
 */
package com.torritor.sy.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.yofun.external.Api;
import com.torritor.sy.sdk.core.plugin.AppMarket;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

/** A game activity with the SDK set up as a game's Application.onCreate does; System.exit throws. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    protected Activity game;

    @Before
    public void startGame() {
        // Every other check is allowed so the manager blocks nothing else; only exit becomes an
        // exception a test can assert.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        AppMarket.singleInstance().initApplication(RuntimeEnvironment.getApplication());
        Api api = Api.getInstance();
        // The singleton outlives each test, so its init code, payment, quit and signed-in state
        // are reset to defaults.
        api.initResult = 0;
        api.setPaid(false);
        api.setCancelQuit(false);
        api.setSignedInUser(null, null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void allowExit() {
        // Removed so that code running after the test can exit normally.
        System.setSecurityManager(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the starter started for a result. */
    protected static <T extends Activity> ActivityController<T> opened(Activity starter, Class<T> type) {
        // Idling first lets the headless fragment commit and start its intent for a result.
        idle();
        return Robolectric.buildActivity(type, shadowOf(starter).getNextStartedActivityForResult().intent).setup();
    }

    /** Hands the started activity's result back to its starter. */
    protected static void returnResult(Activity starter, Activity started) {
        // The started activity's own intent serves as the request, matching the start that was
        // recorded.
        shadowOf(starter).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }
}
