package com.lorlatra.common.dbtcertification.wxapi;

import com.tallara.dbtlogin.DBTLoginActivity;

/**
 * Stand-in for the WeChat SDK's entry activity (package name + ".wxapi.WXEntryActivity"): it runs
 * the same flow as DBTLoginActivity.
 */
public class WXEntryActivity extends DBTLoginActivity {
}
