package com.huawei.agconnect.datastore.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.common.api.Logger;

/**
 * Stand-in for the datastore's SharedPrefUtil: a Parcelable kept in SharedPreferences under a
 * file and key, marshalled, encrypted with the given crypto class and Base64-encoded.
 */
public class SharedPrefUtil {
    private static final SharedPrefUtil instance = new SharedPrefUtil();

    public static SharedPrefUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs(String fileName) {
        return AGConnectInstance.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    private AgcCrypto crypto(Class<? extends AgcCrypto> cryptoClass) throws Exception {
        return cryptoClass.getConstructor(Context.class).newInstance(AGConnectInstance.getInstance().getContext());
    }

    public void put(String fileName, String key, Class<?> type, Object value, Class<? extends AgcCrypto> cryptoClass) {
        if (value == null) {
            remove(fileName, key);
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable((Parcelable) value, 0);
            byte[] encrypted = crypto(cryptoClass).encrypt(parcel.marshall());
            prefs(fileName).edit().putString(key, Base64.encodeToString(encrypted, Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            Logger.e("SharedPrefUtil", "put " + key + " failed", e);
        } finally {
            parcel.recycle();
        }
    }

    public Object get(String fileName, String key, Class<?> type, Object defValue, Class<? extends AgcCrypto> cryptoClass) {
        String stored = prefs(fileName).getString(key, null);
        if (stored == null) {
            return defValue;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] data = crypto(cryptoClass).decrypt(Base64.decode(stored, Base64.NO_WRAP));
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return parcel.readParcelable(type.getClassLoader());
        } catch (Exception e) {
            Logger.e("SharedPrefUtil", "get " + key + " failed", e);
            return defValue;
        } finally {
            parcel.recycle();
        }
    }

    public void remove(String fileName, String key) {
        prefs(fileName).edit().remove(key).commit();
    }
}
