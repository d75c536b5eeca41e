/*
 * Maps message ids to ReadedMessage records and parcels the map as a Bundle. writeToParcel stores
 * each record under the decimal string of its id, and the Parcel constructor parses each key back
 * with Long.valueOf, so 42L becomes "42" and then 42L again.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ReadedMessageCache implements Parcelable {
    /**
     * getMessages hands out this map itself, and ReadedMessageStore changes it in place.
     */
    private Map<Long, ReadedMessage> messages = new HashMap<>();

    public Map<Long, ReadedMessage> getMessages() {
        return messages;
    }

    public ReadedMessageCache() {

    }

    protected ReadedMessageCache(Parcel in) {
        // This class's loader lets the Bundle rebuild its ReadedMessage values. A null Bundle
        // leaves the map empty.
        Bundle readBundle = in.readBundle(ReadedMessageCache.class.getClassLoader());
        if (readBundle != null) {
            for (String key : readBundle.keySet()) {
                messages.put(Long.valueOf(key), readBundle.getParcelable(key));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        for (Map.Entry<Long, ReadedMessage> m : messages.entrySet()) {
            bundle.putParcelable(String.valueOf(m.getKey()), m.getValue());
        }
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<ReadedMessageCache> CREATOR = new Parcelable.Creator<ReadedMessageCache>() {
        @Override
        public ReadedMessageCache createFromParcel(Parcel source) {
            return new ReadedMessageCache(source);
        }

        @Override
        public ReadedMessageCache[] newArray(int size) {
            return new ReadedMessageCache[size];
        }
    };
}
