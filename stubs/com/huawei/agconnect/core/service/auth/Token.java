package com.huawei.agconnect.core.service.auth;

/**
 * Stand-in for the core's auth Token.
 */
public interface Token {
    String getTokenString();
}
