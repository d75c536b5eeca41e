/*
 * Names the sources a trigger event can come from.
 */
package com.huawei.agconnect.appmessaging.internal;

public interface EventDefinitions {
    public enum EventSource {

        APP_ON_FOREGROUND,
        APP_LAUNCH,
        PROGRAM,
        HA
    }
}
