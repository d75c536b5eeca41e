/*
 * Tests CertificationManager, the singleton that limits play time by certification state, trial
 * status, daily limits and play hours. setUp clears the static instance so each test gets a new
 * manager. registerContext loads the limit and holiday assets, and checkPlayState is then called
 * with made-up second timestamps, so tests can step time forward. Limits are read through
 * holidaysUtils and timeLimitUtils, because today's limit depends on whether the day is an
 * ordinary weekday.
 */
package com.lorlatra.common.dbtcertification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CertificationManagerTest {

    private Context context;

    @Before
    public void setUp() {
        CertificationManager.instance = null;
        context = RuntimeEnvironment.getApplication();
    }

    private CertificationManager manager() {
        return CertificationManager.getInstance().registerContext(context);
    }

    private int todayLimitSeconds(CertificationManager manager) {
        // For example, a weekday limit of 5400 seconds returns 5400, and getCurrentLimitMinutes
        // then reports 90.
        boolean weekday = manager.holidaysUtils.getHolidaysType() == ChinaHolidaysUtils.CHINA_WEEKDAY_EXCEPT_HOLIDAY;
        return manager.timeLimitUtils.getCurrentLimitTime(weekday);
    }

    @Test
    public void registerContextLoadsAssetsOnce() {
        CertificationManager manager = manager();
        assertEquals(60, manager.timeLimitUtils.getShiWanLimit());
        assertEquals(ChinaHolidaysUtils.CHINA_HOLIDAY, manager.holidaysUtils.getHolidaysType("2026", "10-1"));
        manager.setDebug(true);
        // setDebug after registration leaves the loaded trial limit at 60. The assets are read
        // once, at registration.
        assertEquals(60, manager.registerContext(context).timeLimitUtils.getShiWanLimit());

        CertificationManager.instance = null;
        // Debug set before registration loads a trial limit of 2 and daily limits of 90 or 180
        // minutes.
        CertificationManager debug = CertificationManager.getInstance().setDebug(true).registerContext(context);
        assertEquals(2, debug.timeLimitUtils.getShiWanLimit());
        boolean weekday = debug.holidaysUtils.getHolidaysType() == ChinaHolidaysUtils.CHINA_WEEKDAY_EXCEPT_HOLIDAY;
        assertEquals(weekday ? 90 : 180, debug.getCurrentLimitMinutes());
    }

    @Test
    public void trialRunsOnceUntilItsMinutesPass() {
        CertificationManager manager = manager();
        long t0 = 1_000_000L;
        assertFalse(manager.isShiWanActive());
        // The first trial check starts the trial. With a 60-minute limit it passes until 3599
        // seconds later, fails at 3600 and stays failed.
        assertTrue(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_SHIWAN, t0, false));
        assertTrue(manager.isShiWanActive());
        assertTrue(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_SHIWAN, t0 + 3599, false));
        assertFalse(manager.isShiWanOutdated());
        assertFalse(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_SHIWAN, t0 + 3600, false));
        assertTrue(manager.isShiWanOutdated());
        assertFalse(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_SHIWAN, t0 + 5000, false));

        // Certifying clears both the active and the outdated trial flags.
        manager.setCertification(CertificationManager.CERTIFICATIONSTATE_SUCCESS);
        assertFalse(manager.isShiWanActive());
        assertFalse(manager.isShiWanOutdated());
    }

    @Test
    public void underageDailyTotalAgainstTodaysLimit() {
        CertificationManager manager = manager();
        int limit = todayLimitSeconds(manager);
        assertEquals(limit / 60, manager.getCurrentLimitMinutes());
        long t0 = 2_000_000L;
        assertTrue(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_UNDERAGE, t0, false));
        // Underage play is allowed up to one second before today's limit and refused at it. Check
        // type 0 at that same moment still passes even with the play-hours flag set.
        assertTrue(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_UNDERAGE, t0 + limit - 1, false));
        assertFalse(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_UNDERAGE, t0 + limit, false));
        assertTrue(manager.checkPlayState(0, t0 + limit, true));
    }

    @Test
    public void underageRefusedOutsidePlayHoursOnlyWhenAsked() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // a zone where it is now between 22:00 and 8:00
            for (int offset = -12; offset <= 14; offset++) {
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // Hours 23 to 6 leave an hour of margin on each side of the refused window, so a
                // clock tick during the test stays inside it.
                if (hour >= 23 || hour < 7) break;
            }
            CertificationManager manager = manager();
            assertFalse(manager.isInPlayTimeArea());
            // Outside play hours, the refusal only happens when the last argument asks for the
            // play-hours check.
            assertFalse(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_UNDERAGE, 3_000_000L, true));
            assertTrue(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_UNDERAGE, 3_000_000L, false));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void onlineModeReportsOncePerInterval() {
        CertificationManager manager = manager();
        final List<int[]> reports = new ArrayList<>();
        manager.setUnderageOnLineMode(true, 300, new CertificationManager.PerformRequestListener() {
            @Override
            public void performRequest(int diffTime, int requestInterval) {
                reports.add(new int[]{diffTime, requestInterval});
            }
        });
        long t0 = 4_000_000L;
        assertTrue(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_UNDERAGE, t0, false));
        assertTrue(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_UNDERAGE, t0 + 100, false));
        assertTrue(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_UNDERAGE, t0 + 300, false));
        // With a 300-second interval, reports go out on the first check with a difference of 0 and
        // again at 300 seconds, but not at 100.
        assertEquals(2, reports.size());
        assertEquals(0, reports.get(0)[0]);
        assertEquals(300, reports.get(1)[0]);
        assertEquals(300, reports.get(1)[1]);

        String today = ChinaHolidaysUtils.getYearMonthDayPlainString();
        int limit = todayLimitSeconds(manager);
        // An online total below the limit is stored and returns false. Another date's total is
        // ignored, and a negative total returns false. Reaching the limit returns true, and the
        // next check fails.
        assertFalse(manager.setOnlineModeExtraTime(today, limit - 1));
        assertEquals(limit - 1, manager.getInt(today + "-UnderageOnline"));
        assertFalse(manager.setOnlineModeExtraTime("19990101", limit - 2));
        assertEquals(limit - 1, manager.getInt(today + "-UnderageOnline"));
        assertFalse(manager.setOnlineModeExtraTime(today, -5));
        assertTrue(manager.setOnlineModeExtraTime(today, limit));
        assertFalse(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_UNDERAGE, t0 + 600, false));

        // a new day: no start time and no online total are stored for it yet
        manager.sharedPreferences.edit().remove(ChinaHolidaysUtils.getYearMonthDayString())
                .remove(today + "-UnderageOnline").commit();
        assertTrue(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_UNDERAGE, t0 + 700, false));
        assertTrue(manager.checkPlayState(CertificationManager.CERTIFICATION_CHECK_TYPE_UNDERAGE, t0 + 1000, false));
        // After the day's keys are removed, reporting starts over: a report on the first check and
        // another 300 seconds later.
        assertEquals(4, reports.size());
        assertEquals(300, reports.get(3)[0]);
    }

    @Test
    public void certificationStateSurvivesNewManager() {
        manager().setCertification(CertificationManager.CERTIFICATIONSTATE_SUCCESS_UNDERAGE);
        CertificationManager.instance = null;
        // The certification state comes back from preferences in a new manager.
        assertEquals(CertificationManager.CERTIFICATIONSTATE_SUCCESS_UNDERAGE, manager().getCerttificationState());
    }
}
