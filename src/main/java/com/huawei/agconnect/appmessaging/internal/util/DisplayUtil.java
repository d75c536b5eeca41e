/*
 * Static helpers for screen density, size, orientation and status bar height. Most of them read
 * Resources.getSystem(), which reflects the system-wide configuration rather than a given app's
 * resources. The Context, Activity and Application variants read that component's own resources
 * instead.
 */
package com.huawei.agconnect.appmessaging.internal.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {
    public static float dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel once a caller casts to int. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0.
        return (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Real metrics cover the whole display, not just the app window. If no WindowManager is
     * returned, the metrics stay at their defaults.
     */
    public static DisplayMetrics getRealMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // 能获取到应包含statusBar与ActionBar的高度
        if (wm != null)
            wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }


    public static boolean isLargeScreen() {
        // xlarge screens also count.
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
         >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }

    /**
     * Same size test as isLargeScreen, but it uses the given context's configuration.
     */
    public static boolean isLargeScreenOf(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }

    /**
     * Reads the application's configuration, which can differ from the system one checked by
     * isSystemLandscape.
     */
    public static boolean isLandscape(Application application) {
        return application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

    }

    public static boolean isSystemLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

    }

    public static DisplayMetrics getSystemMetrics(){
        Resources resources = Resources.getSystem();
        return resources.getDisplayMetrics();
    }


    public static int getStatusBarHeight() {
        int statusBarHeightId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = Resources.getSystem().getDimensionPixelSize(statusBarHeightId);
        // A reported height of 0 falls back to 80 pixels.
        return statusBarHeight == 0 ? 80 : statusBarHeight;
    }

    public static int getScreenHeight(){
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
