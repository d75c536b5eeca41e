package com.huawei.agconnect.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the core's request throttle: after FAIL_LIMIT server errors in a row, calls are
 * held back for HOLD_BACK_MILLIS from the last failed start; a success clears it, and developer
 * mode never holds back.
 */
public class RequestThrottle {
    private static final RequestThrottle instance = new RequestThrottle();
    private final Map<String, Throttle> throttles = new HashMap<>();

    public static RequestThrottle getInstance() {
        return instance;
    }

    public synchronized Throttle get(String name) {
        Throttle throttle = throttles.get(name);
        if (throttle == null) {
            throttle = new Throttle();
            throttles.put(name, throttle);
        }
        return throttle;
    }

    public static class Throttle {
        static final int FAIL_LIMIT = 3;
        static final long HOLD_BACK_MILLIS = 10 * 60 * 1000;
        private boolean developerMode;
        private long lastStart;
        private int failCount;
        private long endTime;

        public synchronized void setDeveloperMode(boolean developerMode) {
            this.developerMode = developerMode;
        }

        /**
         * @return the time until which calls are held back, or 0 when they are not
         */
        public synchronized long getEndTime() {
            if (developerMode || endTime <= System.currentTimeMillis()) {
                return 0;
            }
            return endTime;
        }

        public synchronized void addForStart() {
            lastStart = System.currentTimeMillis();
        }

        public synchronized void addForSuccess() {
            failCount = 0;
            endTime = 0;
        }

        /**
         * Only a server error counts toward holding back.
         */
        public boolean checkFail(Exception e) {
            return e instanceof Backend.HttpException && ((Backend.HttpException) e).getStatus() >= 500;
        }

        public synchronized void addForFail() {
            failCount++;
            if (failCount >= FAIL_LIMIT) {
                endTime = lastStart + HOLD_BACK_MILLIS;
            }
        }
    }
}
