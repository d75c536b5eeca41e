/*
 * Lazily created singleton that stores ResponseCache's response field as an AppMessagingResponse
 * through SharedPrefUtil under the "response" key, with AgcCrypto as the crypto class.
 * saveResponse and loadResponse do nothing for a null cache, and clearResponse removes the key.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

/**
 * Responsible for operations on cached responses.
 *
 */
public class ResponseStorage {
    private static ResponseStorage instance;
    private SharedPrefUtil sharedPrefUtil;

    private ResponseStorage() {
        sharedPrefUtil = SharedPrefUtil.getInstance();
    }

    public static synchronized ResponseStorage getInstance() {
        if (instance == null) {
            instance = new ResponseStorage();
        }
        return instance;
    }

    public void saveResponse(ResponseCache cache) {
        if (cache != null) {
            sharedPrefUtil.put("com.huawei.agc.appmessaging", "response",
                    AppMessagingResponse.class, cache.response, AgcCrypto.class);
        }
    }

    public void clearResponse() {
        sharedPrefUtil.remove("com.huawei.agc.appmessaging", "response");
    }

    /**
     * Assigns the stored value directly into cache.response, replacing what was in memory.
     */
    public void loadResponse(ResponseCache cache) {
        if (cache != null) {
            cache.response = (AppMessagingResponse) sharedPrefUtil
                    .get("com.huawei.agc.appmessaging", "response", AppMessagingResponse.class, cache.response, AgcCrypto.class);
        }
    }
}
