package com.pdragon.common.login;

import java.util.Map;

/**
 * Stand-in for the framework's login config: the login type ("0" tourist, "2" third-party SDK,
 * otherwise the dialog's entries) and each channel's app id and key. Gson fills it.
 */
public class LoginConfig {
    private String loginType;
    private ChannelConfig wxConfig;
    private ChannelConfig qqConfig;
    private ChannelConfig facebookConfig;
    private Map<String, String> extraConfig;

    public String getLoginType() {
        return loginType;
    }

    public ChannelConfig getWxConfig() {
        return wxConfig;
    }

    public ChannelConfig getQqConfig() {
        return qqConfig;
    }

    public Map<String, String> getExtraConfig() {
        return extraConfig;
    }

    public ChannelConfig getChannelConfig(String key) {
        switch (key) {
            case "wx":
                return wxConfig;
            case "qq":
                return qqConfig;
            case "facebook":
                return facebookConfig;
            default:
                return null;
        }
    }

    public static class ChannelConfig {
        private String appId = "";
        private String appKey = "";

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }
    }
}
