/*
 * Checks that one tick of CertOnlineTimeAgent adds its gap to the play total stored through
 * CertificationManager and reports the new total and the gap to a registered callback. Starting
 * from a stored 40000, the expected first tick reports 60 and 20 and leaves 60000 stored. This
 * fits a 20-second gap that is added in milliseconds and reported in seconds.
 */
package com.lorlatra.common.dbtcertification.others;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.lorlatra.common.dbtcertification.CertificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CertOnlineTimeAgentTest {

    @Test
    public void tickAddsToStoredTotalAndReportsSeconds() throws Exception {
        CertificationManager manager = CertificationManager.getInstance().registerContext(RuntimeEnvironment.getApplication());
        manager.putValues(new CertificationManager.ContentValue(CertOnlineTimeAgent.TOTAL_PLAY_TIME_KEY, 40000L));
        final List<long[]> ticks = new ArrayList<>();
        CertOnlineTimeAgent agent = CertOnlineTimeAgent.instance();
        agent.addTimeCallbck(new CertOnlineTimeAgent.CertOnlineTimeCallback() {
            @Override
            public void onLiveTimeSave(Long liveTime, int gapTime) {
                synchronized (ticks) {
                    ticks.add(new long[]{liveTime, gapTime});
                }
            }
        });
        // Waits up to 300 × 100 ms = 30 s for the first tick.
        for (int i = 0; i < 300 && ticks.isEmpty(); i++) {
            Thread.sleep(100);
        }
        agent.invalidTimer();
        assertEquals(60, ticks.get(0)[0]);
        assertEquals(20, ticks.get(0)[1]);
        assertEquals(60000L, manager.getLong(CertOnlineTimeAgent.TOTAL_PLAY_TIME_KEY));
        // After invalidTimer, a further 200 ms must bring no second callback.
        Thread.sleep(200);
        assertEquals(1, ticks.size());
    }
}
