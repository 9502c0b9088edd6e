/*
 * Page kinds. SyConfig.webUrl looks up each name in the build config's suffix table.
 */
package com.torritor.sy.sdk.core.entity;

public enum URLType {
    LOGIN, PAY, BOX_ONE_KEY_LOGIN, VIP_WINDOW
}
