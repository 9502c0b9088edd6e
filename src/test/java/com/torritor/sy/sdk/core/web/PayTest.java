/*
 * Runs the pay page inside a ContainerActivity under Robolectric against an in-process HttpServer,
 * then drives it through its JavaScript bridge object the way page script would. The tests check
 * what the page loads, posts, evaluates and returns. startServer builds the server, points the
 * SDK's host entries at it, opens PayFragment and takes the SDKWebView from the fragment's view,
 * so every test depends on that order. Server threads fill posted and stream whatever a test puts
 * into pushes, while the result callback fills results.
 */
package com.torritor.sy.sdk.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.netease.yofun.external.Api;
import com.sun.net.httpserver.HttpServer;
import com.torritor.lib.jsbridge.proxy.SyWeb;
import com.torritor.sy.sdk.SdkTest;
import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.base.ContainerActivity;
import com.torritor.sy.sdk.core.fun.pay.PayInfo;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.web.pay.PayFragment;
import com.torritor.sy.sdk.core.web.pay.SyPayWebChromeClient;
import com.torritor.sy.sdk.core.web.pay.SyPayWebViewClient;
import com.torritor.sy.sdk.plugin.propocol.view.ProtocolWebActivity;
import com.torritor.sy.sdk.wx.BuildConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The SDK's servers are played by a server on 127.0.0.1. */
public class PayTest extends SdkTest {

    /**
     * Written by server threads and read with a 5-second poll, so a report that never arrives
     * fails the test instead of hanging; each entry is the path, a space and the body, e.g.
     * "/behavior {...}".
     */
    private final BlockingQueue<String> posted = new LinkedBlockingQueue<>();
    /**
     * Each non-empty string becomes one event on the open /im stream; an empty string ends that
     * stream.
     */
    private final BlockingQueue<String> pushes = new LinkedBlockingQueue<>();
    /**
     * Result codes handed to the page's callback, in arrival order.
     */
    private final List<Integer> results = new ArrayList<>();
    private HttpServer server;
    private ActivityController<ContainerActivity> page;
    private SDKWebView web;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The /im handler blocks on pushes for as long as its stream is open; the default executor
        // runs handlers on the server's own thread, where that would stall the /log and /behavior
        // posts.
        server.setExecutor(Executors.newCachedThreadPool());
        // HttpServer matches the longest context prefix, so every path except /im, including /log
        // and /behavior, lands here.
        server.createContext("/", exchange -> {
            posted.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/im", exchange -> {
            // A length of 0 selects chunked encoding, so events can be written for as long as the
            // stream lasts.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // take blocks until the test pushes; pushing "SN9" writes "data: SN9" and a blank
                // line, and the empty string from stopServer leaves the loop and closes the body.
                for (String orderSn; !(orderSn = pushes.take()).isEmpty(); ) {
                    out.write(("data: " + orderSn + "\n\n").getBytes(StandardCharsets.UTF_8));
                    // Each event goes out at once instead of waiting for the buffer to fill.
                    out.flush();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        BuildConfig.HOST_CONFIG.put("LOG_SERVER", host + "/log");
        BuildConfig.HOST_CONFIG.put("SY_BEHAVIOR_SERVER", host + "/behavior");
        BuildConfig.HOST_CONFIG.put("IM_SERVER", host + "/im");
        // These values come back in the registFunReportFunction script checked below: orderSn G1,
        // product gems, amount 600, roleId r1, serverId s1.
        ContainerActivity.start(game, PayFragment.class, new PayInfo("G1", "gems", 600, "r1", "s1"), (code, data) -> results.add(code));
        page = opened(game, ContainerActivity.class);
        idle();
        // The fragment in sy_container must have an SDKWebView as its root view, or this cast
        // fails.
        web = (SDKWebView) page.get().getSupportFragmentManager().findFragmentById(R.id.sy_container).getView();
    }

    @After
    public void stopServer() {
        // A test may already have destroyed the page, as the push test does.
        if (!page.get().isDestroyed()) {
            page.destroy();
        }
        // Pushed before stopping, so an /im handler still blocked in take wakes, ends its loop and
        // frees its thread; stop(0) waits for no exchange.
        pushes.add("");
        server.stop(0);
    }

    private String call(String handler, String json) throws Exception {
        // Returns the handler's string reply, e.g. "true" from registFunSuccessReportFunction.
        return ((SyWeb) shadowOf(web).getJavascriptInterface(SyWeb.BRIDGE)).call(handler, json);
    }

    private String lastScript() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private void close() {
        // Valid only once the page has begun finishing on its own; tests read results after this.
        assertTrue(page.get().isFinishing());
        returnResult(game, page.get());
    }

    @Test
    public void pageLoadsPayAndReportsTheOrder() {
        assertEquals("https://h5.gamehost.example/h5sdk/charge?thirdPlatform=vm_mumu", shadowOf(web).getLastLoadedUrl());
        assertEquals("registFunReportFunction({\"orderSn\":\"G1\",\"product\":\"gems\",\"amount\":600,\"roleId\":\"r1\",\"serverId\":\"s1\"})", lastScript());
        assertTrue(shadowOf(web).getWebViewClient() instanceof SyPayWebViewClient);
        assertTrue(shadowOf(web).getWebChromeClient() instanceof SyPayWebChromeClient);
    }

    @Test
    public void placedOrderIsReportedAndPaidOrderEndsInSuccess() throws Exception {
        call("getOrdersInfo", "{\"orderSn\":\"SN1\",\"product\":\"gems\",\"amount\":600}");
        assertEquals("/behavior {\"appKey\":\"demo-app-key\",\"order\":{\"orderSn\":\"SN1\",\"product\":\"gems\",\"amount\":600,\"paid\":false}}",
                posted.poll(5, TimeUnit.SECONDS));
        // Leaving and returning to the page, then advancing the main looper 2 seconds, is what
        // makes it evaluate checkOrderState().
        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("checkOrderState()", lastScript());
        assertEquals("true", call("registFunSuccessReportFunction", "{\"ywOrderSn\":\"SN1\"}"));
        idle();
        // The success report posts the same order to /log, now with paid true.
        assertEquals("/log {\"orderSn\":\"SN1\",\"product\":\"gems\",\"amount\":600,\"paid\":true}", posted.poll(5, TimeUnit.SECONDS));
        Intent vip = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(ProtocolWebActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("https://h5.gamehost.example/h5sdk/apiYellowLogin/vip-customer?type=snmj?thirdPlatform=vm_mumu", vip.getStringExtra("url"));
        assertEquals("syWebEvent(\"PAYMENT_SUCCESS\")", lastScript());
        close();
        assertEquals(List.of(11111), results);
    }

    @Test
    public void failedPayAndClose() throws Exception {
        // A failed pay sets result 22222 but leaves the page open; only the close handler finishes
        // it, and the callback then gets 333333, not 22222.
        call("registFunFailFunction", "");
        assertFalse(page.get().isFinishing());
        assertEquals(22222, shadowOf(page.get()).getResultCode());
        call("close", "");
        close();
        assertEquals(List.of(333333), results);
    }

    @Test
    public void appMarketPayEndsByTheStoreAnswer() throws Exception {
        AppMarket.singleInstance().init(game, () -> { });
        String order = "{\"orderSn\":\"SN2\",\"product\":\"gems\",\"totalFee\":600,\"syNotifyUrl\":\"https://notify.example/n\"}";
        // With Api not set paid, the store answers unpaid and the result is 22222; the recorded
        // order maps orderSn to gameOrderId, product to goods id and name, totalFee to all three
        // prices, and syNotifyUrl to notifyUrl, and puts the app key in reserved.
        call("thirdPay", order);
        idle();
        assertEquals("{\"gameOrderId\":\"SN2\",\"goodsId\":\"gems\",\"goodsName\":\"gems\",\"currency\":\"CNY\",\"notifyUrl\":"
                + "\"https://notify.example/n\",\"reserved\":\"demo-app-key\",\"goodsCount\":1,\"goodsPrice\":600,\"orderPrice\":600,"
                + "\"actualPrice\":600}", new Gson().toJson(Api.getInstance().lastPay));
        assertEquals(22222, shadowOf(page.get()).getResultCode());
        // Once Api is set paid, a second thirdPay with the same order ends the page with 11111.
        Api.getInstance().setPaid(true);
        call("thirdPay", order);
        idle();
        close();
        assertEquals(List.of(11111), results);
    }

    @Test
    public void pushedPaySuccessReachesOnlyTheResumedPage() throws Exception {
        pushes.add("SN9");
        // The push arrives on a server thread, so the test polls for the script instead of
        // checking once.
        waitForScript("checkOrderState(\"SN9\")");
        page.pause();
        // While the page is paused it must ignore pushes: after the stream has had time to deliver
        // SN10, the last script is still the SN9 one.
        pushes.add("SN10");
        Thread.sleep(300);
        idle();
        assertEquals("checkOrderState(\"SN9\")", lastScript());
        // After destroy, the thread named sy-sse must end; the test waits up to 5 seconds for
        // that.
        page.stop().destroy();
        pushes.add("SN11");
        long end = System.currentTimeMillis() + 5000;
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("sy-sse")) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("sy-sse")));
    }

    /**
     * Tries up to 100 rounds of 50 ms, about 5 seconds, calling idle each round; on a timeout the
     * final assert shows the last script seen.
     */
    private void waitForScript(String script) throws InterruptedException {
        for (int i = 0; i < 100 && !script.equals(lastScript()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(script, lastScript());
    }
}
