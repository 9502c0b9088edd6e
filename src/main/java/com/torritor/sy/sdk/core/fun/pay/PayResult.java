/*
 * Outcome of a payment, with the same three cases as the login Result.
 */
package com.torritor.sy.sdk.core.fun.pay;

public enum PayResult {
    SUCCESS, FAILURE, CANCEL
}
