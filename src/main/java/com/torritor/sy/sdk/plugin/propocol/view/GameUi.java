/*
 * The constant names are lower case, matching the meta-data values exactly as written.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

/**
 * GAME_NAME_UI meta-data values that have their own guidance layout.
 */
public enum GameUi {
    ysmdsl, dhcl, dhmx, ssxcz
}
