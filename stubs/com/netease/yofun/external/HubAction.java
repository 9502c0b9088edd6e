// Stand-in for the NetEase Yofun store SDK (not the real SDK): the callbacks that Api answers.
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public interface HubAction {
    void onSplash();

    void onInit(int result, String message);

    void onLogin(int result, String message, UserInfo userInfo);

    void onPay(int result, String message, PayInfo info);

    void onLogout(int result);

    void onQuit(boolean isExit);

    void onIsShowingSdkUi(boolean isShow);
}
