/*
 * Holds the play limits parsed from the time-limit JSON asset: the trial length and the daily
 * totals in minutes, plus a morning-to-night hour window. CertificationManager gets limits in
 * seconds through getCurrentLimitTime and checkTotalTimeLimit, and asks isInTimeArea whether the
 * current local time falls inside the window.
 */
package com.lorlatra.common.dbtcertification;

import com.google.gson.Gson;

import java.util.Calendar;

/**
 * <p/>
 * 功能说明:存储限时信息
 */

public class TimeLimitUtils {

    public static final String TAG = "TimeLimitUtils";
    public static final int TIMELIMITTYPE_NOTIME = -2;
    public static final int TIMELIMITTYPE_OUT_AREA = -3;
    public static final int TIMELIMITTYPE_OK = 0;
    public static int TIMELIMITTYPE;

    private LimitModel timeLimit;

    public TimeLimitUtils(String limitStr) {
        // Gson fills LimitModel's private fields by name, so the JSON keys must match
        // shiWanTotalTime, weekdayTotalTimeLimit, weekEndTotalTimeLimit and playTimeAreaLimit,
        // with morning and night hour/minute objects.
        timeLimit = new Gson().fromJson(limitStr, LimitModel.class);
    }

    public int getShiWanLimit() {
        // In minutes; callers multiply by 60.
        return timeLimit.getShiWanTotalTime();
    }

    boolean checkTotalTimeLimit(int lastTime,boolean isWeekday){
        // Strict check: with a 120-minute weekend limit, 7199 s passes and 7200 s fails.
        return  lastTime < getCurrentLimitTime(isWeekday);
    }

    public int getCurrentLimitTime(boolean isWeekday) {
        // The non-weekday limit covers both weekends and holidays, because callers pass true only
        // for CHINA_WEEKDAY_EXCEPT_HOLIDAY.
        return (isWeekday) ? 60 * timeLimit.weekdayTotalTimeLimit : 60 * timeLimit.weekEndTotalTimeLimit;

    }

    public boolean isInTimeArea() {
        Calendar calendar = Calendar.getInstance();
        return isInTimeArea(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }


    public boolean isInTimeArea(int playHour, int playMiniute) {
        int startTime =  timeLimit.playTimeAreaLimit.morning.hour * 60 + timeLimit.playTimeAreaLimit.morning.minute;
        int endTime =  timeLimit.playTimeAreaLimit.night.hour * 60 + timeLimit.playTimeAreaLimit.night.minute;
        int currentTime = playHour * 60 + playMiniute;
        // Minutes since midnight, start inclusive and end exclusive: with 8:00 and 22:00 the range
        // is 480 ≤ t < 1320, so 21:59 passes and 22:00 does not; a window whose start is after its
        // end never matches.
        if (currentTime >= startTime && currentTime < endTime){
            return true;
        }else {
            return  false;
        }
    }

    static class LimitModel {

        private int shiWanTotalTime;
        private int weekdayTotalTimeLimit;
        private int weekEndTotalTimeLimit;
        private AreaObject playTimeAreaLimit;


        public int getShiWanTotalTime() {
            return shiWanTotalTime;
        }

        public void setShiWanTotalTime(int shiWanTotalTime) {
            this.shiWanTotalTime = shiWanTotalTime;
        }


        static class AreaObject {

            private AreaLimit morning;
            private AreaLimit night;

            public AreaLimit getMorning() {
                return morning;
            }

            public void setMorning(AreaLimit morning) {
                this.morning = morning;
            }

            public AreaLimit getNight() {
                return night;
            }

            public void setNight(AreaLimit night) {
                this.night = night;
            }

            static class AreaLimit {
                private int hour;
                private int minute;

                public int getHour() {
                    return hour;
                }

                public void setHour(int hour) {
                    this.hour = hour;
                }

                public int getMinute() {
                    return minute;
                }

                public void setMinute(int minute) {
                    this.minute = minute;
                }
            }

        }
    }
}
