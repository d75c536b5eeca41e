package com.tallara.dbtlogin.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pdragon.common.UserApp;
import com.pdragon.common.login.UserInfo;
import com.tallara.dbtlogin.LoginCallback;
import com.tallara.dbtlogin.LoginChannel;

/**
 * Stand-in for a sign-in SDK channel (QQ, WeChat, Facebook): no sign-in service is reached. With a
 * channel app id it answers a user made from that app id and this install; without one it fails.
 */
public class StandInLoginChannel implements LoginChannel {

    @Override
    public void login(Activity activity, String appId, String appKey, LoginCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            callback.doFinish("fail", "渠道appId为空");
            return;
        }
        UserInfo user = new UserInfo();
        user.userId = appId + "-" + UserApp.getDeviceId(false);
        user.nickName = "玩家";
        user.userName = "玩家";
        callback.doFinish("success", new Gson().toJson(user));
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("DBTLogin", getClass().getSimpleName() + " onActivityResult " + requestCode + "," + resultCode);
    }

    @Override
    public void logout(Activity activity) {
    }
}
