package com.huawei.agconnect.core.service.auth;

import com.huawei.hmf.tasks.Task;

/**
 * Stand-in for the core's CredentialsProvider: gives the client token.
 */
public interface CredentialsProvider {
    Task<Token> getTokens();
}
