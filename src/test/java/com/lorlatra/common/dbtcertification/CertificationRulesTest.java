/*
 * Checks two JSON-driven rule sets: ChinaHolidaysUtils sorts a year and month-day pair into
 * holiday, ordinary weekday or ordinary weekend, and TimeLimitUtils answers whether a clock time
 * is inside the play window and whether a played total is under the daily limit.
 */
package com.lorlatra.common.dbtcertification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CertificationRulesTest {

    /**
     * Dates are unpadded month-day strings grouped by year; the test expects the template list to
     * apply to a year with no entry of its own, such as 2030 below.
     */
    private static final String HOLIDAYS = "{\"2026\":[\"10-1\",\"2-16\"],\"template\":[\"1-1\",\"5-2\"]}";
    private static final String LIMITS = "{\"shiWanTotalTime\":60,\"weekdayTotalTimeLimit\":90,\"weekEndTotalTimeLimit\":180,"
            + "\"playTimeAreaLimit\":{\"morning\":{\"hour\":8,\"minute\":0},\"night\":{\"hour\":22,\"minute\":0}}}";

    @Test
    public void holidaysTypeOfListedAndTemplateYears() {
        ChinaHolidaysUtils utils = new ChinaHolidaysUtils(HOLIDAYS);
        assertEquals(ChinaHolidaysUtils.CHINA_HOLIDAY, utils.getHolidaysType("2026", "10-1"));
        assertEquals(ChinaHolidaysUtils.CHINA_WEEKDAY_EXCEPT_HOLIDAY, utils.getHolidaysType("2026", "3-3"));
        assertEquals(ChinaHolidaysUtils.CHINA_WEEKEND_EXCEPT_HOLIDAY, utils.getHolidaysType("2026", "3-7"));
        assertEquals(ChinaHolidaysUtils.CHINA_HOLIDAY, utils.getHolidaysType("2030", "5-2"));
        assertEquals(ChinaHolidaysUtils.CHINA_WEEKDAY_EXCEPT_HOLIDAY, utils.getHolidaysType("2030", "5-6"));
        // 2026-03-08 is a Sunday and 2026-03-07 a Saturday, so the numbering runs from Monday 1 to
        // Sunday 7.
        assertEquals("7", ChinaHolidaysUtils.dayForWeek("2026-03-08"));
        assertEquals("6", ChinaHolidaysUtils.dayForWeek("2026-03-07"));
    }

    @Test
    public void playWindowAndDailyLimit() {
        TimeLimitUtils limits = new TimeLimitUtils(LIMITS);
        // The window includes its start and excludes its end: 8:00 is inside and 22:00 is outside.
        assertFalse(limits.isInTimeArea(7, 59));
        assertTrue(limits.isInTimeArea(8, 0));
        assertTrue(limits.isInTimeArea(21, 59));
        assertFalse(limits.isInTimeArea(22, 0));
        // The weekday limit of 90 acts as minutes: 90 × 60 = 5400 seconds, so 5399 passes and 5400
        // fails. With false, the weekend limit of 180 minutes (10800 s) applies, so 5400 passes.
        assertTrue(limits.checkTotalTimeLimit(5399, true));
        assertFalse(limits.checkTotalTimeLimit(5400, true));
        assertTrue(limits.checkTotalTimeLimit(5400, false));
        assertEquals(60, limits.getShiWanLimit());
    }
}
