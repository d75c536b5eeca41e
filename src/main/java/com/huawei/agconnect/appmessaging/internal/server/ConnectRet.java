package com.huawei.agconnect.appmessaging.internal.server;

/**
 * Result code and message of a server answer.
 */
public class ConnectRet {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
