package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.model.AppMessage;

import java.util.List;

/**
 * Knows the resumed activity and keeps the current message on it: a message waits for an
 * activity to resume, and leaves the screen with the activity that pauses, to show again on the
 * next resume.
 */
public class ActivityDisplayController {
    private static final ActivityDisplayController instance = new ActivityDisplayController();
    private Activity resumedActivity;
    private AppMessagingDisplay display;
    private AppMessage message;
    private AGConnectAppMessagingCallback callback;
    private View shownView;
    private boolean displayReported;

    public static ActivityDisplayController getInstance() {
        return instance;
    }

    public void onResumed(Activity activity) {
        resumedActivity = activity;
        if (message != null && shownView == null) {
            show();
        }
    }

    public void onPaused(Activity activity) {
        if (shownView != null && shownView.getContext() == activity) {
            removeView();
        }
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    void display(AppMessagingDisplay display, AppMessage message, AGConnectAppMessagingCallback callback) {
        removeView();
        this.display = display;
        this.message = message;
        this.callback = callback;
        displayReported = false;
        if (resumedActivity != null) {
            show();
        }
    }

    /**
     * Takes the message off the screen for good.
     */
    void dismiss(AppMessage message) {
        if (this.message == message) {
            removeView();
            this.message = null;
            this.callback = null;
        }
    }

    /**
     * Reports the message displayed once, however often it comes back on a resume.
     */
    void displayed(AppMessage message) {
        if (this.message == message && !displayReported) {
            displayReported = true;
            callback.onMessageDisplay(message);
        }
    }

    public void removeMessages(List<Long> ids) {
        if (message != null && ids.contains(message.getId())) {
            dismiss(message);
        }
    }

    private void show() {
        shownView = display.createView(resumedActivity, message, callback);
        resumedActivity.addContentView(shownView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shownView.requestFocus();
    }

    private void removeView() {
        if (shownView != null) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
            shownView = null;
        }
    }
}
