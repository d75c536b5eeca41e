/*
 * A picture-only message holding a Picture payload of a picture URL and an action URL, which
 * crosses a Parcel as two strings.
 */
package com.huawei.agconnect.appmessaging.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A picture alone; a click reports actionUrl.
 */
public class PictureMessage extends AppMessage {
    private Picture picture;

    public PictureMessage(long id, long startTime, long endTime, int frequencyType, int frequencyValue,
            List<String> triggerEvents, int testFlag, Picture picture) {
        super(id, startTime, endTime, frequencyType, frequencyValue, triggerEvents, testFlag);
        this.picture = picture;
    }

    public Picture getPicture() {
        return picture;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.PICTURE;
    }

    /**
     * createView loads pictureUrl into the card layout and hides that layout's title and body.
     */
    public static class Picture implements Parcelable {
        private String pictureUrl;
        private String actionUrl;

        /**
         * Fields stay null. createView then hides the image and reports the message displayed
         * without loading anything.
         */
        public Picture() {
        }

        /**
         * Reads pictureUrl and then actionUrl, the order writeToParcel writes them.
         */
        protected Picture(Parcel in) {
            pictureUrl = in.readString();
            actionUrl = in.readString();
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        @Override
        public int describeContents() {
            // No field is a file descriptor, so the flags are 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the Parcel constructor.
            dest.writeString(pictureUrl);
            dest.writeString(actionUrl);
        }

        /**
         * Android finds this field by the name CREATOR when it unparcels a Picture.
         */
        public static final Creator<Picture> CREATOR = new Creator<Picture>() {
            @Override
            public Picture createFromParcel(Parcel in) {
                return new Picture(in);
            }

            @Override
            public Picture[] newArray(int size) {
                return new Picture[size];
            }
        };
    }
}
