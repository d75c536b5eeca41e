package com.tallara.dbtlogin;

/**
 * 渠道登录结果回调
 */
public interface LoginCallback {
    /**
     * @param result "success"(errMsg为用户信息json)、"fail"或"cancel"
     */
    void doFinish(String result, String errMsg);
}
