/*
 * Told of a dismissed message and how it was dismissed, once added through addOnDismissListener.
 */
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingOnDismissListener {
    void onMessageDismiss(AppMessage message, AGConnectAppMessagingCallback.DismissType dismissType);
}
