/*
 * Runtime method annotation that SyWeb.register reads; its value is the name the page passes to
 * SyBridge.call.
 */
package com.torritor.lib.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method the page may call through the bridge, by this name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SyHandler {
    String value();
}
