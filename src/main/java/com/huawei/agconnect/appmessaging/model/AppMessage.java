/*
 * Holds what every message type shares: an id, a time window, a frequency rule, a test flag and
 * the events that trigger it. Subclasses add their content and name their MessageType.
 */
package com.huawei.agconnect.appmessaging.model;

import java.util.List;

/**
 * A message with its time window (epoch milliseconds), frequency and trigger events.
 */
public abstract class AppMessage {
    protected long id;
    protected long startTime;
    protected long endTime;
    protected int frequencyType;
    protected int frequencyValue;
    protected int testFlag;
    protected List<String> triggerEvents;

    /**
     * Leaves every field at its default: zeros and a null trigger list.
     */
    protected AppMessage() {
    }

    protected AppMessage(long id, long startTime, long endTime, int frequencyType, int frequencyValue,
                         List<String> triggerEvents, int testFlag) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.frequencyType = frequencyType;
        this.frequencyValue = frequencyValue;
        // The list is stored as passed, not copied.
        this.triggerEvents = triggerEvents;
        this.testFlag = testFlag;
    }

    public long getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFrequencyType() {
        return frequencyType;
    }

    public int getFrequencyValue() {
        return frequencyValue;
    }

    public int getTestFlag() {
        return testFlag;
    }

    public List<String> getTriggerEvents() {
        return triggerEvents;
    }

    /**
     * Only a testFlag of exactly 1 marks a test message; 0 and every other value do not.
     */
    public boolean isTestMessage() {
        return testFlag == 1;
    }

    public abstract MessageType getMessageType();
}
