/*
 * Holds the parsed fetch response, which the https annotations fill from the result fields named
 * in @Result. The nested Message adds card, picture or banner content to AppMessage and derives
 * its display type from whichever of those is present. Both classes are Parcelable, and each pairs
 * a Parcel constructor with a writeToParcel that must use the same field order. For the response,
 * only expireTime, tag, testFlag and messages go through the parcel. isExpire compares expireTime
 * with the wall clock, and ResponseCache can replace expireTime on a cached copy through
 * setExpireTime.
 */
package com.huawei.agconnect.appmessaging.internal.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.agconnect.appmessaging.model.PictureMessage;
import com.huawei.agconnect.https.annotation.Result;

import java.util.List;

public class AppMessagingResponse extends BaseResponse implements Parcelable {

    public static final Parcelable.Creator<AppMessagingResponse> CREATOR =
            new Parcelable.Creator<AppMessagingResponse>() {
                @Override
                public AppMessagingResponse createFromParcel(Parcel source) {
                    return new AppMessagingResponse(source);
                }

                @Override
                public AppMessagingResponse[] newArray(int size) {
                    return new AppMessagingResponse[size];
                }
            };

    @Result("deletedIds")
    private List<Long> deletedIds;

    @Result("expireTime")
    private long expireTime;

    @Result("tag")
    private String tag;

    @Result("testFlag")
    private int testFlag;

    @Result("messages")
    private List<Message> messages;

    public AppMessagingResponse() {
    }

    /**
     * Reads in the exact order writeToParcel writes: long expireTime, string tag, int testFlag,
     * then a typed list of Message. Changing one side without the other shifts every later value.
     */
    protected AppMessagingResponse(Parcel in) {
        this.expireTime = in.readLong();
        this.tag = in.readString();
        this.testFlag = in.readInt();
        this.messages = in.createTypedArrayList(Message.CREATOR);
    }

    public List<Long> getDeletedIds() {
        return deletedIds;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public String getTag() {
        return tag;
    }

    public int getTestFlag() {
        return testFlag;
    }

    /**
     * Compares milliseconds since the epoch and is strict. With expireTime 1000, the result is
     * false at time 1000 and true at 1001. The default of 0 counts as already expired.
     */
    public boolean isExpire() {
        return System.currentTimeMillis() > expireTime;
    }

    /**
     * Any nonzero testFlag counts, not only 1.
     */
    public boolean isTestDevice() {
        return testFlag != 0;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.expireTime);
        dest.writeString(this.tag);
        dest.writeInt(this.testFlag);
        dest.writeTypedList(this.messages);
    }

    /**
     * One fetched message. Of its three content fields, the first non-null one in the order card,
     * picture, banner decides its type.
     */
    public static class Message extends AppMessage implements Parcelable {

        public static final Parcelable.Creator<Message> CREATOR =
                new Parcelable.Creator<Message>() {
                    @Override
                    public Message createFromParcel(Parcel source) {
                        return new Message(source);
                    }

                    @Override
                    public Message[] newArray(int size) {
                        return new Message[size];
                    }
                };

        private CardMessage.Card card;

        private PictureMessage.Picture picture;

        private BannerMessage.Banner banner;

        public Message() {
        }

        /**
         * Mirrors writeToParcel's order: id, startTime, endTime, frequencyType, frequencyValue,
         * testFlag, trigger events, then card, picture and banner. Each content object is read
         * with its own class's loader.
         */
        protected Message(Parcel in) {
            this.id = in.readLong();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.frequencyType = in.readInt();
            this.frequencyValue = in.readInt();
            this.testFlag = in.readInt();
            this.triggerEvents = in.createStringArrayList();
            this.card = in.readParcelable(CardMessage.Card.class.getClassLoader());
            this.picture = in.readParcelable(PictureMessage.Picture.class.getClassLoader());
            this.banner = in.readParcelable(BannerMessage.Banner.class.getClassLoader());
        }

        public BannerMessage.Banner getBanner() {
            return banner;
        }

        public CardMessage.Card getCard() {
            return card;
        }

        /**
         * Checks card first, then picture, then banner, so a message with both a card and a
         * picture reports CARD. A message with none of the three reports UN_SUPPORT.
         */
        @Override
        public MessageType getMessageType() {
            if (card != null) {
                return MessageType.CARD;
            } else if (picture != null) {
                return MessageType.PICTURE;
            } else if (banner != null) {
                return MessageType.BANNER;
            } else {
                return MessageType.UN_SUPPORT;
            }
        }

        public PictureMessage.Picture getPicture() {
            return picture;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
            dest.writeInt(this.frequencyType);
            dest.writeInt(this.frequencyValue);
            dest.writeInt(this.testFlag);
            dest.writeStringList(this.triggerEvents);
            // writeParcelable records absent content as null, and readParcelable returns null for
            // it, so missing content survives the round trip as null.
            dest.writeParcelable(this.card, flags);
            dest.writeParcelable(this.picture, flags);
            dest.writeParcelable(this.banner, flags);
        }
    }
}
