package com.pdragon.common.login;

/**
 * Stand-in for the framework's app info: the app's dbtId.
 */
public class AppInfoBean {
    private String dbtId;

    public AppInfoBean(String dbtId) {
        this.dbtId = dbtId;
    }

    public String getDbtId() {
        return dbtId;
    }

    @Override
    public String toString() {
        return "AppInfoBean{dbtId='" + dbtId + "'}";
    }
}
