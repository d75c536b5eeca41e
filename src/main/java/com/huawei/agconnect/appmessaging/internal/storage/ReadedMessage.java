/*
 * Parcelable record of one read message: its id, its last read time and how many times it has been
 * marked read. A new record starts at a count of 1, and ReadedMessageStore updates the time and
 * count on later reads. The Parcel constructor reads the values in the order writeToParcel writes
 * them: id, time, count.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadedMessage implements Parcelable {
    private long id;

    private long time;

    private int count;

    /**
     * Creating the record counts as the first read, so count starts at 1 rather than 0.
     */
    public ReadedMessage(long id, long time) {
        this.id = id;
        this.time = time;
        this.count = 1;
    }

    protected ReadedMessage(Parcel in) {
        this.id = in.readLong();
        this.time = in.readLong();
        this.count = in.readInt();
    }

    public int getCount() {
        return count;
    }

    public long getTime() {
        return time;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.time);
        dest.writeInt(this.count);
    }

    public static final Parcelable.Creator<ReadedMessage> CREATOR = new Parcelable.Creator<ReadedMessage>() {
        @Override
        public ReadedMessage createFromParcel(Parcel source) {
            return new ReadedMessage(source);
        }

        @Override
        public ReadedMessage[] newArray(int size) {
            return new ReadedMessage[size];
        }
    };
}
