/*
 * Maps each login channel key to the fully qualified name of the class that implements it.
 */
package com.tallara.dbtlogin;

/**
 * 登录渠道与其实现类的对应关系
 */
public enum DBTLoginChannelConfig {
    QQ("qq", "com.tallara.dbtlogin.channel.QQLoginChannel"),
    WX("wx", "com.tallara.dbtlogin.channel.WXLoginChannel"),
    FACEBOOK("facebook", "com.tallara.dbtlogin.channel.FacebookLoginChannel");

    public final String name;
    private final String className;

    DBTLoginChannelConfig(String name, String className) {
        this.name = name;
        this.className = className;
    }

    /**
     * Uses an exact, case-sensitive match on name; an unknown or null key returns null.
     */
    public static String getClassByKey(String key) {
        for (DBTLoginChannelConfig config : values()) {
            if (config.name.equals(key)) {
                return config.className;
            }
        }
        return null;
    }
}
