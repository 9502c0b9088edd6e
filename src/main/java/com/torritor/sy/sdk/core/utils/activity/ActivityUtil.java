/*
 * Looks up the top activity and the application's meta-data through helper libraries.
 */
package com.torritor.sy.sdk.core.utils.activity;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.torritor.sy.sdk.plugin.propocol.view.GuidanceFragment;

public class ActivityUtil {

    /** The top activity that is not finishing or destroyed, or null. */
    public Activity getCurrentValidActivity() {
        return ActivityUtils.getTopActivity();
    }

    /** The app's meta-data value, or null when the key is absent. */
    public String getMetaData(String key) {
        // The application context comes from Utils.getApp(), so callers need no context of their
        // own.
        return GuidanceFragment.getMetaData(Utils.getApp(), key, null);
    }
}
