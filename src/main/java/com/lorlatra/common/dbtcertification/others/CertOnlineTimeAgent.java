/*
 * Keeps a running online time in milliseconds. The total is loaded once from CertificationManager
 * storage under TOTAL_PLAY_TIME_KEY, and each tick of a background Timer adds 20 seconds to it.
 * Each tick writes the new total back through putValues, then passes registered callbacks the
 * total in seconds and the 20-second gap. The singleton is created lazily and starts its timer
 * when created; invalidTimer cancels the timer.
 */
package com.lorlatra.common.dbtcertification.others;

import com.lorlatra.common.dbtcertification.CertificationManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class CertOnlineTimeAgent {
    public interface CertOnlineTimeCallback {
        void onLiveTimeSave(Long liveTime, int gapTime);
    }

    private Timer timer;
    static volatile CertOnlineTimeAgent instance;

    /**
     * Double-checked locking: the volatile field lets the outer null check skip the lock once the
     * instance exists, and the inner check stops two threads from both creating one.
     */
    public static CertOnlineTimeAgent instance(){
        if (instance == null){
            synchronized (CertOnlineTimeAgent.class){
                if (instance == null){
                    instance = new CertOnlineTimeAgent();
                    instance.startTimer();
                }
            }
        }
        return instance;
    }

    /** 在线时长的存储键*/
    static final String TOTAL_PLAY_TIME_KEY = "TotalPlayTimeKey";


    /**20s统计一次*/
    static final long TIMER_INTEVAL_TIME_KEY = 20000;
    /**当前在线时长*/
    private long currentPlayTime = 0;



    private void startTimer(){
        if (timer != null)
            return;
        // Resumes from the stored total, or 0 if none is stored, so the count carries on across
        // restarts.
        currentPlayTime = CertificationManager.getInstance().getLong(TOTAL_PLAY_TIME_KEY, 0l);

        timer = new Timer();
        // The first tick comes after 20 s and then one every 20 s, run on the Timer's own thread
        // rather than the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                excuteCallbacks();
            }
        }, TIMER_INTEVAL_TIME_KEY, TIMER_INTEVAL_TIME_KEY);
    }

    private void excuteCallbacks() {
        // Example: a stored 40000 becomes 60000 after one tick, and callbacks receive 60 and 20.
        currentPlayTime += TIMER_INTEVAL_TIME_KEY;
        CertificationManager.ContentValue ctValue = new CertificationManager.ContentValue(TOTAL_PLAY_TIME_KEY, currentPlayTime);
        CertificationManager.getInstance().putValues(ctValue);

        if (timeCallbcks == null) {
            return;
        }
        for (CertOnlineTimeCallback timeCallback: timeCallbcks){
            timeCallback.onLiveTimeSave(currentPlayTime / 1000, (int) (TIMER_INTEVAL_TIME_KEY / 1000));
        }
    }


    public void invalidTimer(){
        timer.cancel();
        timer = null;
    }

    /**
     * Returns milliseconds, while callbacks receive seconds.
     */
    public long getLiveTimeSp(){
        return currentPlayTime;
    }

    public List<CertOnlineTimeCallback> timeCallbcks;

    /**
     * The list is created on the first registration. A callback added twice is notified twice per
     * tick.
     */
    public void addTimeCallbck(CertOnlineTimeCallback callback){
        if (timeCallbcks == null){
            timeCallbcks = new CopyOnWriteArrayList<>();
        }
        timeCallbcks.add(callback);
    }

}
