package com.huawei.agconnect.appmessaging.display.layout;

/**
 * BackButtonListener: Listen for KEYCODE_BACK event
 */
public interface BackButtonListener {
    /**
     * The callback method is triggered when KEYCODE_BACK is pressed
     */
    void onBackButtonClick();
}
