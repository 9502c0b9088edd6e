/*
 * Events that WebEventHelper can broadcast to open SDK pages.
 */
package com.torritor.sy.sdk.core.web.common.entity;

public enum WebEventType {
    PAYMENT_SUCCESS
}
