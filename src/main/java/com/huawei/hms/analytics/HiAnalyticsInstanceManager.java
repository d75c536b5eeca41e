/*
 * Keeps one process-wide manager that holds the analytics instances, keyed by service tag, plus
 * the shared settings they are built from: app id, channel id, collector URL and the enabled flag.
 * init must run first: it reads the enabled flag from preferences and the ids and collector URLs
 * from the services config, and it sets serviceUrl. createInstance needs serviceUrl and will not
 * add an instance without it. Many public methods then look up the instance for a tag and log
 * IE-003 if it is missing, log IE-006 if collection is disabled, and otherwise hand off to
 * session, page, profile or event singletons and notify the callback. ReferrerQueryTask runs on
 * the task executor, queries a content provider for referrer data, and keeps success and failure
 * flags in preferences so later launches know whether to query again.
 */
package com.huawei.hms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.g;
import com.huawei.hms.analytics.AnalyticsInstanceFactory.Builder;
import com.huawei.hms.analytics.CallbackNotifier.Callback;
import com.huawei.hms.analytics.UploadUrlValidator.UploadUrlException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HiAnalyticsInstanceManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static HiAnalyticsInstanceManager instance = new HiAnalyticsInstanceManager();
    /**
     * Filled only by createInstance, one entry per service name, and never removed in this class.
     * The concurrent map lets callers on any thread look up tags while another thread adds an
     * instance.
     */
    public Map<String, AnalyticsInstance> instances = new ConcurrentHashMap();
    private String appId;
    private String channelId;
    /**
     * Set only at the end of init, so an init that throws on a missing or fully rejected URL list
     * leaves it false and the next init call reads the config again.
     */
    private volatile boolean initialized = false;
    private ObservableManager observableManager;
    private String serviceUrl;
    /**
     * Defaults to true until init loads the persisted value. setAnalyticsEnabled changes it, and
     * most reporting methods check it before doing any work.
     */
    private boolean analyticsEnabled = true;
    private UploadUrlSender uploadSender;
    /**
     * Receives the scheme-normalised URLs that parseUrls accepts, without the report path, and is
     * passed whole to UploadUrlSender in init.
     */
    private List<String> uploadUrls = new ArrayList();

    private HiAnalyticsInstanceManager() {
    }

    public static HiAnalyticsInstanceManager getInstance() {
        return instance;
    }

    /**
     * Each top-level value is turned into text with toString, so nested objects or arrays become
     * their JSON text. An empty object gives an empty map.
     */
    private Map<String, String> toStringMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key).toString());
        }
        return map;
    }

    private void onActivityEntered(Activity activity, long eventStartTime) {
        PageEventManager.getInstance().enterActivity(activity, eventStartTime);
    }

    /**
     * When either length check fails the page is not recorded, and unlike enterPage nothing is
     * logged here.
     */
    private void recordPageView(Activity activity, String pageName, String screenClassOverride, Bundle params, long currentEventTime) {
        if (Validator.checkLength("pageName", pageName, 256)) {
            if (Validator.checkLength("screenClassOverride", screenClassOverride, 256)) {
                PageEventManager.getInstance().recordPage(activity, pageName, screenClassOverride, params, currentEventTime);
            }
        }
    }

    private void endPage(String pageName, long eventTime, Callback callback) {
        PageEventManager.getInstance().endPage(pageName, eventTime, callback);
    }

    /**
     * Both names are limited to 256 characters. A failed check logs which field failed, and
     * PageEventManager is not called.
     */
    private void enterPage(String pageName, String screenClassOverride, Bundle params, long currentEventTime, Callback callback) {
        if (Validator.checkLength("pageName", pageName, 256)) {
            if (Validator.checkLength("screenClassOverride", screenClassOverride, 256)) {
                PageEventManager.getInstance().enterPage(pageName, screenClassOverride, params, currentEventTime, callback);
            } else {
                Logger.warn("opennessSdk", "onPageEnter: screenClassOverride check failed");
            }
        } else {
            Logger.warn("opennessSdk", "onPageEnter: pageName check failed");
        }
    }

    /**
     * Clears the token in both places it lives, the preference store and the service, so a new app
     * start does not carry the previous token.
     */
    private void clearPushToken() {
        PreferencesUtil.remove(AppContext.getContext(), "global_v2", "push_token");
        AnalyticsServiceHolder.getInstance().getService().setPushToken("");
    }

    private AnalyticsInstance findInstance(String tag) {
        return this.instances.get(tag);
    }

    // Splits the comma-separated collector URLs, rejects plain http, defaults to https
    // and returns the report endpoints of the valid ones.
    private String[] parseUrls(String urlString) {
        // Entries are not trimmed, so spaces around a comma stay part of the text checked for the
        // scheme and for validity.
        String[] urls = urlString.split(",");
        List<String> urlList = new ArrayList();
        for (String url : urls) {
            // The lower-cased copy is only used for the scheme test. The URL that is stored keeps
            // its original casing.
            String lowerCaseURL = url.toLowerCase(Locale.US);
            if (lowerCaseURL.startsWith("http://")) {
                Logger.debug("HiAnalyticsInstanceManager", "URL cannot be http protocol");
            } else {
                if (!lowerCaseURL.startsWith("https://")) {
                    url = "https://" + url;
                }
                // An invalid URL is dropped without logging. A valid one goes raw into uploadUrls
                // and, with the report path substituted for the placeholder, into the returned
                // array.
                if (UrlUtil.isValidUrl(url)) {
                    this.uploadUrls.add(url);
                    urlList.add("{url}/common/hmshioperqrt".replace("{url}", url));
                }
            }
        }
        // Returns an empty array when no entry survives, which init treats as a fatal
        // configuration error.
        return (String[]) urlList.toArray(new String[urlList.size()]);
    }

    public AnalyticsInstance getInstanceByTag(String tag) {
        return this.instances.get(tag);
    }

    public void updateSession(long timeStamp) {
        AnalyticsManager.getInstance().updateSession(timeStamp);
    }

    /**
     * Synchronized, and guarded by the initialized flag, so concurrent or repeated calls read the
     * configuration once.
     */
    public synchronized void init(Context context) {
        if (!this.initialized) {
            Context applicationContext = context.getApplicationContext();
            // The enabled state persists across launches and defaults to true. It is pushed to the
            // service and to SdkInitializer before the service's own init runs.
            this.analyticsEnabled = PreferencesUtil.getBoolean(applicationContext, "global_v2", "is_analytics_enabled", true);
            AnalyticsServiceHolder.getInstance().getService().setEnabled(this.analyticsEnabled);
            SdkInitializer.getInstance().setEnabled(this.analyticsEnabled);
            AnalyticsServiceHolder.getInstance().getService().init(applicationContext);
            AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(applicationContext);
            String originalAppId = config.getString("client/app_id");
            String productId = config.getString("client/product_id", "");
            String serviceUrlString = config.getString("service/analytics/collector_url");
            String resourceId = config.getString("service/analytics/resource_id", "");
            // Missing config values default to "Unknown" for the channel and to an empty string
            // for product, resource and client ids. The app id read has no default.
            String channelId = config.getString("service/analytics/channel_id", "Unknown");
            setChannelId(channelId);
            String clientId = config.getString("client/client_id", "");
            AnalyticsServiceHolder.getInstance().getService().setProductId(productId);
            AnalyticsServiceHolder.getInstance().getService().setResourceId(resourceId);
            AnalyticsServiceHolder.getInstance().getService().setClientId(clientId);
            // A missing collector URL throws IllegalArgumentException. Everything set before this
            // point stays set, but initialized remains false.
            if (TextUtils.isEmpty(serviceUrlString)) {
                Logger.error("HiAnalyticsInstanceManager", "CE-001", "Cannot find url from agconnect-service.json");
                throw new IllegalArgumentException("analytics url is empty");
            }
            String[] urls = parseUrls(serviceUrlString);
            if (urls.length == 0) {
                Logger.debug("HiAnalyticsInstanceManager", "analytics url is empty");
                throw new IllegalArgumentException("analytics url check failed");
            }
            // The endpoints are saved under a fixed tag and read back through UrlStorage, so
            // serviceUrl holds whatever form UrlStorage returns.
            UrlStorage.getInstance().saveUrls("openness_url_tag", urls);
            setServiceUrl(UrlStorage.getInstance().getUrls("openness_url_tag"));
            InstanceIdManager.getInstance().init(applicationContext);
            // SdkConfigurer runs on the task executor, so init returns without waiting for it.
            TaskExecutor.getInstance().execute(new SdkConfigurer());
            // The pattern allows a letter, digit or underscore first, then up to 255 letters,
            // digits, dots, spaces, underscores or hyphens, so at most 256 characters in all. The
            // package name is passed as the last argument.
            setAppId(Validator.validateParam("appID", originalAppId, "[a-zA-Z0-9_][a-zA-Z0-9. _-]{0,255}", applicationContext.getPackageName()));
            // If either constructor fails, init only logs and still completes. observableManager
            // may then stay null, which setAnalyticsEnabled checks for, and the service gets no
            // upload sender.
            try {
                this.observableManager = new ObservableManager(context);
                this.uploadSender = new UploadUrlSender(context, this.uploadUrls);
                AnalyticsServiceHolder.getInstance().getService().setUploadSender(this.uploadSender);
            } catch (UploadUrlException e) {
                Logger.warn("HiAnalyticsInstanceManager", "UploadUrlException: " + e.getMessage());
            } catch (NoClassDefFoundError e) {
                Logger.error("HiAnalyticsInstanceManager", "IE-005", "Missing base sdk");
            }
            this.initialized = true;
        }
    }

    /**
     * Creates at most one instance per service name, and later calls with the same name do
     * nothing. Before init has set serviceUrl, it logs SE-001 and adds nothing.
     */
    public void createInstance(Context context, String serviceName, String serviceUrlTag) {
        if (!this.instances.containsKey(serviceName)) {
            if (TextUtils.isEmpty(getServiceUrl())) {
                Logger.error("HiAnalyticsInstanceManager", "SE-001", "Failed to initialize the Analytics Kit.url is empty");
                return;
            }
            AnalyticsInstance analyticsInstance;
            Map<String, String> extraHeaders = null;
            // The service header is sent only for a non-empty tag. Otherwise null is handed to the
            // builder.
            if (!TextUtils.isEmpty(serviceUrlTag)) {
                extraHeaders = new HashMap();
                extraHeaders.put("ha-sdk-service", serviceUrlTag);
            }
            // The builder receives the manager's URL, app id and channel id as they stand at this
            // call.
            analyticsInstance = new Builder(context).setServiceUrl(getServiceUrl()).setAppId(getAppId()).setChannelId(getChannelId()).setExtraHeaders(extraHeaders).build(serviceName);
            this.instances.put(serviceName, analyticsInstance);
        }
    }

    public void setCurrentActivity2(String tagName, Activity activity, String pageName, String pageClassName, Callback callback) {
        Logger.info("HiAnalyticsInstanceManager", "setCurrentActivity() is executed");
        if (findInstance(tagName) == null) {
            Logger.error("HiAnalyticsInstanceManager", "IE-003", "The Analytics Kit is not initialized.");
        } else if (this.analyticsEnabled) {
            // One timestamp is taken before validation, so the activity entry and the page view
            // share the same event time.
            long eventStartTime = System.currentTimeMillis();
            if (activity == null || TextUtils.isEmpty(pageName)) {
                Logger.warn("HiAnalyticsInstanceManager", "PE-001", " activity is null,or screenName is null");
                return;
            }
            if (TextUtils.isEmpty(pageClassName)) {
                // Falls back to the activity's canonical class name, which Java gives as null for
                // anonymous or local classes.
                pageClassName = activity.getClass().getCanonicalName();
            }
            onActivityEntered(activity, eventStartTime);
            recordPageView(activity, pageName, pageClassName, new Bundle(), eventStartTime);
            // The callback is notified even when recordPageView skipped the page because a length
            // check failed.
            CallbackNotifier.notifyCallback(callback);
        } else {
            Logger.warn("HiAnalyticsInstanceManager", "IE-006", "The Analytics Kit is disabled");
        }
    }

    public void reportAppStart(String tagName, Callback callback) {
        AnalyticsInstance analyticsInstance = findInstance(tagName);
        if (analyticsInstance == null) {
            Logger.error("HiAnalyticsInstanceManager", "IE-003", "The Analytics Kit is not initialized.");
        } else if (this.analyticsEnabled) {
            // The order is: start a new session, then clear user profiles and the push token, then
            // report the start through the instance.
            SessionManager.getInstance().startSession();
            UserProfileManager.getInstance().clear();
            clearPushToken();
            analyticsInstance.reportStart();
            CallbackNotifier.notifyCallback(callback);
        } else {
            Logger.warn("HiAnalyticsInstanceManager", "IE-006", "The Analytics Kit is disabled");
        }
    }

    /**
     * Records no custom event. It builds an API-call record with the tag as event_id, the event
     * name as api_name, result "0" and cost 0.
     */
    public void onEventSimple(String tagName, String eventName) {
        recordApiResult(tagName, eventName, "0");
    }

    /**
     * Applies none of the checks in onEventChecked and passes no callback.
     */
    public void onEvent2(String tagName, String eventName, Bundle params) {
        onEventRaw(tagName, eventName, params, null);
    }

    public void onEventChecked(String tag, String eventName, Bundle params, Callback callback) {
        // A blocked or invalid event name is dropped here without logging. Only invalid bundle
        // parameters log PE-006.
        if (!Validator.isBlocked(eventName, BlockedEventList.blockedEvents)) {
            if (Validator.isValidEventName(eventName)) {
                if (Validator.findInvalidParams(params).size() == 0) {
                    onEventRaw(tag, eventName, params, callback);
                } else {
                    Logger.warn("HiAnalyticsInstanceManager", "PE-006", "bundle params is invalid.");
                }
            }
        }
    }

    public void pageStart2(String tagName, String packageName, Callback callback) {
        Logger.info("opennessSdk", "pageStart() is executed");
        // Checks for the instance under the fixed config tag, not under tagName. tagName is used
        // as the page name and packageName as the screen class override.
        if (findInstance("_openness_config_tag") == null) {
            Logger.debug("opennessSdk", "init first.");
        } else if (this.analyticsEnabled) {
            long eventStartTime = System.currentTimeMillis();
            // Rejects the call only when both values are empty, and rejects a page name equal to
            // the current page's, so the same page is not entered twice in a row.
            if (TextUtils.isEmpty(tagName) && TextUtils.isEmpty(packageName)) {
                Logger.info("opennessSdk", " pageStart : pageName or pageClassName cannot be null");
            } else if (PageEventManager.getInstance().getCurrentPageInfo().getPageName().equals(tagName)) {
                Logger.info("opennessSdk", " pageStart : pageName cannot be equals to previous pageName");
            } else {
                enterPage(tagName, packageName, new Bundle(), eventStartTime, callback);
            }
        } else {
            Logger.warn("opennessSdk", "Data acquisition has been closed");
        }
    }

    public void recordApiCost(String tag, String apiName, Long costTime) {
        recordApiCall(tag, apiName, "0", "", costTime);
    }

    public void recordApiResult(String tag, String apiName, String apiResult) {
        recordApiCall(tag, apiName, apiResult, "", Long.valueOf(0));
    }

    /**
     * Invalid name or value pairs are skipped without notifying the callback. The callback fires
     * only after UserProfileManager accepts the value.
     */
    public void setUserProfile(String tag, String name, String value, Callback callback) {
        Logger.info("HiAnalyticsInstanceManager", "setUserProfile is executed");
        if (findInstance(tag) == null) {
            Logger.error("HiAnalyticsInstanceManager", "IE-003", "The Analytics Kit is not initialized.");
        } else if (this.analyticsEnabled) {
            if (UserPropertyValidator.isValid(name, value)) {
                try {
                    UserProfileManager.getInstance().setUserProfile(name, value);
                    CallbackNotifier.notifyCallback(callback);
                } catch (JSONException e) {
                    Logger.warn("HiAnalyticsInstanceManager", "user properties set error");
                }
            }
        } else {
            Logger.warn("HiAnalyticsInstanceManager", "IE-006", "The Analytics Kit is disabled");
        }
    }

    /**
     * Every field is stored as a string. The id is a random UUID with its dashes removed, giving
     * 32 hex characters. A null apiTime becomes the text "null" through String.valueOf. Unlike
     * most methods here, no instance or enabled check is made before sending.
     */
    public void recordApiCall(String apiOperation, String apiName, String apiResult, String errorCode, Long apiTime) {
        Bundle bundleApi = new Bundle();
        long currentTimeStamp = System.currentTimeMillis();
        bundleApi.putString("id", UUID.randomUUID().toString().replace("-", ""));
        bundleApi.putString("timestamp", String.valueOf(currentTimeStamp));
        bundleApi.putString("api_type", "0");
        bundleApi.putString("api_name", apiName);
        bundleApi.putString("result", apiResult);
        bundleApi.putString("error_code", errorCode);
        bundleApi.putString("event_id", apiOperation);
        bundleApi.putString("event_cnt", String.valueOf(1));
        bundleApi.putString("cost_time", String.valueOf(apiTime));
        EventSender.getInstance().sendEvent(bundleApi);
    }

    public void setEnableAndroidId(String tag, boolean flag) {
        // Needs only a registered instance. The enabled flag is not consulted.
        Logger.info("HiAnalyticsInstanceManager", "setEnableAndroidID is execute,tag:" + tag + " isEnable: " + flag);
        AnalyticsInstance analyticsInstance = findInstance(tag);
        if (analyticsInstance == null) {
            Logger.error("HiAnalyticsInstanceManager", "IE-003", "The Analytics Kit is not initialized.");
        } else {
            analyticsInstance.setAndroidIdEnabled(flag);
        }
    }

    public void setAnalyticsEnabled(String tag, boolean isEnableAnalytics, Callback callback) {
        if (findInstance(tag) == null) {
            Logger.error("HiAnalyticsInstanceManager", "IE-003", "The Analytics Kit is not initialized.");
        } else if (this.analyticsEnabled == isEnableAnalytics) {
            Logger.warn("HiAnalyticsInstanceManager", "The collection status is the same. isEnableAnalytics: " + isEnableAnalytics);
        } else {
            // The new state goes to memory, then SdkInitializer, then preferences, then the
            // service, so the next init loads the same value.
            this.analyticsEnabled = isEnableAnalytics;
            SdkInitializer.getInstance().setEnabled(this.analyticsEnabled);
            PreferencesUtil.putBoolean(AppContext.getContext(), "global_v2", "is_analytics_enabled", isEnableAnalytics);
            AnalyticsServiceHolder.getInstance().getService().setEnabled(this.analyticsEnabled);
            // When collection is switched off, the stored stop event is removed and a
            // $StopAnalyticsCollection event with an empty bundle is sent under the config tag.
            if (!this.analyticsEnabled) {
                PreferencesUtil.remove(AppContext.getContext(), "stop_v2_1", "stop_event");
                Bundle bundle = new Bundle();
                EventSender.getInstance().sendTimedEvent("_openness_config_tag", 0, "$StopAnalyticsCollection", bundle, System.currentTimeMillis());
            }
            // Any failure while notifying observers is caught, so the callback below still fires.
            if (this.observableManager != null) {
                try {
                    this.observableManager.notifyKitApp(this.analyticsEnabled);
                } catch (Exception e) {
                    Logger.warn("HiAnalyticsInstanceManager", "observableManager Exception");
                }
            } else {
                Logger.warn("HiAnalyticsInstanceManager", "observableManager is null");
            }
            CallbackNotifier.notifyCallback(callback);
        }
    }

    public String getServiceUrl() {
        return this.serviceUrl;
    }

    /**
     * Returns null only when the tag has no instance, and otherwise never null. The enabled flag
     * is not checked.
     */
    public Map<String, String> getUserProfiles(String tag, boolean preInstallFlag, Callback callback) {
        Map<String, String> userProfileMap;
        if (findInstance(tag) == null) {
            Logger.error("HiAnalyticsInstanceManager", "IE-003", "The Analytics Kit is not initialized.");
            return null;
        }
        // The pre-install branch builds device facts and never notifies the callback. A null
        // manufacturer becomes "UNKNOWN", while model and OS release are stored as they are.
        if (preInstallFlag) {
            userProfileMap = new HashMap();
            userProfileMap.put("_app_ver", AppContext.getAppVersion());
            String manufacturer = Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER;
            userProfileMap.put("_manufacturer", manufacturer);
            userProfileMap.put("_model", Build.MODEL);
            userProfileMap.put("_sys_language", LocaleUtil.getLanguage(AppContext.getContext()));
            userProfileMap.put("_os_ver", Build.VERSION.RELEASE);
        } else {
            try {
                JSONObject profile = UserProfileManager.getInstance().getAllProfiles();
                if (profile != null) {
                    // The callback fires only when a stored profile exists. A missing profile or a
                    // JSON failure yields an empty map.
                    userProfileMap = toStringMap(profile);
                    CallbackNotifier.notifyCallback(callback);
                } else {
                    userProfileMap = new HashMap();
                }
            } catch (JSONException e) {
                Logger.warn("HiAnalyticsInstanceManager", "getUserProfiles failed because of JSONException");
                userProfileMap = new HashMap();
            }
        }
        return userProfileMap;
    }

    public void resumeSession(long sessionStartTimeStamp) {
        AnalyticsManager.getInstance().resumeSession(sessionStartTimeStamp);
    }

    /**
     * The parameter may be any Context. Only an Activity supplies an intent action, and a null
     * intent is skipped.
     */
    public void reportActivityIntent(Context activity) {
        if (activity instanceof Activity) {
            Intent intent = ((Activity) activity).getIntent();
            if (intent != null) {
                AnalyticsServiceHolder.getInstance().getService().setIntentAction(intent.getAction());
            }
        }
        // Prefers the context's own Application and falls back to ApplicationHolder.
        // SdkInitializer.init runs in every case.
        Application application = activity.getApplicationContext() instanceof Application ? (Application) activity.getApplicationContext() : ApplicationHolder.getApplication();
        SdkInitializer.getInstance().init(application);
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void reportPageEnd(String pageName, Callback callback) {
        endPage(pageName, System.currentTimeMillis(), callback);
    }

    public void onEventRaw(String tag, String eventName, Bundle params, Callback callback) {
        AnalyticsInstance analyticsInstance = findInstance(tag);
        if (analyticsInstance == null) {
            Logger.error("HiAnalyticsInstanceManager", "IE-003", "The Analytics Kit is not initialized.");
        } else if (!this.analyticsEnabled) {
            Logger.warn("HiAnalyticsInstanceManager", "IE-006", "The Analytics Kit is disabled");
        } else if (DebugUtil.isDebugMode(AppContext.getContext())) {
            Logger.info("HiAnalyticsInstanceManager", "onEvent(): debugMode enabled, use onStreamEvent instead.");
            analyticsInstance.recordEvent(0, eventName, params, System.currentTimeMillis());
        } else {
            analyticsInstance.recordEvent(0, eventName, params, callback);
        }
    }

    public void setUserId(String tag, String userId, Callback callback) {
        if (findInstance(tag) == null) {
            Logger.error("HiAnalyticsInstanceManager", "IE-003", "The Analytics Kit is not initialized.");
        } else if (this.analyticsEnabled) {
            // An empty or over-long id is replaced with "" rather than rejected, so a
            // 300-character id clears the stored id, and the callback is still notified.
            if (TextUtils.isEmpty(userId)) {
                Logger.warn("HiAnalyticsInstanceManager", "PE-001", " userid is null");
                userId = "";
            }
            if (userId.length() > 256) {
                Logger.warn("HiAnalyticsInstanceManager", "PE-002", " Length of userId exceeds the limit. Max Length is 256.");
                userId = "";
            }
            UserIdManager.getInstance().setUserId(userId);
            CallbackNotifier.notifyCallback(callback);
        } else {
            Logger.error("HiAnalyticsInstanceManager", "IE-006", "The Analytics Kit is disabled");
        }
    }

    public void reportAppLaunch(String tag, boolean isEnableLaunch) {
        if (findInstance(tag) == null) {
            Logger.error("HiAnalyticsInstanceManager", "IE-003", "The Analytics Kit is not initialized.");
            return;
        }
        // Nothing is sent unless the caller enables launch reporting and collection is on.
        if (isEnableLaunch && this.analyticsEnabled) {
            String currentAppVersion = AppContext.getAppVersion();
            String lastAppVersion = AppContext.getStoredAppVersion();
            // An upgrade is reported only when a stored version exists and differs. Stored "1.0"
            // and current "1.1" send $UpdateApp with ("1.1", "1.0"), and a first install with no
            // stored version sends none.
            if (!(TextUtils.isEmpty(lastAppVersion) || currentAppVersion.equals(lastAppVersion))) {
                Logger.info("HiAnalyticsInstanceManager", "app version changed");
                if (DebugUtil.isDebugMode(AppContext.getContext())) {
                    Logger.info("HiAnalyticsInstanceManager", "debugview AppUpgrade");
                    EventSender.getInstance().sendEvent("_openness_config_tag", 0, "$UpdateApp", currentAppVersion, lastAppVersion);
                } else {
                    Logger.info("HiAnalyticsInstanceManager", "normal AppUpgrade");
                    EventSender.getInstance().sendEvent("_openness_config_tag", "$UpdateApp", currentAppVersion, lastAppVersion);
                }
            }
            // $LaunchApp is sent under the caller's tag whether or not an upgrade was reported.
            EventSender.getInstance().sendEvent(tag, "$LaunchApp", new Bundle());
        }
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPushToken(String tag, String pushToken, Callback callback) {
        if (findInstance(tag) == null) {
            Logger.error("HiAnalyticsInstanceManager", "IE-003", "The Analytics Kit is not initialized.");
        } else if (this.analyticsEnabled) {
            // Unlike setUserId, a rejected token is not stored, the previous one stays in place,
            // and the callback is not notified.
            if (TextUtils.isEmpty(pushToken)) {
                Logger.warn("HiAnalyticsInstanceManager", "PE-001", "pushToken is null");
            } else if (pushToken.length() > 256) {
                Logger.warn("HiAnalyticsInstanceManager", "PE-002", "Length of pushToken exceeds the limit. Max Length is 256.");
            } else {
                PreferencesUtil.putString(AppContext.getContext(), "global_v2", "push_token", pushToken);
                AnalyticsServiceHolder.getInstance().getService().setPushToken(pushToken);
                CallbackNotifier.notifyCallback(callback);
            }
        } else {
            Logger.error("HiAnalyticsInstanceManager", "IE-006", "The Analytics Kit is disabled");
        }
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void reportReferrer() {
        boolean isFirstRun;
        boolean isReferrerReported = PreferencesUtil.getBoolean(AppContext.getContext(), "global_v2", "isReferrerReported", false);
        boolean isLastReferrerQueryFailed = PreferencesUtil.getBoolean(AppContext.getContext(), "global_v2", "isLastReferrerQueryFailed", false);
        // In debug mode the referrer is queried every time, otherwise only until it has been reported.
        if (DebugUtil.isDebugMode(AppContext.getContext())) {
            isFirstRun = true;
        } else {
            isFirstRun = !isReferrerReported;
        }
        // Once a query has failed, the failure flag blocks every later query, including in debug
        // mode. This class never clears that flag.
        if (isFirstRun && !isLastReferrerQueryFailed) {
            Logger.info("HiAnalyticsInstanceManager", "start to report referrer");
            // The content query runs on the task executor, off the caller's thread.
            TaskExecutor.getInstance().execute(new ReferrerQueryTask(AppContext.getContext()));
        }
    }

    public void flushEvents(String tag) {
        AnalyticsInstance analyticsInstance = findInstance(tag);
        if (analyticsInstance == null) {
            Logger.error("HiAnalyticsInstanceManager", "IE-003", "The Analytics Kit is not initialized.");
        } else {
            // Passes 0 to the instance's flush.
            analyticsInstance.flush(0);
        }
    }

    public g<String> getAppInstanceId2(String tag) {
        Logger.info("HiAnalyticsInstanceManager", "getAppInstanceId() is executed");
        // Returns null when the tag has no instance, and otherwise returns whatever
        // InstanceIdManager gives.
        if (findInstance(tag) == null) {
            Logger.error("HiAnalyticsInstanceManager", "IE-003", "The Analytics Kit is not initialized.");
            return null;
        }
        return InstanceIdManager.getInstance().getAppInstanceId();
    }

    /**
     * A background task that holds the context given to it and uses it for the content resolver
     * and package name. Preference writes go through AppContext.
     */
    static class ReferrerQueryTask implements Task {
        private Context context;

        private ReferrerQueryTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            Cursor cursor = null;
            ContentResolver contentResolver = this.context.getContentResolver();
            Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
            String packageName = this.context.getPackageName();
            try {
                // The fixed content URI is queried with no projection and the package name as its
                // only selection argument, so column positions are set by the provider.
                cursor = contentResolver.query(uri, null, null, new String[]{packageName}, null);
                // A null cursor or an empty result both set the persisted failure flag, which
                // stops reportReferrer from querying on later calls.
                if (cursor == null) {
                    Logger.warn("HiAnalyticsInstanceManager", "IE-002", "Cannot find the App from AG.");
                    PreferencesUtil.putBoolean(AppContext.getContext(), "global_v2", "isLastReferrerQueryFailed", true);
                } else if (cursor.getCount() < 1) {
                    Logger.warn("HiAnalyticsInstanceManager", "IE-002", packageName + " has no referrer info stored in AG!");
                    PreferencesUtil.putBoolean(AppContext.getContext(), "global_v2", "isLastReferrerQueryFailed", true);
                } else {
                    Logger.info("HiAnalyticsInstanceManager", "referrer query success!");
                    // Only the first row is read, even if the provider returns more.
                    cursor.moveToFirst();
                    // Column 0 holds the referrer, column 2 the install time.
                    String referrer = cursor.getString(0);
                    // An empty referrer or install time is only logged, and the value is still
                    // passed to the service.
                    if (TextUtils.isEmpty(referrer)) {
                        Logger.warn("HiAnalyticsInstanceManager", "PE-001", "referrer is null");
                    }
                    String installTime = cursor.getString(2);
                    if (TextUtils.isEmpty(installTime)) {
                        Logger.warn("HiAnalyticsInstanceManager", "PE-001", "installTime is nll");
                    }
                    AnalyticsServiceHolder.getInstance().getService().setReferrer(referrer);
                    AnalyticsServiceHolder.getInstance().getService().setInstallTime(installTime);
                    // The reported flag is written only outside debug mode, which matches
                    // reportReferrer querying on every call in debug mode.
                    if (!DebugUtil.isDebugMode(AppContext.getContext())) {
                        PreferencesUtil.putBoolean(AppContext.getContext(), "global_v2", "isReferrerReported", true);
                    }
                }
            } catch (IllegalStateException e) {
                Logger.debug("HiAnalyticsInstanceManager", "Referrer query IllegalStateException!");
                PreferencesUtil.putBoolean(AppContext.getContext(), "global_v2", "isLastReferrerQueryFailed", true);
            } catch (CursorIndexOutOfBoundsException e) {
                Logger.debug("HiAnalyticsInstanceManager", "Referrer query CursorIndexOutOfBoundsException!");
                PreferencesUtil.putBoolean(AppContext.getContext(), "global_v2", "isLastReferrerQueryFailed", true);
            } catch (Exception e) {
                Logger.debug("HiAnalyticsInstanceManager", "Referrer query Exception!");
                PreferencesUtil.putBoolean(AppContext.getContext(), "global_v2", "isLastReferrerQueryFailed", true);
            } finally {
                // Runs after success and after failure: the cursor is closed first, then the
                // first-open event is decided.
                if (cursor != null) {
                    cursor.close();
                }
                // Debug mode sends $AppFirstOpen on every run. Otherwise it is sent only while the
                // stored isFirstRun flag is false, and the flag is then set to true, so true means
                // the event has already been sent.
                if (DebugUtil.isDebugMode(AppContext.getContext())) {
                    Logger.info("HiAnalyticsInstanceManager", "debugview FirstOpen");
                    EventSender.getInstance().sendEvent("_openness_config_tag", 0, "$AppFirstOpen");
                } else if (!PreferencesUtil.getBoolean(AppContext.getContext(), "global_v2", "isFirstRun", false)) {
                    Logger.info("HiAnalyticsInstanceManager", "normal FirstOpen");
                    EventSender.getInstance().sendEvent("_openness_config_tag", "$AppFirstOpen");
                    PreferencesUtil.putBoolean(AppContext.getContext(), "global_v2", "isFirstRun", true);
                }
            }
        }
    }
}
