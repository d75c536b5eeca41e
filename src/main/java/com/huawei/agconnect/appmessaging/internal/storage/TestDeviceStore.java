/*
 * Singleton holding this device's force-fetch test state. Each public method first loads the
 * stored TestDevice if the field is null and creates a new one when nothing is stored, so the
 * field is non-null afterwards. syncTestDevice calls startForceFetch and resetTestDevice calls
 * finishForceFetch, and each writes to storage only when that call returns true.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.appmessaging.internal.TestDevice;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.datastore.annotation.SharedPreference;

/**
 * Manages the  test device.
 *
 */
public class TestDeviceStore {

    private static final TestDeviceStore INSTANCE = new TestDeviceStore();

    @SharedPreference(fileName = "com.huawei.agc.appmessaging.device", key = "testDevice", crypto = AgcCrypto.class)
    TestDevice testDevice;

    public static TestDeviceStore getInstance() {
        return INSTANCE;
    }

    private void loadTestDevice() {
        TestDeviceStorage.getInstance().loadTestDevice(INSTANCE);
        if (testDevice == null) {
            testDevice = new TestDevice();
        }
    }

    private synchronized void saveTestDevice() {
        TestDeviceStorage.getInstance().saveTestDevice(INSTANCE);
    }

    /**
     * The answer comes from the loaded record's shouldForceFetch.
     */
    public boolean isTestDevice() {
        if (testDevice == null) {
            loadTestDevice();
        }
        return testDevice.shouldForceFetch();
    }

    public void syncTestDevice() {
        if (testDevice == null) {
            loadTestDevice();
        }
        // Storage is written only when startForceFetch returns true.
        if (testDevice.startForceFetch()) {
            saveTestDevice();
        }
    }

    public void resetTestDevice() {
        if (testDevice == null) {
            loadTestDevice();
        }
        // Likewise, finishForceFetch must return true for the record to be saved.
        if (testDevice.finishForceFetch()) {
            saveTestDevice();
        }
    }
}
