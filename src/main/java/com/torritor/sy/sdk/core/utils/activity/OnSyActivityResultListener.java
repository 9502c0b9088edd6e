/*
 * Receives the result code and data of an activity started through ActUtil.
 */
package com.torritor.sy.sdk.core.utils.activity;

import android.content.Intent;

public interface OnSyActivityResultListener {
    void forResult(int resultCode, Intent data);
}
