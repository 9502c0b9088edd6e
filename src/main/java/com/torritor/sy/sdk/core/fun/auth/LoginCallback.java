/*
 * Receives a login's outcome together with its auth info, message and restart flag.
 */
package com.torritor.sy.sdk.core.fun.auth;

public interface LoginCallback {
    void loginResult(Result result, AuthInfo authInfo, String message, boolean restartLogin);
}
