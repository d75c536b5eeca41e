package com.pdragon.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pdragon.common.UserApp;
import com.pdragon.common.login.LoginListener;
import com.pdragon.common.login.UserInfo;

/**
 * Stand-in for the third-party account SDK's login (no sign-in service is reached): a user for
 * this install while the device is online, onFail while it is not.
 */
public class PayManagerTemplate {
    private static final PayManagerTemplate instance = new PayManagerTemplate();

    public static PayManagerTemplate getInstance() {
        return instance;
    }

    public void thirdUserLogin(LoginListener listener) {
        ConnectivityManager cm = (ConnectivityManager) UserApp.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onFail(1, "网络不可用");
            return;
        }
        UserInfo user = new UserInfo();
        user.userId = "sdk-" + UserApp.getDeviceId(false);
        user.nickName = "玩家";
        user.userName = "玩家";
        listener.onSuccess(user);
    }
}
