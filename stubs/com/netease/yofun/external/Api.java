// Stand-in for the NetEase Yofun store SDK (not the real SDK, which signs in and bills through the
// store). Every call answers all registered HubActions on the main looper: init 0; login fails
// unless a signed-in user was set; pay answers unpaid unless set paid; quit exits unless set to cancel.
package com.netease.yofun.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Api {
    private static final Api INSTANCE = new Api();

    private final List<HubAction> actions = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    public final List<GameEventInfo> events = new ArrayList<>();
    public PayInfo lastPay;
    public int initResult;
    private UserInfo user;
    private boolean paid;
    private boolean cancelQuit;

    public static Api getInstance() { return INSTANCE; }

    /** Set by the caller: the user the store has signed in, or null for none. */
    public void setSignedInUser(String uid, String token) { user = uid == null ? null : new UserInfo(uid, token); }

    public void setPaid(boolean paid) { this.paid = paid; }

    public void setCancelQuit(boolean cancelQuit) { this.cancelQuit = cancelQuit; }

    public synchronized void register(HubAction action) { if (!actions.contains(action)) actions.add(action); }

    public synchronized void unregister(HubAction action) { actions.remove(action); }

    public void setDebugMode(boolean debug) { }

    private void answer(Consumer<HubAction> call) {
        main.post(() -> {
            List<HubAction> copy;
            synchronized (this) { copy = new ArrayList<>(actions); }
            copy.forEach(call);
        });
    }

    public void init(Activity activity) { int result = initResult; answer(a -> a.onInit(result, result == 0 ? "ok" : "init failed")); }

    public void login(Activity activity) {
        UserInfo u = user;
        answer(a -> a.onLogin(u == null ? 1 : 0, u == null ? "not signed in" : "ok", u == null ? new UserInfo("", "") : u));
    }

    public void logout(Activity activity) { user = null; answer(a -> a.onLogout(0)); }

    public void pay(Activity activity, PayInfo info) {
        lastPay = info;
        boolean ok = paid;
        answer(a -> a.onPay(ok ? 0 : 1, ok ? "paid" : "unpaid", info));
    }

    public void quit(Activity activity) { boolean exit = !cancelQuit; answer(a -> a.onQuit(exit)); }

    public void uploadGameEventInfo(Activity activity, GameEventInfo info) { events.add(info); }
}
