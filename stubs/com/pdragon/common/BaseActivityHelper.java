package com.pdragon.common;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the framework's event reporting: it logs each event.
 */
public class BaseActivityHelper {
    private static final String TAG = "DBTEvent";

    public static void onEvent(String eventId, String label) {
        Log.d(TAG, eventId + ":" + label);
    }

    public static void onNewEvent(String eventId) {
        Log.d(TAG, eventId);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        Log.d(TAG, eventId + ":" + params);
    }
}
