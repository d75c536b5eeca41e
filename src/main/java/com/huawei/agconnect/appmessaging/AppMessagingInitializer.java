/*
 * Brings the module up in a fixed order: AGConnectInstance first, then the two service
 * registrations, then the trigger and its display callbacks. The default display comes last,
 * because it is set on the instance that getInstance looks up through the registration.
 */
package com.huawei.agconnect.appmessaging;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.display.AppMessagingDisplay;
import com.huawei.agconnect.appmessaging.internal.AppMessagingImpl;
import com.huawei.agconnect.appmessaging.internal.AppMessagingTrigger;
import com.huawei.agconnect.appmessaging.internal.MessageCallback;

/**
 * Starts app messaging; the host app calls initialize once, from its Application or first
 * Activity, before that activity resumes.
 */
public class AppMessagingInitializer {

    public static void initialize(Context context) {
        AGConnectInstance.initialize(context);
        // The same implementation class answers both the public API lookup and the internal
        // MessageCallback lookup.
        AGConnectInstance.getInstance().registerService(AGConnectAppMessaging.class, AppMessagingImpl.class);
        AGConnectInstance.getInstance().registerService(MessageCallback.class, AppMessagingImpl.class);
        // init gets the raw context before initDisplayCallbacks runs.
        AppMessagingTrigger.getInstance().init(context);
        AppMessagingTrigger.getInstance().initDisplayCallbacks();
        ((AppMessagingImpl) AGConnectAppMessaging.getInstance()).setDefaultDisplay(new AppMessagingDisplay());
    }
}
