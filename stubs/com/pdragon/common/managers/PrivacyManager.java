package com.pdragon.common.managers;

import com.pdragon.common.UserApp;

/**
 * Stand-in for the framework's privacy manager: whether the user has agreed to the privacy
 * policy, a stored flag that the host app sets; false until then.
 */
public class PrivacyManager {
    private static final String KEY = "agree_privacy";

    public boolean isAgreePrivacy() {
        return "1".equals(UserApp.getSharePrefParamValue(UserApp.curApp(), KEY, "0"));
    }

    public void setAgreePrivacy(boolean agree) {
        UserApp.setSharePrefParamValue(UserApp.curApp(), KEY, agree ? "1" : "0");
    }
}
