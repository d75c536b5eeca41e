/*
 * Runs one third-party login attempt. onCreate reads a JSON channel config from the launching
 * intent, builds the channel named by LoginManager.currentChannel and starts its login with this
 * activity as the callback. onNewIntent and onActivityResult pass later results on to that same
 * channel object. doFinish reports the outcome to the LoginManager singleton and then closes the
 * activity.
 */
package com.tallara.dbtlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.pdragon.common.login.LoginConfig;

public class DBTLoginActivity extends Activity implements LoginCallback {
    private LoginChannel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.log("DBTLoginActivity---onCreate");
        // A non-null saved state means the system recreated the activity. The earlier attempt is
        // reported as an "unknown" result and the activity closes instead of starting a second
        // login.
        if (savedInstanceState != null) {
            doFinish("unknown", "");
        } else {
            Intent intent = getIntent();
            String data = intent.getStringExtra("com.tallara.dbtlogin.DBTLoginActivity.LOGIN");
            LoginManager.log("DBTLoginActivity---onCreate---data:" + data);
            if (!TextUtils.isEmpty(data)) {
                // The channel key was set by LoginManager.startLoginChannel just before it
                // launched this activity.
                channel = LoginManager.getCurChannelImp(LoginManager.currentChannel);

                Gson gson = new Gson();
                LoginConfig.ChannelConfig channelBean = gson.fromJson(data, LoginConfig.ChannelConfig.class);
                channel.login(DBTLoginActivity.this, channelBean.getAppId(), channelBean.getAppKey(), DBTLoginActivity.this);
            } else {
                LoginManager.logError("跳转登录页面数据为空");
                doFinish("fail", "intent login is empty");
            }
        }
        // An empty view fills the window, so a tap anywhere on it counts as the user abandoning
        // the login and is reported as a failure.
        View contentView = new View(this);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish("fail",  "用户取消登录");
            }
        });
        this.setContentView(contentView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LoginManager.log("DBTLoginActivity---onNewIntent");
        if (channel != null) {
            channel.onNewIntent(DBTLoginActivity.this, intent);
        }
    }

    public void doFinish(String result, String errMsg) {
        LoginManager.log("DBTLoginActivity---doFinish---result:" + result + ",errMsg:" + errMsg);
        LoginManager.getInstance().doFinish(result, errMsg);
        DBTLoginActivity.this.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginManager.log("DBTLoginActivity---onActivityResult---requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (channel != null) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }
}
