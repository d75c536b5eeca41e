package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the HMS instance id (AAID): an id made once and kept for this install.
 */
public class HmsInstanceId {
    private final SharedPreferences prefs;

    private HmsInstanceId(Context context) {
        prefs = context.getSharedPreferences("com.huawei.hms.aaid", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getId() {
        synchronized (HmsInstanceId.class) {
            String id = prefs.getString("aaid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("aaid", id).commit();
            }
            return id;
        }
    }
}
