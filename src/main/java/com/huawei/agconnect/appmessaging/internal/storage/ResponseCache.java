/*
 * Keeps the last server response in memory and persists it through ResponseStorage. getResponse
 * loads the stored copy when the field is null. cacheResponse decides whether a new response
 * replaces the cached one or only refreshes its expiry, and saveResponse writes the outcome to
 * storage.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.datastore.annotation.SharedPreference;

/**
 * Cache for the response of the server.
 *
 */
public class ResponseCache {
    private static final ResponseCache INSTANCE = new ResponseCache();
    private static final String TAG = "ResponseCache";

    @SharedPreference(fileName = "com.huawei.agc.appmessaging", key = "response",
            crypto = AgcCrypto.class)
    AppMessagingResponse response;

    private ResponseCache() {
    }

    public static ResponseCache getInstance() {
        return INSTANCE;
    }

    /**
     * A null response removes the stored key before the store is written.
     */
    private void saveResponse(AppMessagingResponse response) {
        this.response = response;
        if (response == null) {
            ResponseStorage.getInstance().clearResponse();
        }
        ResponseStorage.getInstance().saveResponse(INSTANCE);
    }

    /**
     * With nothing cached in memory, the new response is stored as it is; this checks only the
     * field and does not load from storage. Otherwise response must be non-null. A result code of
     * 205070338 leaves the cache untouched. A matching non-null tag keeps the cached messages and
     * takes only the new expireTime: cached tag "a" plus new tag "a" with expiry 5000 keeps the
     * old messages with expiry 5000. A different or null tag replaces the cached response.
     */
    public void cacheResponse(AppMessagingResponse response) {
        if (this.response == null) {
            saveResponse(response);
        } else {
            if (response.getRet() != null && response.getRet().getCode() == 205070338) {
                return;
            }
            if (response.getTag() != null && response.getTag().equals(this.response.getTag())) {
                this.response.setExpireTime(response.getExpireTime());
                saveResponse(this.response);
            } else {
                saveResponse(response);
            }
        }
    }

    public synchronized AppMessagingResponse getResponse() {
        if (response == null) {
            Logger.i(TAG, "get cache from storage");
            ResponseStorage.getInstance().loadResponse(INSTANCE);
        }
        return response;
    }
}
