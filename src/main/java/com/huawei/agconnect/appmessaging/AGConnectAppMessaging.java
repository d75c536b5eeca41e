/*
 * Declares the app messaging operations (display and fetch switches, display location, forced
 * fetch, event triggers, a custom view and listener registration) and hands out the implementation
 * that AGConnectInstance holds for this class.
 */
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.AGConnectInstance;

/**
 * App messaging entry: the service registered with AGConnectInstance.
 */
public abstract class AGConnectAppMessaging {

    public static AGConnectAppMessaging getInstance() {
        // Returns whatever service is registered under this class. Here it is
        // AppMessagingInitializer.initialize that registers AppMessagingImpl, so call that first.
        return AGConnectInstance.getInstance().getService(AGConnectAppMessaging.class);
    }

    public abstract void addCustomView(AGConnectAppMessagingDisplay display);

    public abstract void addOnClickListener(AGConnectAppMessagingOnClickListener clickListener);

    public abstract void addOnDismissListener(AGConnectAppMessagingOnDismissListener dismissListener);

    public abstract void addOnDisplayListener(AGConnectAppMessagingOnDisplayListener displayListener);

    public abstract void addOnErrorListener(AGConnectAppMessagingOnErrorListener errorListener);

    public abstract boolean isDisplayEnable();

    public abstract boolean isFetchMessageEnable();

    public abstract void removeCustomView();

    public abstract void setDisplayEnable(boolean enable);

    public abstract void setDisplayLocation(Location location);

    public abstract void setFetchMessageEnable(boolean enable);

    public abstract void setForceFetch();

    public abstract void trigger(String eventName);
}
