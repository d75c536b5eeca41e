/*
 * Wraps HaConnector to read user profiles into a new map and to report an event tagged with a
 * message id.
 */
package com.huawei.agconnect.appmessaging.internal;

import android.os.Bundle;

import com.huawei.agconnect.common.api.HaConnector;

import java.util.HashMap;
import java.util.Map;

public class HaEvents {


    public static Map<String, Object> getUserProfileMap() {
        Map<String, Object> userProfileMap = new HashMap<>();
        Map<String, String> userProfiles = HaConnector.getInstance().getUserProfiles(false);
        // A null or empty profile map gives an empty result, never null.
        if (userProfiles != null && userProfiles.size() > 0) {
            userProfileMap.putAll(userProfiles);
        }

        return userProfileMap;
    }


    public static void sendEvent(String event, String messageId) {
        Bundle bundle = new Bundle();
        // Each reported event carries the message id under the "$AppMessagingId" key.
        bundle.putString("$AppMessagingId", messageId);
        HaConnector.getInstance().onEvent(event, bundle);

    }
}
