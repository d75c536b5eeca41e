/*
 * Enforces play-time rules for a game: a one-off trial window, a daily cap on total time for
 * minors that differs between weekdays and weekends or holidays, and an allowed hour window, with
 * the certification state kept across launches. registerContext must run first, because it loads
 * the holiday and limit JSON from assets into ChinaHolidaysUtils and TimeLimitUtils and opens the
 * SharedPreferences that every getter and putValues needs. checkPlayState picks by popup type
 * between the trial state machine (0 unset, 1 running, -1 expired) and startUnderAgeTime.
 * startUnderAgeTime measures today's time from the day's first check or, in online mode, from a
 * server total passed in through setOnlineModeExtraTime. All state lives in the one instance
 * returned by getInstance.
 */
package com.lorlatra.common.dbtcertification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CertificationManager {

    public static final String TAG = "DBT-CertificationManager";
    public static final int CERTIFICATION_CHECK_TYPE_UNDERAGE = -1;
    public static final int CERTIFICATION_CHECK_TYPE_SHIWAN = -2;
    public static final int CERTIFICATIONSTATE_UNKNOW = -1;
    public static final int CERTIFICATIONSTATE_SUCCESS = 0;
    public static final int CERTIFICATIONSTATE_FAIL = 1;
    public static final int CERTIFICATIONSTATE_SUCCESS_UNDERAGE = 2;
    public static int CERTIFICATION_CHECK_TYPE = 0;
    public static int CERTIFICATIONSATTE = 0;
    ChinaHolidaysUtils holidaysUtils;
    TimeLimitUtils timeLimitUtils;
    private PerformRequestListener requestListener;
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object to
     * other threads.
     */
    static volatile CertificationManager instance;
    static final String SHIWAN_CACHE_KEY = "SHIWAN_CACHE_KEY";
    static final String CERTIFICATION_CACHE_KEY = "CERTIFICATION_CACHE_KEY";
    static final String SHIWAN_STARTTIME_CACHE_KEY = "SHIWAN_STARTTIME_CACHE_KEY";
    SharedPreferences sharedPreferences;
    /**
     * Cached certification state; UNKNOW (-1) means not loaded yet, so getCerttificationState
     * falls back to SharedPreferences.
     */
    private int certtificationState = CERTIFICATIONSTATE_UNKNOW;
    private Context mContext;
    /**
     * Seconds since today's first check at the last online-mode report; null until the day's first
     * online check.
     */
    private Integer lastDiffTime;
    /**
     * Today's online total in seconds from the server; null means not loaded, so
     * getUnderageOnlineTime reads the stored per-day value.
     */
    private Integer onLineModeExtraTime;
    private boolean isUnderAgeState = false;
    private boolean isDebugMode = false;
    private boolean isUnderageOnLineMode = false;
    /**
     * Minimum seconds between online-mode reports.
     */
    private Integer onLineModeRequestInterval = 300;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static CertificationManager getInstance() {
        if (instance == null) {
            synchronized (CertificationManager.class) {
                if (instance == null)
                    instance = new CertificationManager();
            }
        }
        return instance;
    }

    /**
     * 注册环境变量参数，并且初始化相关类和变量
     * @param mContext
     * @return
     */
    public CertificationManager registerContext(Context mContext) {
        // Only the first registration takes effect, so setDebug must be called before it for the
        // debug limit file to be chosen.
        if (this.mContext == null){
            this.mContext = mContext;
            // A missing asset gives an empty string from getJson, not an exception.
            String holidays = getJson("dbtCertificationLunarDays.json", mContext);
            String jsonStrTimeLimit = isDebugMode ? getJson("dbtCertificationTimeLimit_debug.json", mContext) : getJson("dbtCertificationTimeLimit.json", mContext);
            holidaysUtils = new ChinaHolidaysUtils(holidays);
            timeLimitUtils = new TimeLimitUtils(jsonStrTimeLimit);
            // All trial, certification and daily-time keys live in this one file.
            sharedPreferences = mContext.getSharedPreferences("DBTCertification",Context.MODE_PRIVATE);
            //Debug log
            DBTLogControl.i(TAG, holidays);
            DBTLogControl.i(TAG, jsonStrTimeLimit);
        }
        return this;
    }

    /**
     * 新增在线累计时间上报模式
     * @param open
     * @param interval
     * @param listener
     */
    public void setUnderageOnLineMode(boolean open, Integer interval, PerformRequestListener listener){
        // Closing the mode leaves the old interval and listener in place; they are replaced only
        // when opening.
        isUnderageOnLineMode = open;
        if (isUnderageOnLineMode){
            // A null interval keeps the current value, 300 by default.
            if (interval != null)
                this.onLineModeRequestInterval = interval;
            this.requestListener = listener;
            DBTLogControl.i(TAG,"开启未成年在线累计时间模式，请求服务器间隔时间=="+ interval +"s");
        }
    }

    /**
     * 通过传入从服务器获得的时间累计总时长,实现多设备管理
     *
     * @param date  UnderageOnline日期yyyyMMdd
     * @param times 在线时间累计总秒数
     * @return
     */
    public boolean setOnlineModeExtraTime(String date, int times) {
        // A negative total is ignored and returns false without changing the cached total.
        if (times >= 0) {
            this.onLineModeExtraTime = times;
            String todayDate = ChinaHolidaysUtils.getYearMonthDayPlainString();
            // The total is stored under the yyyyMMdd-UnderageOnline key only when the server date
            // is today, so a stale date changes the in-memory total but not storage.
            if (onLineModeExtraTime < Integer.MAX_VALUE
                    && todayDate.equals(date)) {
                putValues(new ContentValue(todayDate + "-UnderageOnline",
                        onLineModeExtraTime));
            }
            boolean isWeekday = holidaysUtils.getHolidaysType() == ChinaHolidaysUtils.CHINA_WEEKDAY_EXCEPT_HOLIDAY;
            // Returns true once the limit is reached: with a 90-minute weekday limit (5400 s),
            // times=5400 fails checkTotalTimeLimit and the method returns true.
            if (!timeLimitUtils.checkTotalTimeLimit(times, isWeekday)) {
                DBTLogControl.i(TAG, "返回在线时间检测到时间超过限制");
                return true;
            }
        }
        return false;
    }

    /**
     * 测试模式，快速输出每日的累计时间
     *
     * @param debug
     * @return
     */
    public CertificationManager setDebug(boolean debug) {
        // Changes which limit file is loaded only if set before registerContext;
        // getCurrentLimitMinutes reads it on every call.
        isDebugMode = debug;
        return instance;
    }

    /**
     * 输出日志
     *
     * @param log
     *
     * @return
     */
    public CertificationManager showLogConsole(boolean log) {
        // Sets the shared switch that every DBTLogControl method checks.
        DBTLogControl.isShowLog = log;
        return instance;
    }

    /**
     * @param popupType -1=CERTIFICATION_CHECK_TYPE_UNDERAGE;-2=CERTIFICATION_CHECK_TYPE_SHIWAN
     * @param lunixTime
     * @param inTimeArea 是否有时间段限制
     * @return true--可以继续玩；false--不能继续玩；
     */
    public boolean checkPlayState(int popupType, Long lunixTime, boolean inTimeArea) {
        if (popupType == CERTIFICATION_CHECK_TYPE_SHIWAN) {
            int state = getShiWan();
            // -1 means expired, which is permanent until certification resets the state.
            if (state == -1) {
                DBTLogControl.i(TAG, "已经试玩过了，不能再试玩。");
                return false;
            } else if (state == 1) {
                // 试玩的过期逻辑
                Long playTime = lunixTime - getShiWanTime();
                if (playTime >= timeLimitUtils.getShiWanLimit()*60) {
                    DBTLogControl.i(TAG, "试玩结束 已经过期 当前时间="+ playTime +"s   "+"限制时间="+timeLimitUtils.getShiWanLimit()*60+"s");
                    // Marks the trial expired so later calls return at the -1 branch without any
                    // time arithmetic.
                    invalidShiwan();
                    return false;
                } else {
                    DBTLogControl.i(TAG, "试玩中 未过期 当前时间="+ playTime +"s   "+"限制时间="+timeLimitUtils.getShiWanLimit()*60+"s");
                    return true;
                }

            } else {
                // 未开放试玩，开放试玩。..
                startShiWanTime(lunixTime);
                // State 0 means never started: startShiWanTime records lunixTime as the start and
                // sets state 1, so the first check always allows play.
                return true;
            }
        } else if (popupType == CERTIFICATION_CHECK_TYPE_UNDERAGE) {
            // 未成年判断
            // 如果有时间段限制，检查时间段限制
            if (!timeLimitUtils.isInTimeArea() && inTimeArea) {
                // Being outside the hour window blocks play only when the caller asks for the
                // window check; otherwise only the daily total decides.
                return false;
            } else {
                return startUnderAgeTime(lunixTime);
            }
        } else {
            // Any other popup type is not restricted.
            return true;
        }
    }


    /**
     * 检查时间是否已经超过时限。
     *
     * @param lunixTime
     * @return true--没过期 false--已经过期
     */
    public boolean startUnderAgeTime(Long lunixTime) {
        // Wall-clock seconds since the first check stored for today, not actual play time: checks
        // at 1000 and later at 4600 give 3600 even if the game was closed in between.
        int dayLastTime = (int) (lunixTime - getTodayStartTime(lunixTime));

        boolean isWeekDay = holidaysUtils.getHolidaysType() == ChinaHolidaysUtils.CHINA_WEEKDAY_EXCEPT_HOLIDAY;
        DBTLogControl.i(TAG, "今天是" + (isWeekDay ? "工作日" : "节假日") + "可玩时间" + timeLimitUtils.getCurrentLimitTime(isWeekDay) + "s");

        //在线累计玩家时间线上累计时间
        if (isUnderageOnLineMode){
            // In online mode the server is contacted at most once per interval. The first call
            // only seeds lastDiffTime and reports 0. With interval 300, lastDiffTime 600 and now
            // 900, it reports 300. A new day starts over from its first check and its stored total.
            if (lastDiffTime != null && dayLastTime < lastDiffTime) {
                lastDiffTime = null;
                onLineModeExtraTime = null;
            }
            if (lastDiffTime == null || dayLastTime >= lastDiffTime + onLineModeRequestInterval){
                int diffTime;
                if (lastDiffTime == null){
                    lastDiffTime = dayLastTime;
                    diffTime = 0;
                }else {
                    diffTime = dayLastTime - lastDiffTime;
                    lastDiffTime = dayLastTime;
                }
                // The verdict uses the server or stored online total, not local elapsed time, so
                // time spent on other devices counts.
                int totalTime = getUnderageOnlineTime();
                DBTLogControl.i(TAG, "今天在线线上累计已玩时间" + totalTime + "s");
                //未超过上限时请求网络上报已玩时间
                if (timeLimitUtils.checkTotalTimeLimit(totalTime, isWeekDay)){
                    if (requestListener != null){
                        DBTLogControl.i(TAG, "正在上报未成年已经玩时间网络请求，已玩时间=="+diffTime);
                        // Passes the seconds since the last report and the interval; with a null
                        // listener nothing is reported but play is still allowed.
                        requestListener.performRequest(diffTime,onLineModeRequestInterval);
                    }
                    return true;
                }else{
                    DBTLogControl.i(TAG, "今天累计已经达到上限");
                    return  false;
                }
            }else{
                //不请求网络，使用已记录的在线累计时间
                dayLastTime = getUnderageOnlineTime();
            }
        }
        DBTLogControl.i(TAG, "今天累计已经玩时间" + dayLastTime + "s");
        //判断当前累计时间是否超过上限
        if (timeLimitUtils.checkTotalTimeLimit(dayLastTime, isWeekDay)){
            return true;
        }else{
            DBTLogControl.i(TAG, "今天累计已经达到上限");
            return  false;
        }
    }

    /**
     * 获取当前是否是节假日对应的限时时间
     *
     * @return
     */
    public int getCurrentLimitMinutes() {
        boolean isWeekDay = holidaysUtils.getHolidaysType() == ChinaHolidaysUtils.CHINA_WEEKDAY_EXCEPT_HOLIDAY;
        // Debug mode ignores the loaded file and gives 90 minutes on weekdays and 180 otherwise;
        // normally the limit in seconds is divided back into minutes.
        return isDebugMode ? isWeekDay ? 1 * 60 + 30 : 3 * 60 : timeLimitUtils.getCurrentLimitTime(isWeekDay) / 60;
    }

    /**
     * 存储并获取每天第一次登录设备的系统时间，作为游戏累计已经玩时间的原始标记
     *
     * @param lunixTime 当前系统时间
     * @return
     */
    private Long getTodayStartTime(Long lunixTime) {
        // The key is year-month-day without zero padding, so it never clashes with the yyyyMMdd
        // online-total key.
        String key = ChinaHolidaysUtils.getYearMonthDayString();
        Long dateTime = getLong(key);
        // -1 is getLong's default for a missing key, so the first call on each date stores and
        // returns the given time.
        if (dateTime == -1) {
            putValues(new ContentValue(key, lunixTime));
            return lunixTime;
        } else {
            return dateTime;
        }
    }

    /**
     * 获取未成年在线累计时间
     *
     * @return
     */
    private int getUnderageOnlineTime() {
        // Reads storage only while the cache is null; a missing key gives -1 from getInt, clamped
        // to 0.
        if (onLineModeExtraTime == null) {
            String key = ChinaHolidaysUtils.getYearMonthDayPlainString() + "-UnderageOnline";
            Integer dateTime = getInt(key);
            onLineModeExtraTime = dateTime > 0 ? dateTime : 0;
        }
        return onLineModeExtraTime;
    }




    /**
     * 开启试玩，进入试玩状态。
     *
     * @param lunixTime
     */
    public void startShiWanTime(Long lunixTime) {

        // Starts only from state 0, so a running or expired trial is never restarted here.
        if (getShiWan() != 0) {
            return;
        }

        DBTLogControl.i(TAG, "开启试玩，进入试玩中状态");
        // The start time is written before the state, so state 1 is never stored without a start
        // time.
        putValues(new ContentValue(SHIWAN_STARTTIME_CACHE_KEY, lunixTime));
        putValues(new ContentValue(SHIWAN_CACHE_KEY, 1));

    }

    /**
     * 获取试玩开始时间
     *
     * @return
     */
    private Long getShiWanTime() {
        // Defaults to 0 when no start was stored.
        return getLong(SHIWAN_STARTTIME_CACHE_KEY,0L);
    }

    /**
     * 获取试玩状态
     *
     * @return
     */
    private int getShiWan() {
        // 0 = never started, 1 = running, -1 = expired.
        return getInt(SHIWAN_CACHE_KEY,0);
    }

    /**
     * 试玩时间过期
     */
    private void invalidShiwan() {
        putValues(new ContentValue(SHIWAN_CACHE_KEY, -1));
    }

    /**
     * 检查是否在开放游玩的时间区域
     *
     * @return true--在时间区域内 false--不在时间区域内
     */
    public boolean isInPlayTimeArea(){
        return  timeLimitUtils.isInTimeArea();
    }

    /**
     * 检查试玩是否是激活状态
     * @return true-试玩中 false-未试玩
     */
    public boolean isShiWanActive(){
        // True for both a running and an expired trial, since only state 0 counts as inactive.
        return getShiWan() != 0;
    }

    /**
     * 检查试玩是否过期
     * @return
     */
    public boolean isShiWanOutdated(){
        return getShiWan() == -1;
    }

    /**
     * 停用试玩状态
     * 只有用户认证时需要
     */
    private void deActiveShiWan(){
        // Resetting to 0 lets checkPlayState start a fresh trial later.
        putValues(new ContentValue(SHIWAN_CACHE_KEY, 0));
    }

    /**
     * 设置认证状态
     * @param certificationState CERTIFICATIONSTATE_UNKNOW = -1
     CERTIFICATIONSTATE_SUCCESS = 0
     CERTIFICATIONSTATE_FAIL = 1
     CERTIFICATIONSTATE_SUCCESS_UNDERAGE = 2
     */
    public void setCertification(int certificationState) {
        this.certtificationState = certificationState;
        // Success and underage success reset the trial state to 0; failure and unknown leave it as
        // it was.
        if (certificationState == CERTIFICATIONSTATE_SUCCESS || certificationState == CERTIFICATIONSTATE_SUCCESS_UNDERAGE)
            deActiveShiWan();
        putValues(new ContentValue(CERTIFICATION_CACHE_KEY, certificationState));
    }

    /**
     * 获取当前的认证状态
     * @return
     */
    public int getCerttificationState() {
        // While the cache holds UNKNOW, each call rereads storage; a missing key returns -1.
        if (certtificationState == CERTIFICATIONSTATE_UNKNOW) {
            certtificationState = getInt(CERTIFICATION_CACHE_KEY,CERTIFICATIONSTATE_UNKNOW);
        }
        return certtificationState;
    }

    /**
     * Called synchronously from startUnderAgeTime; diffTime is seconds since the last report (0 on
     * the day's first), requestInterval is onLineModeRequestInterval.
     */
    public interface PerformRequestListener{
        void performRequest(int diffTime, int requestInterval);
    }

    /**
     * 读取assets目录中节假日或限时时间json
     * @param fileName
     * @param context
     * @return
     */
    private static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            // readLine strips line endings, so the lines are joined with no separator.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On a read failure the text gathered so far is returned, possibly empty.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 用于保存SharedPreferences相关数据结构
     */
    public static class ContentValue {
        /**
         * The runtime type of value chooses the SharedPreferences setter in putValues.
         */
        String key;
        Object value;

        public ContentValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * 写入SharedPreferences
     * @param values
     * @return
     */
    public boolean putValues(ContentValue... values) {
        // All values share one editor; each put is committed at once, and the last commit's result
        // is returned.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (ContentValue value : values){
            // Null values and types other than String, Integer, Long and Boolean are not written.
            if (value.value instanceof String){
                editor.putString(value.key, value.value.toString()).commit();
            }
            if (value.value instanceof Integer){
                editor.putInt(value.key, Integer.parseInt(value.value.toString())).commit();
            }
            if (value.value instanceof Long){
                editor.putLong(value.key, Long.parseLong(value.value.toString())).commit();
            }
            if (value.value instanceof Boolean){
                editor.putBoolean(value.key, Boolean.parseBoolean(value.value.toString())).commit();
            }
        }
        return editor.commit();
    }

    /**
     * 获取String类型
     * @param key
     * @return
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    /**
     * 获取Boolean类型
     * @param key
     * @return
     */
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * 获取Int类型
     * @param key
     * @return
     */
    public int getInt(String key) {
        // -1 marks a missing key; getUnderageOnlineTime clamps it to 0.
        return sharedPreferences.getInt(key, -1);
    }

    /**
     * 获取Int类型
     * @param key
     * @param defVal
     * @return
     */
    public int getInt(String key,int defVal) {
        return sharedPreferences.getInt(key, defVal);
    }

    /**
     * 获取Long类型
     * @param key
     * @return
     */
    public long getLong(String key) {
        // -1 marks a missing key; getTodayStartTime relies on it to detect the day's first check.
        return sharedPreferences.getLong(key, -1L);
    }

    /**
     * 获取Long类型
     * @param key
     * @param defVal
     * @return
     */
    public long getLong(String key,Long defVal) {
        return sharedPreferences.getLong(key, defVal);
    }

    /**
     * 清空SP
     */
    private void clear() {
        sharedPreferences.edit().clear().commit();
    }
}
