/*
 * Pairs a result code with a bean type. ContainerActivity.setResult uses the type's class name as
 * the intent extra key for the bean.
 */
package com.torritor.sy.sdk.core.base;

/**
 * A result code and the type of the bean that comes back with it.
 */
public class ActivityResult<T> {

    private final int resultCode;
    private final Class<T> type;

    public ActivityResult(int resultCode, Class<T> type) {
        this.resultCode = resultCode;
        this.type = type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Class<T> getType() {
        return type;
    }
}
