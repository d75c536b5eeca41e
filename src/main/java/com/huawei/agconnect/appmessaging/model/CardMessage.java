/*
 * A card message holding a Card payload: a title, a body, one picture URL for each orientation and
 * an action URL. The payload crosses a Parcel as five strings.
 */
package com.huawei.agconnect.appmessaging.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A card: a picture for each orientation, a title and body; a click reports actionUrl.
 */
public class CardMessage extends AppMessage {
    private Card card;

    public CardMessage(long id, long startTime, long endTime, int frequencyType, int frequencyValue,
            List<String> triggerEvents, int testFlag, Card card) {
        super(id, startTime, endTime, frequencyType, frequencyValue, triggerEvents, testFlag);
        this.card = card;
    }

    public Card getCard() {
        return card;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.CARD;
    }

    /**
     * createView chooses landscapePictureUrl or portraitPictureUrl by the orientation at the
     * moment the view is built.
     */
    public static class Card implements Parcelable {
        private String title;
        private String body;
        private String portraitPictureUrl;
        private String landscapePictureUrl;
        private String actionUrl;

        /**
         * Fields stay null. An empty or null URL for the current orientation makes createView hide
         * the image and report the message displayed at once.
         */
        public Card() {
        }

        /**
         * Reads the five strings in the order writeToParcel writes them, with portrait before
         * landscape on both sides.
         */
        protected Card(Parcel in) {
            title = in.readString();
            body = in.readString();
            portraitPictureUrl = in.readString();
            landscapePictureUrl = in.readString();
            actionUrl = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getPortraitPictureUrl() {
            return portraitPictureUrl;
        }

        public String getLandscapePictureUrl() {
            return landscapePictureUrl;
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
            // The order must match the Parcel constructor: title, body, portrait URL, landscape
            // URL, action URL. Swapping the two would silently exchange the pictures.
            dest.writeString(title);
            dest.writeString(body);
            dest.writeString(portraitPictureUrl);
            dest.writeString(landscapePictureUrl);
            dest.writeString(actionUrl);
        }

        /**
         * Android finds this field by the name CREATOR when it unparcels a Card.
         */
        public static final Creator<Card> CREATOR = new Creator<Card>() {
            @Override
            public Card createFromParcel(Parcel in) {
                return new Card(in);
            }

            @Override
            public Card[] newArray(int size) {
                return new Card[size];
            }
        };
    }
}
