/*
 * Forwards tagged messages to android.util.Log at five levels, each dropped unless the shared
 * isShowLog flag, set through CertificationManager.showLogConsole, is true.
 */
package com.lorlatra.common.dbtcertification;

import android.util.Log;

/**
 * <p/>
 * 功能说明:DBTLog日志统一控制
 */

public class DBTLogControl {

    /**
     * Off by default, so nothing is logged until showLogConsole(true).
     */
    static boolean isShowLog = false;

    public static void d(String tag, String msg) {
        if (isShowLog)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isShowLog)
            Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isShowLog)
            Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isShowLog)
            Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isShowLog)
            Log.w(tag, msg);
    }
}
