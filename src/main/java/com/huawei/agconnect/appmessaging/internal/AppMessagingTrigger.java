/*
 * Turns app lifecycle events and programmatic triggers into message lookups. init hooks a
 * foreground listener that fires an app-launch event the first time and a foreground event
 * afterwards. triggerEvent asks the repository for a message for that event, and a found message
 * is handed to the service resolved from AGConnectInstance. initDisplayCallbacks separately routes
 * activity pause and resume to the display controller.
 */
package com.huawei.agconnect.appmessaging.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.display.ActivityDisplayController;
import com.huawei.agconnect.appmessaging.display.manager.DisplayManager;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;

/**
 * Triggers message events and dispatches the selected message for display.
 */
public class AppMessagingTrigger implements EventDefinitions {
    private static final String TAG = "AppMessagingTrigger";
    private boolean appLaunched = false;
    /**
     * Eager singleton, so appLaunched and the cached service live on this one instance.
     */
    private static AppMessagingTrigger instance = new AppMessagingTrigger();
    private MessageCallback messagingService;

    public static AppMessagingTrigger getInstance() {
        return instance;
    }

    private void dispatchToService(AppMessage message) {
        if (messagingService == null) {
            // Resolved lazily on the first dispatch and reused afterwards.
            messagingService = AGConnectInstance.getInstance().getService(MessageCallback.class);
        }

        messagingService.onAppMessage(message);
    }

    /**
     * Registers the activity lifecycle monitor and initializes the display manager
     * @param context context
     */
    public void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        ActivityLifecycleMonitor lifecycleMonitor = ActivityLifecycleMonitor.getInstance();
        lifecycleMonitor.setForegroundListener(new ActivityLifecycleMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                // appLaunched is set after the first trigger, so only the first foreground
                // transition in the process counts as a launch.
                if (!appLaunched) {
                    triggerEvent(EventSource.APP_LAUNCH, "#AppLaunch");
                    appLaunched = true;
                } else {
                    triggerEvent(EventDefinitions.EventSource.APP_ON_FOREGROUND, "#AppOnForeground");
                }
            }
        });
        app.registerActivityLifecycleCallbacks(lifecycleMonitor);
        // The display manager is initialised with the same context once the lifecycle callbacks
        // are registered.
        DisplayManager.getInstance().init(context);
    }

    /**
     * get message from the local caches, pick one from the local caches and show it
     */
    public void triggerEvent(EventDefinitions.EventSource source, String event) {
        Logger.i(TAG, "triggerEvent: " + event);
        if (!AGConnectAppMessaging.getInstance().isFetchMessageEnable()) {
            Logger.i(TAG, "fetchMessageEnable is false");
            return;
        }

        // The result is delivered on the UI thread, so dispatchToService and the display it
        // reaches run there.
        MessageRepository.getInstance().getMessage(event).addOnCompleteListener(TaskExecutors.uiThread(), new OnCompleteListener<AppMessage>() {
            @Override
            public void onComplete(Task<AppMessage> task) {
                // A failed lookup or a null result, as on an empty cache, ends here with no
                // display and no error callback.
                if (task.isSuccessful() && task.getResult() != null) {
                    dispatchToService(task.getResult());
                }
            }
        });
    }

    /**
     * callback for activity lifecycle
     */
    public void initDisplayCallbacks() {
        ActivityLifecycleMonitor.getInstance().setActivityCallback(new ActivityLifecycleMonitor.ActivityCallback() {
            @Override
            public void onPaused(@NonNull Activity activity) {
                ActivityDisplayController.getInstance().onPaused(activity);
            }

            @Override
            public void onResumed(@NonNull Activity activity) {
                ActivityDisplayController.getInstance().onResumed(activity);
            }
        });
    }
}
