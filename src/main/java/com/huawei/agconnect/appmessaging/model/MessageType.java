/*
 * The kinds a message reports through getMessageType.
 */
package com.huawei.agconnect.appmessaging.model;

public enum MessageType {
    BANNER,
    PICTURE,
    CARD,
    UN_SUPPORT
}
