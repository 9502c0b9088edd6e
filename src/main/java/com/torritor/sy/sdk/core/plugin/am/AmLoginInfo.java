/*
 * Carries an app-market login outcome. info is fixed at construction, while setErrorMsg returns
 * this so a failure message can be chained.
 */
package com.torritor.sy.sdk.core.plugin.am;

/**
 * An app-market login's outcome, handed back to the login page.
 */
public class AmLoginInfo {

    private final String info;
    private String errorMsg;

    public AmLoginInfo(String info) {
        this.info = info;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public AmLoginInfo setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }
}
