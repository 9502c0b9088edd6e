// Stand-in for the NetEase Yofun store SDK (not the real SDK).
package com.netease.yofun.external;

public enum GameEventType {
    ROLE_CREATE_SUCCESS, LOGIN_SUCCESS, ROLE_UPGRADE
}
