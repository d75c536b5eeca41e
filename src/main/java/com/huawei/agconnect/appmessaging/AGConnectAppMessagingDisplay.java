package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

/**
 * Shows a message and reports through the callback.
 */
public interface AGConnectAppMessagingDisplay {
    void displayMessage(AppMessage message, AGConnectAppMessagingCallback callback);
}
