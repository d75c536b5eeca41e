/*
 * Callback that hands one AppMessage to its implementer.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface MessageCallback {
    void onAppMessage(AppMessage message);
}
