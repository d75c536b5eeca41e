package com.pdragon.common.login;

/**
 * Stand-in for the framework's login result listener.
 */
public interface LoginListener {
    void onSuccess(UserInfo userInfo);

    void onFail(int errCode, String errMsg);
}
