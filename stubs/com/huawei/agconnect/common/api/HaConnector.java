package com.huawei.agconnect.common.api;

import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the bridge to the analytics SDK, which is not in this project: onEvent logs
 * the event, and there are no user profiles.
 */
public class HaConnector {
    private static final HaConnector instance = new HaConnector();

    public static HaConnector getInstance() {
        return instance;
    }

    public void onEvent(String event, Bundle params) {
        Log.i("HaConnector", event + " " + params);
    }

    public Map<String, String> getUserProfiles(boolean predefined) {
        return new HashMap<>();
    }
}
