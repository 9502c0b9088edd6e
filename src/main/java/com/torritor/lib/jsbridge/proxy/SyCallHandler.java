/*
 * Runtime method annotation read by the proxy from SyWeb.create; its value becomes the function
 * name at the start of the evaluated script.
 */
package com.torritor.lib.jsbridge.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an interface method that calls the page function of this name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SyCallHandler {
    String value();
}
