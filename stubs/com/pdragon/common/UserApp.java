/*
 * Keeps the instance set at onCreate, and string settings in one private preferences file,
 * including a random install id made when absent or refreshed.
 */
package com.pdragon.common;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import java.util.UUID;

/**
 * Stand-in for the framework's application class: the host app's Application extends it (the
 * manifest names it). Preferences, this install's id and toasts.
 */
public class UserApp extends Application {
    private static final String PREFS = "UserApp";
    private static UserApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static UserApp curApp() {
        return app;
    }

    public static String getSharePrefParamValue(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setSharePrefParamValue(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getDeviceId(boolean refresh) {
        String deviceId = getSharePrefParamValue(app, "device_id", "");
        if (refresh || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            setSharePrefParamValue(app, "device_id", deviceId);
        }
        return deviceId;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
