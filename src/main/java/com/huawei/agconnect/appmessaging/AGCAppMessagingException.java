package com.huawei.agconnect.appmessaging;

/**
 * An app messaging error with its code: 1 an unsupported message type, 2 a throttled fetch.
 */
public class AGCAppMessagingException extends Exception {
    private final int code;

    public AGCAppMessagingException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
