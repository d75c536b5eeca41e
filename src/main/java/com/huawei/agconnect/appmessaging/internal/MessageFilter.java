/*
 * Picks the first message in a list that should be shown for a trigger event. Test messages skip
 * the time and frequency checks. Other messages must pass, in order, the time window, the trigger
 * match and the frequency limit, which reads read history from ReadedMessageStore. The frequency
 * step can also delete a stale daily record from that store.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageStore;
import com.huawei.agconnect.appmessaging.internal.util.TimeUtil;
import com.huawei.agconnect.common.api.Logger;

import java.util.List;

public class MessageFilter {
    private static final String TAG = "MessageFilter";

    /**
     * List order decides priority, because the first match is returned. A null list, or no match,
     * gives null.
     */
    public static AppMessagingResponse.Message selectMessage(String triggerEvent,
                                                            List<AppMessagingResponse.Message> allMessages) {

        if (allMessages != null) {
            Logger.i(TAG, "message filtering start, total number is " + allMessages.size());
            for (AppMessagingResponse.Message msg : allMessages) {
                if (msg == null) {
                    continue;
                }

                // For foreground or launch triggers a test message is returned even if its own
                // trigger list lacks that event.
                if (msg.isTestMessage() && isTriggered(triggerEvent, msg)) {
                    Logger.i(TAG, "filter out a test message, id= " + msg.getId());
                    return msg;
                }

                if (!isInTimeWindow(msg)) {
                    Logger.i(TAG, "message filter by time");
                    continue;
                }

                if (!hasTriggerEvent(triggerEvent, msg)) {
                    Logger.i(TAG, "message filter by trigger name");
                    continue;
                }

                // The frequency check comes last because it can remove a store record. Only
                // messages already in their time window and matching the trigger can reset their
                // count.
                if (!isWithinFrequency(msg)) {
                    Logger.i(TAG, "message filter by frequency");
                    continue;
                }

                Logger.i(TAG, "successfully filtered out a message, id= " + msg.getId());
                return msg;
            }
        }
        Logger.i(TAG, "No message available for display");
        return null;
    }

    private static boolean isInTimeWindow(AppMessagingResponse.Message msg) {
        long now = TimeUtil.now();
        // The start time must be strictly before now. An end time of 0 means the message never
        // expires.
        return msg.getStartTime() < now && (msg.getEndTime() == 0 || msg.getEndTime() > now);
    }

    private static boolean isTriggered(String triggerEvent, AppMessagingResponse.Message msg){
        return "#AppOnForeground".equals(triggerEvent) ||
                "#AppLaunch".equals(triggerEvent) ||
                "$LaunchApp".equals(triggerEvent) ||
                hasTriggerEvent(triggerEvent, msg);
    }

    private static boolean isWithinFrequency(AppMessagingResponse.Message msg) {
        long msgId = msg.getId();
        ReadedMessageStore storage = ReadedMessageStore.getInstance();

        // A message never read always passes, whatever its frequency type.
        if (!storage.isReaded(msgId)) {
            return true;
        }

        switch (msg.getFrequencyType()) {
            case 2:
                // Type 2 counts in days. For example, a value of 3 needs more than 3*24*3600*1000
                // = 259,200,000 ms since the last read. The 24L keeps the product in long
                // arithmetic.
                return (TimeUtil.now() - storage.getReadTime(msgId) > msg.getFrequencyValue() * 24L * 3600 * 1000);
            case 3:
                long lastReadTime = storage.getReadTime(msgId);
                // A read time of 0 is treated like no read at all.
                if (lastReadTime == 0) {
                    return true;
                }

                if (TimeUtil.isSameDay(lastReadTime)) {
                    long readCount = storage.getReadCount(msgId);
                    return readCount < msg.getFrequencyValue();
                } else {
                    // A read on an earlier day deletes the record, so the daily count starts again
                    // and the message passes.
                    storage.removeReadedMessage(msgId);
                    return true;
                }
            default:
                // Any other frequency type means a message that was read once is never shown
                // again.
                return false;
        }
    }

    private static boolean hasTriggerEvent(String event, AppMessagingResponse.Message msg) {
        // The trigger match is exact and case-sensitive. A null trigger list never matches.
        return msg.getTriggerEvents() != null && msg.getTriggerEvents().contains(event);
    }

}
