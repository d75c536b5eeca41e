package com.pdragon.common.login;

/**
 * Stand-in for the framework's logged-in user.
 */
public class UserInfo {
    public String userId;
    public String nickName;
    public String userName;
    public UserType type;

    public enum UserType {
        TOURIST, WECHAT, QQ, FACEBOOK, SDK
    }
}
