/*
 * A banner message holding a Banner payload. The payload carries a title, a body, a picture URL
 * and an action URL, and crosses a Parcel as four strings.
 */
package com.huawei.agconnect.appmessaging.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A banner: a small picture with a title and body; a click reports actionUrl.
 */
public class BannerMessage extends AppMessage {
    private Banner banner;

    public BannerMessage(long id, long startTime, long endTime, int frequencyType, int frequencyValue,
            List<String> triggerEvents, int testFlag, Banner banner) {
        super(id, startTime, endTime, frequencyType, frequencyValue, triggerEvents, testFlag);
        this.banner = banner;
    }

    public Banner getBanner() {
        return banner;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.BANNER;
    }

    public static class Banner implements Parcelable {
        private String title;
        private String body;
        private String pictureUrl;
        private String actionUrl;

        /**
         * A Banner built here has only null fields. createView treats a null pictureUrl as no
         * picture and reports the message displayed at once.
         */
        public Banner() {
        }

        /**
         * Reads the four strings in the order writeToParcel writes them; changing one side without
         * the other shifts every field.
         */
        protected Banner(Parcel in) {
            title = in.readString();
            body = in.readString();
            pictureUrl = in.readString();
            actionUrl = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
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
            // The order must match the Parcel constructor: title, body, pictureUrl, actionUrl.
            dest.writeString(title);
            dest.writeString(body);
            dest.writeString(pictureUrl);
            dest.writeString(actionUrl);
        }

        /**
         * Android finds this field by the name CREATOR when it unparcels a Banner.
         */
        public static final Creator<Banner> CREATOR = new Creator<Banner>() {
            @Override
            public Banner createFromParcel(Parcel in) {
                return new Banner(in);
            }

            @Override
            public Banner[] newArray(int size) {
                return new Banner[size];
            }
        };
    }
}
