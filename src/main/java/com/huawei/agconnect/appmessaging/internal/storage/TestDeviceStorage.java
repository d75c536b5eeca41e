/*
 * Lazily created singleton that persists TestDeviceStore's testDevice field through SharedPrefUtil
 * under the "testDevice" key, with AgcCrypto as the crypto class. saveTestDevice and
 * loadTestDevice only delegate to putTestDevice and getTestDevice, which do the work and ignore a
 * null store.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.appmessaging.internal.TestDevice;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

/**
 * Responsible for operations on the test device.
 *
 */
public class TestDeviceStorage {
    private static TestDeviceStorage instance;
    private SharedPrefUtil sharedPrefUtil;

    private TestDeviceStorage() {
        sharedPrefUtil = SharedPrefUtil.getInstance();
    }

    public static synchronized TestDeviceStorage getInstance() {
        if (instance == null) {
            instance = new TestDeviceStorage();
        }
        return instance;
    }

    public void saveTestDevice(TestDeviceStore store) {
        putTestDevice(store);
    }

    public void putTestDevice(TestDeviceStore store) {
        if (store != null) {
            sharedPrefUtil.put("com.huawei.agc.appmessaging.device", "testDevice",
                    TestDevice.class, store.testDevice, AgcCrypto.class);
        }
    }

    public void loadTestDevice(TestDeviceStore store) {
        getTestDevice(store);
    }

    /**
     * Returns nothing; the loaded value is written into store.testDevice.
     */
    public void getTestDevice(TestDeviceStore store) {
        if (store != null) {
            store.testDevice =
                    (TestDevice) sharedPrefUtil.get("com.huawei.agc.appmessaging.device",
                            "testDevice", TestDevice.class, store.testDevice, AgcCrypto.class);
        }
    }
}
