/*
 * Immutable login result passed to LoginCallback.loginResult, holding the code, user id, user name
 * and token.
 */
package com.torritor.sy.sdk.core.fun.auth;

/**
 * What the game gets from a successful login.
 */
public class AuthInfo {

    private final String code;
    private final String userId;
    private final String userName;
    private final String token;

    /**
     * Values are stored exactly as given; nothing here checks them for null or validates the
     * token.
     */
    public AuthInfo(String code, String userId, String userName, String token) {
        this.code = code;
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    public String getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
