/*
 * Reads the screen size in pixels from the context's display metrics.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class CustomBPUtils {

    /**
     * 获取屏幕尺寸(px)
     */
    public static Point getDeviceScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width goes in x and height in y, so the two swap when the device rotates.
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
