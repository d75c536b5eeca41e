/*
 * Tracks whether the app is in the foreground across all of its activities from lifecycle
 * callbacks, using a single shared instance. A resume marks the app foreground, cancels any
 * pending background check and notifies the foreground listener only when the app was in the
 * background before. A pause schedules a check one second later that clears the foreground flag if
 * no activity has resumed since. The optional activity callback sees every resume and pause before
 * the flags change.
 */
package com.huawei.agconnect.appmessaging.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class,
     * because the instance is built during static initialisation; the delayed checks run on that
     * thread.
     */
    private final Handler handler = new Handler();
    private ForegroundListener foregroundListener;
    private ActivityCallback activityCallback;
    /**
     * Holds the one queued background check. Each pause replaces it and each resume cancels it, so
     * at most one is waiting.
     */
    private Runnable pendingCheck;
    private static ActivityLifecycleMonitor instance = new ActivityLifecycleMonitor();
    /**
     * Both flags start as background and paused, so the very first resume counts as a move to the
     * foreground.
     */
    private boolean inForeground = false;
    private boolean paused = true;

    private ActivityLifecycleMonitor(){}

    public static ActivityLifecycleMonitor getInstance() {
        return instance;
    }

    public void setForegroundListener(ForegroundListener foregroundListener) {
        this.foregroundListener = foregroundListener;
    }

    public void setActivityCallback(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activityCallback != null)
            activityCallback.onResumed(activity);
        paused = false;
        // The old state is read before the flag is set, so the listener fires only on a
        // background-to-foreground change and not on every resume.
        final boolean wasBackground = !inForeground;
        inForeground = true;
        if (pendingCheck != null) {
            // Cancelling here lets a switch between activities (pause of one, then resume of the
            // next within the second) keep the app in the foreground.
            handler.removeCallbacks(pendingCheck);
        }
        if (wasBackground && foregroundListener != null) {
            foregroundListener.onForeground();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activityCallback != null)
            activityCallback.onPaused(activity);
        paused = true;
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        // The app counts as backgrounded only if no activity resumes within a second
        handler.postDelayed(
                pendingCheck = new Runnable() {
                    @Override
                    public void run() {
                        // Example: a pause at t=0 and no resume by t=1000 leaves paused true, so
                        // inForeground becomes false and the next resume fires onForeground.
                        inForeground = inForeground && !paused;
                    }
                }, 1000);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    public interface ForegroundListener {
        void onForeground();
    }

    public interface ActivityCallback {
        void onResumed(@NonNull Activity activity);

        void onPaused(@NonNull Activity activity);
    }
}
