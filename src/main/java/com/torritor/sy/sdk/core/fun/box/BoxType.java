/*
 * Box kinds; each call of getGameBoxFactory creates a new factory.
 */
package com.torritor.sy.sdk.core.fun.box;

public enum BoxType {
    SY_BOX;

    public GameBoxFactory getGameBoxFactory() {
        return new GameBoxFactory();
    }
}
