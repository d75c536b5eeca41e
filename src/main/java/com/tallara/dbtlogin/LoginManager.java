/*
 * Coordinates login through a lazily created singleton. login checks its inputs and, by the
 * login-type string, returns a guest user at once, hands off to a third-party SDK through
 * PayManagerTemplate, or shows a dialog of channel buttons. A button stores its channel key in the
 * static currentChannel and launches DBTLoginActivity or the host app's WXEntryActivity with that
 * channel's config as JSON. Results come back through doFinish, which turns a success into a typed
 * UserInfo for the listener saved by login. Guest users are saved encrypted in shared preferences
 * and recreated when missing or unreadable.
 */
package com.tallara.dbtlogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pdragon.ad.PayManagerTemplate;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;
import com.pdragon.common.login.AppInfoBean;
import com.pdragon.common.login.LoginConfig;
import com.pdragon.common.login.LoginListener;
import com.pdragon.common.login.UserInfo;
import com.pdragon.common.managers.DBTClient;
import com.pdragon.common.managers.PrivacyManager;
import com.pdragon.common.policy.PolicyHelper;
import com.pdragon.common.utils.AesUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class LoginManager {
    /**
     * Gates both log and logError. Clearing it silences every message sent through them, including
     * those from DBTLoginActivity.
     */
    public static boolean logEnabled = true;
    private static volatile LoginManager instance = null;
    private static int loginRequestCode = 1020;
    /**
     * Static, so it is not tied to the instance. generateTourist sets it, and setLocalUserInfo and
     * coverUserInfo write it to preferences.
     */
    private static UserInfo currentUser;
    /**
     * Replaced on each login call and read by getLocalUserId as its preferences context, so guest
     * lookups depend on login having run first.
     */
    private Activity activity;
    /**
     * Listener from the latest login call. doFinish reports channel results to this one rather
     * than to a listener passed with the result.
     */
    private LoginListener loginListener;
    private static String logTag = "DBTLogin";
    /**
     * Key of the channel picked last, such as "qq", "wx" or "facebook", and empty until a channel
     * button is used. It is package-private so DBTLoginActivity can read it. It decides the user
     * type in handleServerLogin and the names of analytics events, and it stays set across later
     * logins.
     */
    static String currentChannel = "";
    /**
     * The dialog built most recently by showLoginDialog; dismissDialog closes it once a login
     * ends.
     */
    private Dialog loginDialog;
    /**
     * The same key is passed to AesUtils for both encrypting and decrypting the stored user, so
     * both sides must agree or saved users cannot be read back.
     */
    private final String secretKey = "AES_KEY_16_BYTES";
    /**
     * Kept from the latest login so startLoginChannel can serialize the chosen channel's settings
     * into the launch intent.
     */
    private LoginConfig loginConfig;
    private AppInfoBean appInfo;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                instance = new LoginManager();
            }
        }
        return instance;
    }

    /**
     * Through getUserInfo this returns the stored user's id, or the id of a guest that was just
     * generated and saved.
     */
    private String getLocalUserId() {
        log("getLocalUserId");
        UserInfo loginUser = getUserInfo(activity);
        return loginUser.userId;
    }

    /**
     * Reads the encrypted string under "login_user_info". An empty value, or any exception while
     * decrypting or parsing, yields a fresh guest instead. generateTourist also saves that guest,
     * so the next call reads the same one back.
     */
    public UserInfo getUserInfo(Context context) {
        log("getUserInfo");
        UserInfo result = null;
        UserApp.curApp();
        String userEncryStr = UserApp.getSharePrefParamValue(context, "login_user_info", "");
        if (!userEncryStr.equals("")) {
            try {
                String userStr = AesUtils.decrypt(userEncryStr, secretKey, "0000000000000000");
                Gson gson = new Gson();
                result = gson.fromJson(userStr, UserInfo.class);
            }catch (Exception e){
                result = generateTourist(context);
            }
        } else {
            result = generateTourist(context);
        }
        return result;

    }

    /**
     * Guest ids are the device id, a dash and a six-digit number. num lies in [0,1), so
     * (num*9+1)*100000 lies in [100000, 1000000) and truncates to 100000–999999; for example num
     * 0.25 gives 3.25*100000 = 325000.
     */
    private UserInfo generateTourist(Context context) {
        log("generateTourist");
        UserInfo result = new UserInfo();
        double num = Math.random();
        result.userId = UserApp.getDeviceId(false) + "-" + (int) ((num * 9 + 1) * 100000);
        result.nickName = "游客";
        result.userName = "游客";
        result.type = UserInfo.UserType.TOURIST;
        // setLocalUserInfo saves whatever is in currentUser, so the field is assigned before that
        // call.
        currentUser = result;
        setLocalUserInfo(context);
        return result;
    }

    /**
     * Serializes currentUser to JSON, encrypts it and stores it under the key getUserInfo reads.
     * When currentUser is null, the empty string is what gets encrypted and saved.
     */
    private void setLocalUserInfo(Context context) {
        log("setLocalUserInfo");
        String userStr = "";
        if (currentUser != null) {
            Gson gson = new Gson();
            userStr = gson.toJson(currentUser);
        }
        String userEncryStr = AesUtils.encrypt(userStr, secretKey, "0000000000000000");
        UserApp.curApp();
        UserApp.setSharePrefParamValue(context, "login_user_info", userEncryStr);
    }

    /**
     * Re-saves the in-memory currentUser only when type is "01" and a current user exists; any
     * other type leaves preferences untouched. type must not be null.
     */
    public void coverUserInfo(Activity activity, String type) {
        log("coverUserInfo");
        if (type.equals("01") && currentUser != null) {
            setLocalUserInfo(activity);
        }
    }

    /**
     * Starts a login. A null activity is only logged; null beans or an empty dbtId show a toast
     * and return without calling the listener. Login type "0" answers at once with a guest, and
     * "2" defers to the third-party SDK with a retry dialog. Any other value opens the channel
     * dialog, which reads its characters as channel flags.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void login(Activity context, int uiType, AppInfoBean appInfoBean, final LoginConfig loginBean, final LoginListener listener) {
        log("login");
        if(context == null){
            logError("login context is null");
            return;
        }
        // Stored before the remaining checks; getLocalUserId later uses it on the guest paths.
        activity = context;
        if(appInfoBean == null || loginBean == null){
            UserApp.showToast(context, "参数为null,请找开发检查");
            return;
        }
        if(appInfoBean.getDbtId().equals("")){
            UserApp.showToast(context, "dbtId为空,请找开发检查");
            return;
        }
        final String appLoginType = loginBean.getLoginType();

        // The Facebook values come from the app's string resources, looked up by name. A missing
        // name gives id 0, and getString(0) then throws, which lands in the catch below and shows
        // the config-error toast.
        String facebookAppId = "";
        String fbScheme = "";
        try {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            facebookAppId = context.getString(resources.getIdentifier("facebook_app_id", "string", packageName));
            fbScheme =  context.getString(resources.getIdentifier("fb_login_protocol_scheme", "string", packageName));
            // Warn when none of the configured login channels has usable parameters
            if (loginBean.getWxConfig() != null && loginBean.getWxConfig().getAppId().equals("")) {
                if (loginBean.getQqConfig() != null && (loginBean.getQqConfig().getAppId().equals("") || loginBean.getQqConfig().getAppKey().equals(""))) {
                    // An id or scheme equal to "1" is treated the same as an empty one.
                    if(TextUtils.isEmpty(facebookAppId) || "1".equals(facebookAppId) || TextUtils.isEmpty(fbScheme) || "1".equals(fbScheme)){
                        if (loginBean.getExtraConfig() == null) {
                            UserApp.showToast(context, "登录参数配置错误");
                        }
                    }
                }

            }
        }catch (Exception e) {
            // Configuration problems only raise a toast; the login still proceeds below.
            UserApp.showToast(context, "登录参数配置错误");
        }


        log("uiType:"+uiType);
        log("appInfoBean:"+appInfoBean.toString());
        log("appLoginType:"+appLoginType);
        // These fields outlive this call: startLoginChannel and doFinish read them when a channel
        // is picked and when its result arrives.
        loginConfig = loginBean;
        loginListener = listener;
        appInfo = appInfoBean;
        // Guest path: the id comes from the saved guest, so repeated guest logins on one install
        // reuse the same id.
        if ("0".equals(appLoginType)) {
            UserInfo loginUser = new UserInfo();
            loginUser.userId = getLocalUserId();
            loginUser.nickName = "游客";
            loginUser.userName = "游客";
            loginUser.type = UserInfo.UserType.TOURIST;
            if(listener!=null){
                listener.onSuccess(loginUser);
            }
        }else if ("2".equals(appLoginType)) {
            reLoginThirdSdk(context,true, listener);
        } else {
            showLoginDialog(context, uiType, appLoginType, listener);
        }
    }

    /**
     * Asks PayManagerTemplate for an SDK login. A success is serialized back to JSON and passed
     * through handleServerLogin, so it gets the same typing and events as channel logins; with
     * currentChannel empty, the type becomes SDK.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void reLoginThirdSdk(final Activity context, final boolean showError, final LoginListener listener) {
        log("reLoginThirdSDK");
        PayManagerTemplate.getInstance().thirdUserLogin(new LoginListener() {
            @Override
            public void onSuccess(UserInfo loginUser) {
                Gson gson = new Gson();
                String userStr = gson.toJson(loginUser);
                handleServerLogin(userStr, listener);
            }

            @Override
            public void onFail(int errCode, final String errMsg) {
                // With showError false, the failure goes to the stored loginListener rather than
                // to the listener argument.
                if(!showError){
                    loginListener.onFail(0, errMsg);
                    return;
                }
                // Title, message and button texts are looked up by resource name in the host app,
                // so those strings must exist there.
                int login_title = context.getResources().getIdentifier("login_title", "string", context.getPackageName());
                final String title = context.getString(login_title);
                int login_hint = context.getResources().getIdentifier("login_hint", "string", context.getPackageName());
                String msg = context.getString(login_hint);
                int again = context.getResources().getIdentifier("login_again", "string", context.getPackageName());
                String positiveStr = context.getString(again);
                int exit = context.getResources().getIdentifier("exit_app", "string", context.getPackageName());
                String cancleStr = context.getString(exit);
                int failhint = context.getResources().getIdentifier("login_failed_hint", "string", context.getPackageName());
                final String failStr = context.getString(failhint);

                AlertDialog.Builder loginFaildDialog;
                // Uses a Material light alert theme on API 21 and up; older devices get the
                // default dialog theme.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loginFaildDialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    loginFaildDialog = new AlertDialog.Builder(context);
                }

                loginFaildDialog.setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry re-enters this method with the same listener, so each new
                                // failure shows a fresh dialog.
                                reLoginThirdSdk(context, true, listener);
                            }
                        })
                        .setNegativeButton(cancleStr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserApp.showToast(context, failStr);
                                // Exit shows the failure toast, then after 2000 ms finishes the
                                // activity and ends the whole process.
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        context.finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        System.exit(0);
                                    }
                                }, 2000);
                            }
                        });
                // Not cancelable, so back presses and outside taps do nothing; the user must
                // choose retry or exit.
                loginFaildDialog.setCancelable(false);
                AlertDialog selectDialog = loginFaildDialog.create();
                selectDialog.show();

            }
        });
    }

    /**
     * Builds the channel picker from a layout and view ids looked up by name. appLoginType is read
     * as a set of digit flags: "0" guest, "3" QQ, "4" WeChat, "6" Facebook. For example, "034"
     * shows guest, QQ and WeChat and hides Facebook.
     */
    private void showLoginDialog(final Context context, int uiType, String appLoginType, final LoginListener listener) {
        log("showLoginDialog");
        // A one-element array, so the anonymous listeners can share and update the checkbox state.
        final boolean[] isChecked = new boolean[1];
        int styleId = context.getResources().getIdentifier("dbtlogin_dialog_style", "style", context.getPackageName());
        loginDialog = new Dialog(context, styleId);
        loginDialog.setCancelable(false);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dialog_select_layout = context.getResources().getIdentifier("dbtlogin_dialog_select", "layout", context.getPackageName());
        loginDialog.setContentView(dialog_select_layout);
        Window dialogWindow = loginDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog width is set to the display width in pixels.
        p.width = d.widthPixels;

        int guestId = context.getResources().getIdentifier("dbtlogin_youke_ll", "id", context.getPackageName());
        int qqLoginId = context.getResources().getIdentifier("dbtlogin_qq_ll", "id", context.getPackageName());
        int wxLoginId = context.getResources().getIdentifier("dbtlogin_wx_ll", "id", context.getPackageName());
        int fbLoginId = context.getResources().getIdentifier("dbtlogin_facebook_ll", "id", context.getPackageName());
        int twitterLoginId = context.getResources().getIdentifier("dbtlogin_twitter_ll", "id", context.getPackageName());
        int iv_textId = context.getResources().getIdentifier("dbtlogin_type_tv", "id", context.getPackageName());
        int cbox_textId = context.getResources().getIdentifier("dbtlogin_checkbox_iv", "id", context.getPackageName());
        int tv_textId = context.getResources().getIdentifier("dbt_close_iv", "id", context.getPackageName());
        int tv_yhxy_textId = context.getResources().getIdentifier("dbtlogin_yhxy_tv", "id", context.getPackageName());
        int tv_yszc_textId = context.getResources().getIdentifier("dbtlogin_yszc_tv", "id", context.getPackageName());
        int llId = context.getResources().getIdentifier("dbtlogin_linear_layout", "id", context.getPackageName());
        int chang_textId = context.getResources().getIdentifier("com_login_chang", "string", context.getPackageName());
        final int cancel_textId = context.getResources().getIdentifier("com_login_cancel", "string", context.getPackageName());
        final int agree_textId = context.getResources().getIdentifier("com_login_agree", "string", context.getPackageName());
        final int noagree_textId = context.getResources().getIdentifier("com_login_agreement", "string", context.getPackageName());

        // Read once, when the dialog is built. If privacy was already accepted, the agreement row
        // is hidden and the channel buttons work without the checkbox.
        final boolean agreePrivacy = DBTClient.getManager(PrivacyManager.class).isAgreePrivacy();
        if(agreePrivacy){
            loginDialog.findViewById(llId).setVisibility(View.INVISIBLE);
        }else {
            loginDialog.findViewById(llId).setVisibility(View.VISIBLE);
        }

        if(appLoginType.contains("0")){
            loginDialog.findViewById(guestId).setVisibility(View.VISIBLE);
        }else {
            loginDialog.findViewById(guestId).setVisibility(View.GONE);
        }
        if(appLoginType.contains("3")){
            loginDialog.findViewById(qqLoginId).setVisibility(View.VISIBLE);
        }else {
            loginDialog.findViewById(qqLoginId).setVisibility(View.GONE);
        }
        if(appLoginType.contains("4")){
            loginDialog.findViewById(wxLoginId).setVisibility(View.VISIBLE);
        }else {
            loginDialog.findViewById(wxLoginId).setVisibility(View.GONE);
        }
        if(appLoginType.contains("6")){
            loginDialog.findViewById(fbLoginId).setVisibility(View.VISIBLE);
        }else {
            loginDialog.findViewById(fbLoginId).setVisibility(View.GONE);
        }
        // With uiType 0, the type text is replaced, the guest row is made INVISIBLE (keeping its
        // space) even when flag "0" is set, and the channel used last is logged out. Any exception
        // from that logout, including one from a channel that fails to build, is ignored.
        if (uiType == 0) {
            TextView iv_changeText = loginDialog.findViewById(iv_textId);
            iv_changeText.setText(context.getString(chang_textId));
            loginDialog.findViewById(guestId).setVisibility(View.INVISIBLE);
            try {
                if(!currentChannel.equals("")){
                    getCurChannelImp(currentChannel).logout((Activity)context);
                }
            } catch (Exception e) {

            }
        }

        CheckBox tv_check = loginDialog.findViewById(cbox_textId);
        tv_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked1) {
                isChecked[0] = isChecked1;
            }
        });

        // Closing counts as a cancel: analytics events are sent, the dialog closes, and the
        // listener fails with code 0 and the cancel string.
        loginDialog.findViewById(tv_textId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivityHelper.onEvent("DBTJHLogin", "dlg_cancel");
                BaseActivityHelper.onNewEvent("dbt_jh_login_dlg_cancle");
                dismissDialog();
                if(listener!=null){
                    listener.onFail(0, context.getString(cancel_textId));
                }
            }
        });

        loginDialog.findViewById(qqLoginId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A channel starts only when the box is ticked or privacy was accepted before the
                // dialog opened; otherwise a toast asks for agreement. The dialog stays open while
                // the channel runs.
                if (isChecked[0] || agreePrivacy) {
                    startLoginChannel((Activity) context, "qq");
                } else {
                    UserApp.showToast(context, context.getString(agree_textId));
                }
            }
        });

        loginDialog.findViewById(wxLoginId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChecked[0] || agreePrivacy) {
                    startLoginChannel((Activity) context, "wx");
                } else {
                    UserApp.showToast(context, context.getString(agree_textId));
                }
            }
        });

        loginDialog.findViewById(fbLoginId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChecked[0] || agreePrivacy) {
                    startLoginChannel((Activity) context, "facebook");
                } else {
                    UserApp.showToast(context, context.getString(agree_textId));
                }
            }
        });

        // The guest choice needs no agreement. It closes the dialog and succeeds with the saved
        // guest id, as login does for type "0".
        loginDialog.findViewById(guestId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.dismiss();
                UserInfo loginUser = new UserInfo();
                loginUser.userId = getLocalUserId();
                loginUser.nickName = "游客";
                loginUser.userName = "游客";
                loginUser.type = UserInfo.UserType.TOURIST;
                if(listener!=null){
                    listener.onSuccess(loginUser);
                }
            }
        });

        loginDialog.findViewById(tv_yhxy_textId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PolicyHelper.gotoTermsServiceStatic((Activity) context);
            }
        });
        loginDialog.findViewById(tv_yszc_textId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PolicyHelper.gotoPrivacyPolicyStatic((Activity) context);
            }
        });
        // The "shown" events are sent only after show returns.
        loginDialog.show();
        BaseActivityHelper.onEvent("DBTJHLogin", "dlg_show");
        BaseActivityHelper.onNewEvent("dbt_jh_login_dlg_show");
    }

    private void dismissDialog() {
        log("dismissDialog");
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /**
     * Sets currentChannel before launching, since DBTLoginActivity, doFinish and handleServerLogin
     * all rely on it. WeChat goes to the host app's packageName.wxapi.WXEntryActivity, and every
     * other key goes to DBTLoginActivity. Both receive the channel's config as JSON under the same
     * extra key.
     */
    private void startLoginChannel(Activity activity, String appLoginType) {
        log("doLogin");
        currentChannel = appLoginType;
        try {
            log("解析登录渠道:" + appLoginType);
            BaseActivityHelper.onEvent("DBTJHLogin", appLoginType + "_start");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name",appLoginType);
            BaseActivityHelper.onNewEvent("dbt_jh_login_start", map);
            if(DBTLoginChannelConfig.WX.name.equals(appLoginType)){
                String packageName = activity.getPackageName();
                Intent intent = new Intent();
                ComponentName comp = new ComponentName(activity, packageName + ".wxapi.WXEntryActivity");
                intent.setComponent(comp);
                intent.putExtra("com.tallara.dbtlogin.DBTLoginActivity.LOGIN",new Gson().toJson(loginConfig.getChannelConfig(appLoginType)));
                activity.startActivity(intent);
            }else {
                Intent intent = new Intent(activity, DBTLoginActivity.class);
                intent.putExtra("com.tallara.dbtlogin.DBTLoginActivity.LOGIN",new Gson().toJson(loginConfig.getChannelConfig(appLoginType)));
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            logError("请检查AndroidManifest.xml中是否注册了 包名.wxapi.WXEntryActivity的类");
        }
    }

    public static void log(String content) {
        if(logEnabled)
            Log.d(logTag, content);
    }

    static void logError(String content) {
        if(logEnabled)
            Log.e(logTag, content);
    }

    /**
     * Receives the outcome from a channel activity. For "success", errMsg carries the user JSON
     * and goes to handleServerLogin. "cancel" and "fail" each send their own events, while other
     * results such as "unknown" send none. Every non-success result fails loginListener with code
     * 0 and closes the dialog.
     */
    public void doFinish(String result, String errMsg){
        log("doFinish");
        if (result.equals("success")) {
            handleServerLogin(errMsg, loginListener);
        } else {
            if("cancel".equals(result)){
                BaseActivityHelper.onEvent("DBTJHLogin", currentChannel + "_cancel");
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name",currentChannel);
                BaseActivityHelper.onNewEvent("dbt_jh_login_cancle", map);
            }else if("fail".equals(result)){
                BaseActivityHelper.onEvent("DBTJHLogin", currentChannel + "_failed");
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name",currentChannel);
                BaseActivityHelper.onNewEvent("dbt_jh_login_failed", map);
            }
            if(loginListener!=null){
                loginListener.onFail(0, errMsg);
            }
            dismissDialog();
        }
    }

    /**
     * For hosts that receive activity results themselves: forwards them to the current channel,
     * and does nothing before any channel was picked. Each call builds a fresh channel object,
     * which shares no fields with the one DBTLoginActivity holds.
     */
    public void onChannelActivityResult(int requestCode, int resultCode, Intent data) {
        log("DBTLoginUtil---onActivityResult---requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (!currentChannel.equals("")) {
            getCurChannelImp(currentChannel).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Parses the user JSON and overwrites its type from currentChannel: wx gives WECHAT, qq gives
     * QQ, facebook gives FACEBOOK, and anything else, including empty, gives SDK. Success events
     * are sent only when a channel key is set. The listener is notified before the dialog is
     * dismissed.
     */
    private void handleServerLogin(String userInfo, final LoginListener listener) {
        log("getLoginFromServer---userInfo:"+userInfo);
        Gson gson = new Gson();
        UserInfo uInfo = gson.fromJson(userInfo, UserInfo.class);
        switch (currentChannel) {
            case "wx":
                uInfo.type = UserInfo.UserType.WECHAT;
                break;
            case "qq":
                uInfo.type = UserInfo.UserType.QQ;
                break;
            case "facebook":
                uInfo.type = UserInfo.UserType.FACEBOOK;
                break;
            default:
                uInfo.type = UserInfo.UserType.SDK;
                break;
        }
        if(!currentChannel.isEmpty()){
            BaseActivityHelper.onEvent("DBTJHLogin", currentChannel + "_success");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name",currentChannel);
            BaseActivityHelper.onNewEvent("dbt_jh_login_success", map);
        }
        log("getLoginFromServer---beforeSuccess---uInfo.type:"+uInfo.type);
        listener.onSuccess(uInfo);
        dismissDialog();
    }

    /**
     * Maps a key to a class name via DBTLoginChannelConfig and builds that class reflectively. A
     * new object is returned on every call, or null when the class cannot be loaded or built.
     */
    public static LoginChannel getCurChannelImp(String key) {
        log("getCurChannelImp---channelKey:"+key);
        String className = DBTLoginChannelConfig.getClassByKey(key);
        return (LoginChannel) newChannelInstance(className);
    }

    /**
     * The class needs a public no-argument constructor; any reflection error is logged and turned
     * into null.
     */
    private static Object newChannelInstance(String classPath) {
        try {
            Class clazz = Class.forName(classPath);
            Constructor cs = clazz.getConstructor();
            return cs.newInstance();
        } catch (Exception e) {
            LoginManager.logError("newInstance error:"+e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
}
