/*
 * Serializable bean carried between the SDK and the login page through intents. It holds the start
 * url and flags, and later the user info and a message. setMessage returns this for chaining,
 * while the other setters return void.
 */
package com.torritor.sy.sdk.core.fun.auth;

import com.torritor.sy.sdk.core.web.login.SyUserInfo;

import java.io.Serializable;

/**
 * What the login page starts with and what it hands back.
 */
public class LoginActivityBean implements Serializable {

    private String url;
    private boolean boxOneKeyLogin;
    private String message;
    /**
     * Has no setter, so it stays false unless the bean is filled by deserialization.
     */
    private boolean restartLogin;
    /**
     * SyUserInfo must itself be serializable for this bean to travel in an intent.
     */
    private SyUserInfo syUserInfo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isBoxOneKeyLogin() {
        return boxOneKeyLogin;
    }

    public void setBoxOneKeyLogin(boolean boxOneKeyLogin) {
        this.boxOneKeyLogin = boxOneKeyLogin;
    }

    public String getMessage() {
        return message;
    }

    public LoginActivityBean setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isRestartLogin() {
        return restartLogin;
    }

    public SyUserInfo getSyUserInfo() {
        return syUserInfo;
    }

    public void setSyUserInfo(SyUserInfo syUserInfo) {
        this.syUserInfo = syUserInfo;
    }
}
