/*
 * A login channel: start login with app credentials and a callback, pass on the activity's new
 * intents and results, and log out.
 */
package com.tallara.dbtlogin;

import android.app.Activity;
import android.content.Intent;

/**
 * 登录渠道(qq、wx、facebook)的统一接口，由DBTLoginChannelConfig中的类实现
 */
public interface LoginChannel {
    void login(Activity activity, String appId, String appKey, LoginCallback callback);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void logout(Activity activity);
}
