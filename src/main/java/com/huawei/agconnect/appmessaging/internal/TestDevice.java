/*
 * Tracks a test device's forced-fetch state as a Parcelable. startForceFetch marks a fetch pending
 * and counts calls, and finishForceFetch clears the mark. shouldForceFetch reports whether a
 * pending fetch is still within the daily limit.
 */
package com.huawei.agconnect.appmessaging.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.agconnect.appmessaging.internal.util.TimeUtil;
import com.huawei.agconnect.common.api.Logger;

/**
 * Test device object
 *
 * if lastForceFetchTime is more than 24 hours ago, clear the forceFetchCount
 * then if forceFetchPending is true and forceFetchCount is not more than 5 return true
 */
public class TestDevice implements Parcelable {
    // method calls count
    private int forceFetchCount;
    private long lastForceFetchTime;
    private boolean forceFetchPending;

    public TestDevice() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them: an int, a long, then a byte for
     * the flag.
     */
    protected TestDevice(Parcel in) {
        forceFetchCount = in.readInt();
        lastForceFetchTime = in.readLong();
        forceFetchPending = in.readByte() != 0;
    }

    public boolean shouldForceFetch() {
        if (forceFetchPending) {
            long now = TimeUtil.now();
            // 24 * 60 * 60 * 1000 is one day in milliseconds (86,400,000); after that the window
            // restarts at now with the count at zero.
            if (lastForceFetchTime + 24 * 60 * 60 * 1000 < now) {
                lastForceFetchTime = now;
                forceFetchCount = 0;
            }
            // Six successful starts within one window give a count of 6, so this returns false
            // until the window restarts.
            return forceFetchPending && forceFetchCount <= 5;
        }
        return false;
    }

    public boolean startForceFetch() {
        if (forceFetchPending) {
            // A second start while one is pending is refused and not counted.
            return false;
        }
        forceFetchPending = true;
        // Only the first call of a window stamps its start time.
        if (forceFetchCount == 0) {
            lastForceFetchTime = TimeUtil.now();
        }
        forceFetchCount++;
        if (forceFetchCount > 5) {
            Logger.w("ForceFetch", "The number of method calls exceeds the maximum limit");
        } else {
            Logger.i("ForceFetch", "count is " + forceFetchCount + ", please add AAID in agc website");
        }
        return true;
    }

    public boolean finishForceFetch() {
        if (!forceFetchPending) {
           return false;
        }
        forceFetchPending = false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(forceFetchCount);
        dest.writeLong(lastForceFetchTime);
        dest.writeByte((byte) (forceFetchPending ? 1 : 0));
    }

    public static final Creator<TestDevice> CREATOR = new Creator<TestDevice>() {
        @Override
        public TestDevice createFromParcel(Parcel in) {
            return new TestDevice(in);
        }

        @Override
        public TestDevice[] newArray(int size) {
            return new TestDevice[size];
        }
    };
}
