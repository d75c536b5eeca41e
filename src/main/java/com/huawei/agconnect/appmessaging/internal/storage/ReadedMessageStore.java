/*
 * Process-wide singleton recording which messages were read, when they were last read and how many
 * times. The readedMessages field is the in-memory state. Each mutating method changes it under
 * the store's lock and then persists the whole cache through ReadedCacheStorage, while getCache
 * loads it from storage only while it is still null. getReadRecords turns the state into id/time
 * maps for the fetch request. isReaded, getReadTime and getReadCount read the field without taking
 * the lock.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.datastore.annotation.SharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadedMessageStore {

    private static final ReadedMessageStore INSTANCE = new ReadedMessageStore();

    /**
     * Names the same file, key and crypto class that ReadedCacheStorage passes to SharedPrefUtil.
     */
    @SharedPreference(fileName = "com.huawei.agc.appmessaging.readed", key = "readed", crypto = AgcCrypto.class)
    ReadedMessageCache readedMessages;

    private ReadedMessageStore() {
    }

    public static ReadedMessageStore getInstance() {
        return INSTANCE;
    }

    /**
     * A null cache first removes the stored key; the store is then passed to saveCache even so,
     * with its field now null.
     */
    private synchronized void saveCache(ReadedMessageCache readed) {
        this.readedMessages = readed;
        if (readed == null) {
            ReadedCacheStorage.getInstance().clearCache();
        }
        ReadedCacheStorage.getInstance().saveCache(INSTANCE);
    }

    /**
     * The first read of an id creates a record with a count of 1, and each repeat overwrites the
     * time and adds one. Reads at 100 and then 250 leave time 250 and count 2. Every call persists
     * the whole cache.
     */
    public void markRead(long id, long time) {
        synchronized (this) {
            // A null field starts a new cache holding only this record.
            if (readedMessages == null) {
                readedMessages = new ReadedMessageCache();
                readedMessages.getMessages().put(id, new ReadedMessage(id, time));
            } else {
                ReadedMessage readed = readedMessages.getMessages().get(id);
                if (readed != null) {
                    readed.setTime(time);
                    readed.setCount(readed.getCount() + 1);
                } else {
                    readedMessages.getMessages().put(id, new ReadedMessage(id, time));
                }
            }
            saveCache(readedMessages);
        }
    }

    /**
     * Removes each listed id that has a record and ignores unknown ids. The cache is persisted
     * even if nothing was removed, and nothing happens when no cache is loaded.
     */
    public synchronized void removeReaded(List<Long> ids) {
        if (readedMessages != null) {
            for (Long id : ids) {
                if (readedMessages.getMessages().get(id) != null) {
                    readedMessages.getMessages().remove(id);
                }
            }
            saveCache(readedMessages);
        }
    }

    public boolean isReaded(long id) {
        return readedMessages != null && readedMessages.getMessages().get(id) != null;
    }

    public long getReadTime(long id) {
        if (readedMessages != null) {
            ReadedMessage readed = readedMessages.getMessages().get(id);
            if (readed != null) {
                return readed.getTime();
            }
        }
        // 0 means either no record for the id or no cache loaded yet.
        return 0L;
    }

    /**
     * The only path that loads from storage: loadCache assigns the stored value into this
     * singleton's own field.
     */
    public synchronized ReadedMessageCache getCache() {
        if (readedMessages == null) {
            ReadedCacheStorage.getInstance().loadCache(ReadedMessageStore.getInstance());
        }
        return readedMessages;
    }

    public long getReadCount(long id) {
        if (readedMessages != null) {
            ReadedMessage readed = readedMessages.getMessages().get(id);
            if (readed != null) {
                return readed.getCount();
            }
        }
        return 0L;
    }

    /**
     * Builds one {"id","time"} map per record; counts are left out. The order follows HashMap
     * iteration, and the list is empty when nothing is loaded.
     */
    public synchronized List<Map<String, Long>> getReadRecords() {
        List<Map<String, Long>> readResult = new ArrayList<>();
        if (readedMessages != null && readedMessages.getMessages() != null) {
            for (Map.Entry<Long, ReadedMessage> m : readedMessages.getMessages().entrySet()) {
                Map<String, Long> r = new HashMap<>();
                r.put("id", m.getKey());
                r.put("time", m.getValue().getTime());
                readResult.add(r);
            }
        }
        return readResult;
    }

    /**
     * Same as removeReaded for a single id: the cache is persisted whenever one is loaded.
     */
    public synchronized void removeReadedMessage(long id) {
        if (readedMessages != null) {
            if (readedMessages.getMessages().get(id) != null) {
                readedMessages.getMessages().remove(id);
            }
            saveCache(readedMessages);
        }
    }
}
