package com.huawei.agconnect.core.service.auth;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.HmsInstanceId;

/**
 * Plain stand-in for the sign-in service's client token: no service is asked; the token names
 * this install.
 */
public class ClientTokenProvider implements CredentialsProvider {

    @Override
    public Task<Token> getTokens() {
        final String id = HmsInstanceId.getInstance(AGConnectInstance.getInstance().getContext()).getId();
        TaskCompletionSource<Token> source = new TaskCompletionSource<>();
        source.setResult(new Token() {
            @Override
            public String getTokenString() {
                return "client." + id;
            }
        });
        return source.getTask();
    }
}
