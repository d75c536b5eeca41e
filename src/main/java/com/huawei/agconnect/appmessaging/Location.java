package com.huawei.agconnect.appmessaging;

/**
 * Where a message is shown.
 */
public enum Location {
    CENTER,
    BOTTOM
}
