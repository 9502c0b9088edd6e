/*
 * Outcome of a login as passed to LoginCallback.
 */
package com.torritor.sy.sdk.core.fun.auth;

public enum Result {
    SUCCESS, FAILURE, CANCEL
}
