package com.torritor.sy.sdk.core.fun.box;

import android.net.Uri;

import com.torritor.sy.sdk.core.SyGlobalUtils;

public class GameBoxFactory {

    /** The box app's one-key-login deep link for this game's app key. */
    public Uri getOneKeyLoginBoxUrl() {
        return new Uri.Builder().scheme("sybox").authority("oneKeyLogin")
                .appendQueryParameter("appKey", SyGlobalUtils.config().appKey()).build();
    }
}
