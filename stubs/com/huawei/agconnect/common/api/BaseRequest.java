package com.huawei.agconnect.common.api;

import com.huawei.agconnect.https.annotation.Header;

/**
 * Stand-in for the core's BaseRequest: the SDK's name and version and the authorization, sent as
 * headers by Backend.
 */
public class BaseRequest {
    @Header("sdkServiceName")
    private String sdkServiceName;

    @Header("sdkVersion")
    private String sdkVersion;

    @Header("Authorization")
    private String authorization;

    public void setSdkServiceName(String sdkServiceName) {
        this.sdkServiceName = sdkServiceName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }
}
