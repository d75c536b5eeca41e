/*
 * Central app-messaging service that holds the enable flags, the display to use and one listener
 * of each kind, and receives selected messages through onAppMessage. Each message goes to the
 * custom display if one is set, otherwise to the default display, together with a shared callback.
 * That callback forwards display, click, dismiss and error events to the registered listeners. It
 * also marks displayed messages read with the current time and sends analytics events for non-test
 * messages. Trigger and display-location calls are passed on to the trigger and the location
 * config.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingDisplay;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnClickListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnDismissListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnDisplayListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnErrorListener;
import com.huawei.agconnect.appmessaging.Location;
import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageStore;
import com.huawei.agconnect.appmessaging.internal.storage.TestDeviceStore;
import com.huawei.agconnect.appmessaging.internal.util.TimeUtil;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.common.api.Logger;

/**
 * Implementation of interface <code>AGConnectAppMessaging</code>
 */
@Singleton
public class AppMessagingImpl extends AGConnectAppMessaging implements MessageCallback {
    /**
     * isFetchMessageEnable returns this flag, and the trigger checks it before any message lookup.
     */
    private boolean fetchEnabled = true;
    private boolean displayEnabled = true;
    private AGConnectAppMessagingDisplay customDisplay = null;
    /**
     * Fallback display, used only when no custom display is set; it stays null until
     * setDefaultDisplay is called.
     */
    private AGConnectAppMessagingDisplay defaultDisplay = null;

    private AGConnectAppMessagingOnClickListener clickListener;
    private AGConnectAppMessagingOnDisplayListener displayListener;
    private AGConnectAppMessagingOnDismissListener dismissListener;
    private AGConnectAppMessagingOnErrorListener errorListener;

    private void sendAnalyticsEvent(final String eventName, final AppMessage message) {
        // Test messages never produce analytics events, and each event carries the message id as a
        // string.
        if (!message.isTestMessage()) {
            HaEvents.sendEvent(eventName, String.valueOf(message.getId()));
        }
    }

    /**
     * callback method for the different behaviour of messages
     */
    private AGConnectAppMessagingCallback callback = new AGConnectAppMessagingCallback() {
        @Override
        public void onMessageClick(AppMessage message) {
            if (clickListener != null) {
                clickListener.onMessageClick(message);
            }
            sendAnalyticsEvent("$ClickAppMessaging", message);
        }

        @Override
        public void onMessageDismiss(AppMessage message, DismissType type) {
            if (dismissListener != null) {
                dismissListener.onMessageDismiss(message, type);
            }
            sendAnalyticsEvent("$DismissAppMessaging", message);
        }

        @Override
        public void onMessageDisplay(AppMessage message) {
            // The read record is written before the listener runs, so it is stored even if the
            // listener throws.
            ReadedMessageStore.getInstance().markRead(message.getId(), TimeUtil.now());
            if (displayListener != null) {
                displayListener.onMessageDisplay(message);
            }
            sendAnalyticsEvent("$DisplayAppMessaging", message);
        }

        // Errors reach only the listener; no analytics event is sent for them.
        @Override
        public void onMessageError(AppMessage message) {
            if (errorListener != null) {
                errorListener.onMessageError(message);
            }
        }
    };

    /**
     * Update the default message presentation method <code>AGConnectAppMessagingDisplay</code> if use default method.
     * RemoveCustomView() will auto revert the dissplay method to the default.
     */
    public void setDefaultDisplay(AGConnectAppMessagingDisplay display) {
        this.defaultDisplay = display;
    }

    /**
     * When a new message is received, sdk will call this method to display the message.
     */
    @Override
    public void onAppMessage(AppMessage message) {
        // A custom display, when set, takes priority, and removeCustomView makes the default
        // display apply again.
        AGConnectAppMessagingDisplay currentDisplay = customDisplay != null ? customDisplay : defaultDisplay;

        if (currentDisplay == null) {
            // With no display at all, the message is dropped after this log and nothing is queued
            // for later.
            Logger.i("AGConnectAppMessagingImpl", "no available display");
            return;
        }

        currentDisplay.displayMessage(message, callback);
    }

    @Override
    public void addCustomView(AGConnectAppMessagingDisplay display) {
        this.customDisplay = display;
    }

    @Override
    public void addOnClickListener(AGConnectAppMessagingOnClickListener clickListener) {
        // Each add method replaces the earlier listener of that kind rather than adding another,
        // and passing null stops those callbacks.
        this.clickListener = clickListener;
    }

    @Override
    public void addOnDismissListener(AGConnectAppMessagingOnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void addOnDisplayListener(AGConnectAppMessagingOnDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    @Override
    public void addOnErrorListener(AGConnectAppMessagingOnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public boolean isDisplayEnable() {
        return displayEnabled;
    }

    @Override
    public boolean isFetchMessageEnable() {
        return fetchEnabled;
    }

    @Override
    public void removeCustomView() {
        this.customDisplay = null;
    }

    @Override
    public void setDisplayEnable(boolean enable) {
        this.displayEnabled = enable;
    }

    /**
     * Set the location where messages are displayed
     *
     * @param location view's location
     */
    @Override
    public void setDisplayLocation(Location location) {
        LocationConfig.getInstance().setLocation(location);
    }

    /**
     * Set whether to send a request to the server to pull message
     *
     * @param enable set pull message enable
     */
    @Override
    public void setFetchMessageEnable(boolean enable) {
        this.fetchEnabled = enable;
    }

    /**
     * Force the fetched message from the server
     */
    @Override
    public void setForceFetch() {
        // The forced fetch is handed to the test-device store, which the repository checks on its
        // next cache load.
        TestDeviceStore.getInstance().syncTestDevice();
    }

    @Override
    public void trigger(String eventName) {
        // Events triggered from code are tagged with the PROGRAM source and go through the same
        // lookup as launch and foreground events.
        AppMessagingTrigger.getInstance().triggerEvent(EventDefinitions.EventSource.PROGRAM, eventName);
    }
}
