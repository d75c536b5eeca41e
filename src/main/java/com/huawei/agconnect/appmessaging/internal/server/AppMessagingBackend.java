/*
 * Fetches in-app messages from the messaging server. It builds a request describing the app
 * version, OS, locale, device id, user attributes and already-read messages, gets a client token,
 * and then sends the request through Backend unless the shared "AppMessaging-Fetch" throttle is
 * active. The caller gets the task of a TaskCompletionSource straight away. A token failure, an
 * active throttle window or a failed call each complete that task with an exception. The throttle
 * is process-wide state: a start is recorded before each call, a success on completion, and a
 * failure only when checkFail accepts the exception.
 */
package com.huawei.agconnect.appmessaging.internal.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.AGCAppMessagingException;
import com.huawei.agconnect.appmessaging.internal.HaEvents;
import com.huawei.agconnect.common.api.Backend;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.common.api.RequestThrottle;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.HmsInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Interacts with the Application messaging server.
 *
 */
public class AppMessagingBackend {
    private static final String TAG = AppMessagingBackend.class.getSimpleName();

    /**
     * Returns the installed package's versionName, or null when the package manager cannot find
     * this package. The exception is logged rather than rethrown, so the request can go out with a
     * null version.
     */
    private static String appVersion(Context context) {
        String packageName;
        String versionName = null;
        try {
            packageName = context.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "package name not found", e);
        }
        return versionName;
    }

    /**
     * Reads the device and locale data from the global AGConnect context. flag is sent as its
     * decimal text, so 1 becomes "1".
     */
    private static AppMessagingRequest buildRequest(String tag, int flag,
                                                    List<Map<String, Long>> readed) {
        Context context = AGConnectInstance.getInstance().getContext();
        AppMessagingRequest request = new AppMessagingRequest();
        request.setTag(tag);
        request.setTestFlag(String.valueOf(flag));
        request.setReadMessages(readed);
        request.setVersionName(appVersion(context));
        request.setPlatformVersion("Android " + Build.VERSION.RELEASE);

        Locale locale;
        // On N and above the first entry of the configured locale list is used; older releases
        // only expose the single Configuration.locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        request.setLanguage(locale.getLanguage());
        // Locale.getScript exists only from Lollipop, so on older devices script is left unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            request.setScript(locale.getScript());
        }
        request.setCountry(locale.getCountry());
        request.setAaId(HmsInstanceId.getInstance(context).getId());
        request.setUserAttributes(getUserProperties());
        return request;
    }

    /**
     * Flattens the analytics user-profile map into one {"key","value"} string map per entry. Every
     * value must be non-null, because toString is called on it.
     */
    private static List<Map<String, String>> getUserProperties() {
        Map<String, Object> userProfiles = HaEvents.getUserProfileMap();
        List<Map<String, String>> userProperties = new ArrayList<>();
        for (Map.Entry<String, Object> p : userProfiles.entrySet()) {
            Map<String, String> m = new HashMap<>(10);
            m.put("key", p.getKey());
            m.put("value", p.getValue().toString());
            userProperties.add(m);
        }
        return userProperties;
    }

    /**
     * Sends the MessageRequest to the Application messaging server.
     *
     * @param executor             the executor for the task callbacks
     * @param tag                  message tag
     * @param flag                 test flag sent to the server; 1 also puts the fetch throttle in developer mode
     * @param readed               the message list that have been readed
     * @return task that completes with the server response
     */
    public static Task<AppMessagingResponse> sendMessageRequest(Executor executor, String tag,
                                                                 final int flag,
                                                                 List<Map<String, Long>> readed) {
        // tcs backs the only task handed to the caller; each branch below completes it.
        final TaskCompletionSource<AppMessagingResponse> tcs = new TaskCompletionSource<>();

        final AppMessagingRequest request = buildRequest(tag, flag, readed);

        CredentialsProvider tokenProvider =
                AGConnectInstance.getInstance().getService(CredentialsProvider.class);

        // The token request starts before the throttle is checked, so a throttled fetch still asks
        // for a token.
        Task<Token> taskToken = tokenProvider.getTokens();
        final RequestThrottle.Throttle throttle = RequestThrottle.getInstance().get("AppMessaging-Fetch");
        // Only flag 1 changes the throttle, switching it to developer mode; nothing here switches
        // that mode off again.
        if (flag == 1) {
            throttle.setDeveloperMode(true);
        }

        taskToken.continueWithTask(executor, new Continuation<Token, Task<AppMessagingResponse>>() {
            @Override
            public Task<AppMessagingResponse> then(Task<Token> task) {
                Logger.i(TAG, "get client token");
                if (task.isSuccessful()) {
                    Logger.i(TAG, "get client token success");
                    Token token = task.getResult();
                    request.setAuthorization("Bearer " + token.getTokenString());

                    // An end time of zero or less means no throttle window is open, so a start is
                    // recorded and the server is called. A positive end time rejects the fetch
                    // locally with error code 2.
                    if (throttle.getEndTime() <= 0) {
                        throttle.addForStart();
                        return Backend.call(request, 1, AppMessagingResponse.class);
                    } else {
                        AGCAppMessagingException e =
                                new AGCAppMessagingException("fetch throttled, try again later",
                                        2);
                        tcs.setException(e);
                        return tcs.getTask();
                    }
                } else {
                    // A token failure is forwarded unchanged, and no server call is made.
                    tcs.setException(task.getException());
                    return tcs.getTask();
                }
            }
        }).addOnCompleteListener(executor, new OnCompleteListener<AppMessagingResponse>() {
            @Override
            public void onComplete(Task<AppMessagingResponse> task) {
                // Completion of the task returned by the continuation decides the outcome: a
                // success is counted on the throttle and the response is forwarded.
                if (task.isSuccessful()) {
                    throttle.addForSuccess();
                    tcs.setResult(task.getResult());
                } else {
                    //判断是否需要节流
                    Exception e = task.getException();
                    // A failure counts toward throttling only if checkFail accepts the exception;
                    // the exception reaches the caller either way.
                    if (throttle.checkFail(e)) {
                        throttle.addForFail();
                    }
                    tcs.setException(e);
                }
            }
        });
        // Returned before the token or network work finishes; both callbacks run on executor.
        return tcs.getTask();
    }
}
