/*
 * Drives LoginManager.login under Robolectric. The config's loginType string picks the entries:
 * the tests expect 0 for tourist, 2 for the third-party SDK, 3 for QQ, 4 for WeChat and 6 for
 * Facebook, while uiType 1 or 0 picks the login or switch-account dialog. Channel entries start
 * DBTLoginActivity or WXEntryActivity, which the tests build from the started intent so the
 * channel can run and report. Results reach the shared listener in order. LoginManager is reached
 * through getInstance, and its static currentChannel and currentUser carry over between calls.
 */
package com.tallara.dbtlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlatra.common.dbtcertification.R;
import com.lorlatra.common.dbtcertification.wxapi.WXEntryActivity;
import com.pdragon.common.UserApp;
import com.pdragon.common.login.AppInfoBean;
import com.pdragon.common.login.LoginConfig;
import com.pdragon.common.login.LoginListener;
import com.pdragon.common.login.UserInfo;
import com.pdragon.common.managers.DBTClient;
import com.pdragon.common.managers.PrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * Facebook's appId is empty, and QQ's appId becomes the prefix of the QQ user ID.
     */
    private static final String CHANNELS = "\"qqConfig\":{\"appId\":\"qq1\",\"appKey\":\"k\"},"
            + "\"wxConfig\":{\"appId\":\"wx1\"},\"facebookConfig\":{\"appId\":\"\"}";

    private Activity activity;
    private final List<UserInfo> users = new ArrayList<>();
    private final List<String> fails = new ArrayList<>();
    private final LoginListener listener = new LoginListener() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            users.add(userInfo);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            fails.add(errMsg);
        }
    };

    @Before
    public void setUp() {
        // currentChannel is static, so it is cleared before each test to keep one test's channel
        // out of the next.
        LoginManager.currentChannel = "";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static LoginConfig config(String loginType) {
        return new Gson().fromJson("{\"loginType\":\"" + loginType + "\"," + CHANNELS + "}", LoginConfig.class);
    }

    private Dialog loginDialog(int uiType, String loginType) {
        LoginManager.getInstance().login(activity, uiType, new AppInfoBean("dbt1"), config(loginType), listener);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a channel entry with the agreement ticked and runs the activity it starts. */
    private Activity channelLogin(Dialog dialog, int entryId) {
        ((CheckBox) dialog.findViewById(R.id.dbtlogin_checkbox_iv)).setChecked(true);
        // The agreement box must be ticked first; without it, the click only shows a toast and
        // starts nothing, and getNextStartedActivity below would return null.
        dialog.findViewById(entryId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent names only a class, so the class to build is picked by name: WXEntryActivity
        // for WeChat and DBTLoginActivity for the rest.
        Class<? extends Activity> target = intent.getComponent().getClassName().endsWith("WXEntryActivity")
                ? WXEntryActivity.class : DBTLoginActivity.class;
        // setup runs create, start and resume, which is where the test expects the channel to run
        // and report.
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    @Test
    public void touristKeepsItsIdStoredEncrypted() {
        // With uiType 1 and loginType 0 alone, login reports a tourist at once and shows no
        // dialog; the second call must give the same ID.
        LoginManager.getInstance().login(activity, 1, new AppInfoBean("dbt1"), config("0"), listener);
        LoginManager.getInstance().login(activity, 1, new AppInfoBean("dbt1"), config("0"), listener);
        assertEquals(2, users.size());
        assertEquals(UserInfo.UserType.TOURIST, users.get(0).type);
        assertEquals(users.get(0).userId, users.get(1).userId);
        assertEquals(users.get(0).userId, LoginManager.getInstance().getUserInfo(activity).userId);
        String stored = UserApp.getSharePrefParamValue(activity, "login_user_info", "");
        // The stored value must exist but must not contain the raw ID, so the ID is not kept in
        // plain text.
        assertFalse(stored.isEmpty() || stored.contains(users.get(0).userId));
    }

    @Test
    public void dialogShowsTheTypesEntriesAndNeedsAgreement() {
        Dialog dialog = loginDialog(1, "034");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dbtlogin_youke_ll).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dbtlogin_qq_ll).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dbtlogin_wx_ll).getVisibility());
        // Facebook is not in 034, so its entry is GONE; the agreement row shows because privacy
        // has not been agreed yet.
        assertEquals(View.GONE, dialog.findViewById(R.id.dbtlogin_facebook_ll).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dbtlogin_linear_layout).getVisibility());

        dialog.findViewById(R.id.dbtlogin_qq_ll).performClick();
        assertEquals(activity.getString(R.string.com_login_agree), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once ticked, the QQ activity finishes itself after it reports a QQ user whose ID starts
        // with qq1 and a hyphen, and the dialog closes.
        Activity qq = channelLogin(dialog, R.id.dbtlogin_qq_ll);
        assertTrue(qq.isFinishing());
        assertEquals(UserInfo.UserType.QQ, users.get(0).type);
        assertTrue(users.get(0).userId.startsWith("qq1-"));
        assertFalse(dialog.isShowing());
        assertTrue(fails.isEmpty());
    }

    @Test
    public void wechatAndFacebookChannels() {
        channelLogin(loginDialog(1, "46"), R.id.dbtlogin_wx_ll);
        assertEquals(UserInfo.UserType.WECHAT, users.get(0).type);

        // The empty Facebook appId makes this entry fail with 渠道appId为空 and add no user.
        channelLogin(loginDialog(1, "46"), R.id.dbtlogin_facebook_ll);
        assertEquals(1, users.size());
        assertEquals(List.of("渠道appId为空"), fails);
    }

    @Test
    public void privacyAgreedSkipsTheCheckbox() {
        // With privacy already agreed in PrivacyManager, the agreement row is INVISIBLE and a
        // channel click starts DBTLoginActivity without any ticking.
        DBTClient.getManager(PrivacyManager.class).setAgreePrivacy(true);
        Dialog dialog = loginDialog(1, "3");
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dbtlogin_linear_layout).getVisibility());
        dialog.findViewById(R.id.dbtlogin_qq_ll).performClick();
        assertEquals(DBTLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeGuestLinksAndSwitchAccount() {
        Dialog dialog = loginDialog(1, "03");
        // The close icon dismisses the dialog and reports com_login_cancel as a failure.
        dialog.findViewById(R.id.dbt_close_iv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(activity.getString(R.string.com_login_cancel)), fails);

        dialog = loginDialog(1, "03");
        dialog.findViewById(R.id.dbtlogin_youke_ll).performClick();
        assertEquals(UserInfo.UserType.TOURIST, users.get(0).type);

        // The two links open ACTION_VIEW intents with the terms and privacy URLs from resources.
        dialog.findViewById(R.id.dbtlogin_yhxy_tv).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(activity.getString(R.string.dbt_terms_url), terms.getDataString());
        dialog.findViewById(R.id.dbtlogin_yszc_tv).performClick();
        assertEquals(activity.getString(R.string.dbt_privacy_url), shadowOf(activity).getNextStartedActivity().getDataString());

        // uiType 0 changes the title to com_login_chang and hides the tourist entry as INVISIBLE,
        // so its space is kept.
        dialog = loginDialog(0, "03");
        assertEquals(activity.getString(R.string.com_login_chang), ((TextView) dialog.findViewById(R.id.dbtlogin_type_tv)).getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dbtlogin_youke_ll).getVisibility());
    }

    @Test
    public void loginActivityWithoutDataOrRecreatedFails() {
        // This earlier login call gives the failures below a listener to reach.
        LoginManager.getInstance().login(activity, 1, new AppInfoBean("dbt1"), config("3"), listener);
        // With no intent data the activity finishes and reports intent login is empty; when
        // created from a saved Bundle it also finishes, reporting an empty message.
        Activity empty = Robolectric.buildActivity(DBTLoginActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        Activity recreated = Robolectric.buildActivity(DBTLoginActivity.class).create(new Bundle()).get();
        assertTrue(recreated.isFinishing());
        assertEquals(List.of("intent login is empty", ""), fails);

        Intent intent = new Intent(activity, DBTLoginActivity.class);
        LoginManager.currentChannel = "qq";
        // The extra key is the activity class name plus .LOGIN; with currentChannel qq, a tap on
        // the content's first child cancels with 用户取消登录.
        intent.putExtra("com.tallara.dbtlogin.DBTLoginActivity.LOGIN", "{\"appId\":\"\"}");
        Activity tapped = Robolectric.buildActivity(DBTLoginActivity.class, intent).setup().get();
        ((android.view.ViewGroup) tapped.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals("用户取消登录", fails.get(fails.size() - 1));
    }

    @Test
    public void thirdPartySdkSucceedsOrOffersRetry() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored before the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With a network, loginType 2 succeeds at once as an SDK user.
        LoginManager.getInstance().login(activity, 1, new AppInfoBean("dbt1"), config("2"), listener);
        assertEquals(UserInfo.UserType.SDK, users.get(0).type);

        shadowOf(cm).setActiveNetworkInfo(null);
        LoginManager.getInstance().login(activity, 1, new AppInfoBean("dbt1"), config("2"), listener);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());
        assertEquals(activity.getString(R.string.login_again), retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is back, so the retry succeeds; idling the main looper runs the posted work
        // that reports the second user.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, users.size());
        assertEquals(UserInfo.UserType.SDK, users.get(1).type);
    }

    @Test
    public void badArgumentsToastAndCallNothing() {
        // A null Activity, a null AppInfoBean and an empty dbtId each stop login before any
        // listener call; the first toast checked is the one from the null AppInfoBean.
        LoginManager.getInstance().login(null, 1, new AppInfoBean("dbt1"), config("0"), listener);
        LoginManager.getInstance().login(activity, 1, null, config("0"), listener);
        assertEquals("参数为null,请找开发检查", ShadowToast.getTextOfLatestToast());
        LoginManager.getInstance().login(activity, 1, new AppInfoBean(""), config("0"), listener);
        assertEquals("dbtId为空,请找开发检查", ShadowToast.getTextOfLatestToast());
        assertTrue(users.isEmpty() && fails.isEmpty());
    }

    @Test
    public void coverUserInfoAndChannelActivityResult() throws Exception {
        LoginManager.getInstance().login(activity, 1, new AppInfoBean("dbt1"), config("0"), listener);
        String userId = users.get(0).userId;
        // The stored copy is cleared, so coverUserInfo can only work from the in-memory user: 02
        // gives a new ID, and 01 below keeps the current one.
        UserApp.setSharePrefParamValue(activity, "login_user_info", "");
        LoginManager.getInstance().coverUserInfo(activity, "02");
        assertNotEquals(userId, LoginManager.getInstance().getUserInfo(activity).userId);
        LoginManager.getInstance().login(activity, 1, new AppInfoBean("dbt1"), config("0"), listener);
        String touristId = users.get(1).userId;
        UserApp.setSharePrefParamValue(activity, "login_user_info", "");
        LoginManager.getInstance().coverUserInfo(activity, "01");
        assertEquals(touristId, LoginManager.getInstance().getUserInfo(activity).userId);
        // A new process: no current user yet, so the cover keeps the stored user.
        java.lang.reflect.Field current = LoginManager.class.getDeclaredField("currentUser");
        current.setAccessible(true);
        current.set(null, null);
        LoginManager.getInstance().coverUserInfo(activity, "01");
        LoginManager.getInstance().login(activity, 1, new AppInfoBean("dbt1"), config("0"), listener);
        assertEquals(touristId, users.get(2).userId);

        LoginManager.currentChannel = "wx";
        // With currentChannel wx, the result goes to the WeChat channel, which the test detects
        // through its DBTLogin log line; RESULT_OK is -1, hence 7,-1.
        LoginManager.getInstance().onChannelActivityResult(7, Activity.RESULT_OK, null);
        boolean reached = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBTLogin")) {
            reached |= item.msg.equals("WXLoginChannel onActivityResult 7,-1");
        }
        assertTrue(reached);
    }
}
