/*
 * Lazily created singleton that persists the read-message cache through SharedPrefUtil under the
 * "readed" key of its own preference file, with AgcCrypto as the crypto class. saveCache writes
 * the store's readedMessages field, loadCache replaces that field with the stored value, and
 * clearCache removes the key. Save and load do nothing when the store is null.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

public class ReadedCacheStorage {
    private static ReadedCacheStorage instance;
    private SharedPrefUtil sharedPrefUtil;


    private ReadedCacheStorage() {
        sharedPrefUtil = SharedPrefUtil.getInstance();
    }

    public static synchronized ReadedCacheStorage getInstance() {
        if (instance == null) {
            instance = new ReadedCacheStorage();
        }
        return instance;
    }

    public void saveCache(ReadedMessageStore store) {
        if (store != null) {
            sharedPrefUtil.put("com.huawei.agc.appmessaging.readed", "readed", ReadedMessageCache.class, store.readedMessages, AgcCrypto.class);
        }
    }

    public void clearCache() {
        sharedPrefUtil.remove("com.huawei.agc.appmessaging.readed", "readed");
    }

    public void loadCache(ReadedMessageStore store) {
        if (store != null) {
            store.readedMessages = (ReadedMessageCache) sharedPrefUtil.get("com.huawei.agc.appmessaging.readed", "readed",
                    ReadedMessageCache.class, store.readedMessages, AgcCrypto.class);
        }
    }
}
