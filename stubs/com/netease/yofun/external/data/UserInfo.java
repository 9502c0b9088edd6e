// Stand-in for the NetEase Yofun store SDK (not the real SDK): the signed-in user.
package com.netease.yofun.external.data;

public class UserInfo {
    private final String uid;
    private final String token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() { return uid; }

    public String getToken() { return token; }

    @Override
    public String toString() { return "UserInfo{uid=" + uid + "}"; }
}
