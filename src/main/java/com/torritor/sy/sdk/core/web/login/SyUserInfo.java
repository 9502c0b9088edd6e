/*
 * Carries the signed-in user's code, id, name and token; being Serializable, it can ride inside
 * the login bean through intent extras.
 */
package com.torritor.sy.sdk.core.web.login;

import java.io.Serializable;

/**
 * The user the login page signed in, parsed from the page's JSON.
 */
public class SyUserInfo implements Serializable {

    private String authorizeCode;
    private String userId;
    private String userName;
    private String accessToken;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
