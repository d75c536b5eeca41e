/*
 * Carries the headers and body fields of the message-fetch call. Each field's annotation names the
 * header or field it is sent as, and BaseRequest together with the https annotations turns the
 * object into the HTTP request. All values are filled in through setters by the backend's request
 * builder.
 */
package com.huawei.agconnect.appmessaging.internal.server;

import com.huawei.agconnect.common.api.BaseRequest;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Url;

import java.util.List;
import java.util.Map;

/**
 * Used when request fetching for messages from the Application messaging server.
 *
 */
public class AppMessagingRequest extends BaseRequest {

    @Url
    private static final String URL =
            "http://localhost/agc/apigw/ams/app-messaging-service/v1/usage/messages";

    /**
     * aaId, tag and testFlag go out as HTTP headers, not body fields; testFlag holds the decimal
     * text of the caller's int flag.
     */
    @Header("aaId")
    private String aaId;

    @Field("country")
    private String country;

    @Field("language")
    private String language;

    @Field("platformVersion")
    private String platformVersion;

    /**
     * Expected in the shape built by ReadedMessageStore.getReadRecords: one map per message, with
     * "id" and "time" keys.
     */
    @Field("readMessages")
    private List<Map<String, Long>> readMessages;

    @Field("script")
    private String script;

    @Header("tag")
    private String tag;

    @Header("testFlag")
    private String testFlag;

    /**
     * One {"key","value"} map for each user-profile entry.
     */
    @Field("userAttributes")
    private List<Map<String, String>> userAttributes;

    @Field("versionName")
    private String versionName;

    /**
     * Sets the SDK service name and version on BaseRequest for every request built.
     */
    public AppMessagingRequest() {
        setSdkServiceName("agconnect-appmessaging");
        setSdkVersion("1.4.1.300");
    }

    public void setAaId(String aaId) {
        this.aaId = aaId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setReadMessages(List<Map<String, Long>> readMessages) {
        this.readMessages = readMessages;
    }


    public void setScript(String script) {
        this.script = script;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTestFlag(String testFlag) {
        this.testFlag = testFlag;
    }

    public void setUserAttributes(List<Map<String, String>> userAttributes) {
        this.userAttributes = userAttributes;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
