/*
 * Gson target for the config file. The field has no setter, so it is filled only by
 * deserialization.
 */
package com.torritor.sy.sdk.core.fun.box.entity;

/**
 * The cloud device's config file: {"authorizationCode": "..."}.
 */
public class BoxAuthBean {

    private String authorizationCode;

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
