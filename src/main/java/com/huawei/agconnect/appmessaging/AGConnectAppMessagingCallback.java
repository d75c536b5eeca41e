/*
 * The four reports a display sends about one message. A dismissal also says whether it came from
 * the close button, the back button or a tap outside.
 */
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

/**
 * What a display reports of a message it shows.
 */
public interface AGConnectAppMessagingCallback {
    void onMessageClick(AppMessage message);

    void onMessageDismiss(AppMessage message, DismissType type);

    void onMessageDisplay(AppMessage message);

    void onMessageError(AppMessage message);

    enum DismissType {
        CLICK_CLOSE,
        BACK_BUTTON,
        CLICK_OUTSIDE
    }
}
