/*
 * Holds one SyUtil, one SyConfig and one SyEvent per process, created when the class loads, so
 * every caller shares the same state.
 */
package com.torritor.sy.sdk.core;

/**
 * The SDK's shared instances.
 */
public final class SyGlobalUtils {

    private static final SyUtil SY_UTIL = new SyUtil();
    private static final SyConfig CONFIG = new SyConfig();
    private static final SyEvent EVENT = new SyEvent();

    private SyGlobalUtils() {
    }

    public static SyUtil syUtil() {
        return SY_UTIL;
    }

    public static SyConfig config() {
        return CONFIG;
    }

    public static SyEvent event() {
        return EVENT;
    }
}
