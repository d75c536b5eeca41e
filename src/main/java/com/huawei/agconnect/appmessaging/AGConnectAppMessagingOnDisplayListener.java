/*
 * Told of a message shown, once added through addOnDisplayListener.
 */
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingOnDisplayListener {
    void onMessageDisplay(AppMessage message);
}
