/*
 * Bundles helpers the SDK reaches through SyGlobalUtils: the activity utility, a shared Gson
 * instance, navigation-bar hiding and a fire-and-forget JSON POST. postJson serializes with the
 * same Gson that gson() hands out.
 */
package com.torritor.sy.sdk.core;

import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.util.BarUtils;
import com.google.gson.Gson;
import com.torritor.sy.sdk.core.utils.activity.ActivityUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SyUtil {

    private final ActivityUtil activityUtil = new ActivityUtil();
    private final Gson gson = new Gson();

    public ActivityUtil activity() {
        return activityUtil;
    }

    public SyConfig config() {
        return SyGlobalUtils.config();
    }

    public Gson gson() {
        return gson;
    }

    /** Hides the navigation bar. */
    public void miuiBottomBarMake(Activity activity) {
        BarUtils.setNavBarVisibility(activity, false);
    }

    /** Posts the body as JSON to the url on a background thread. */
    public void postJson(String url, Object body) {
        // Starts a new thread for each request. The caller gets no result and no failure, only log
        // lines.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closing the stream finishes the body before getResponseCode waits for the
                // server's reply.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
                Log.d("sy-http", "postJson: " + url + " -> " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                // IO failures are only logged. An error status such as 500 does not throw here and
                // is logged at debug level with its code.
                Log.w("sy-http", "postJson: " + url, e);
            }
        }).start();
    }
}
