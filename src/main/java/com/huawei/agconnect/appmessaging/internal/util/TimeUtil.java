/*
 * Wall-clock helpers in milliseconds.
 */
package com.huawei.agconnect.appmessaging.internal.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Compares yyyy-MM-dd strings in the device's default time zone, so the day changes at local
     * midnight. For example, 23:59 and 00:01 that same night count as different days.
     */
    public static boolean isSameDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date1 = sdf.format(new Date(time));
        String date2 = sdf.format(new Date());
        return date1.equals(date2);
    }

}
