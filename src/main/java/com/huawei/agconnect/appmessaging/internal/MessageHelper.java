/*
 * Turns server response messages into the public message model and collects the picture URLs they
 * refer to. Which picture fields are used, and which model class is built, depend on the message
 * type. Only the banner, picture and card types are handled. extractAllPictureUrls merges the URL
 * sets of every message into one set, so a URL shared by several messages appears once.
 * toAppMessage copies the common fields into the matching subclass and throws for any other type.
 */
package com.huawei.agconnect.appmessaging.internal;

import android.text.TextUtils;

import com.huawei.agconnect.appmessaging.AGCAppMessagingException;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.agconnect.appmessaging.model.PictureMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageHelper {

    /**
     * The message and its type must be non-null, since the switch reads the type first. Null or
     * empty URLs are skipped. A card adds up to two URLs, and only one if portrait and landscape
     * are the same string. Any other type gives an empty set.
     */
    public static Set<String> extractPictureUrls(AppMessagingResponse.Message msg) {
        Set<String> urls = new HashSet<>();
        switch (msg.getMessageType()) {
            case BANNER:
                if (msg.getBanner() != null && !TextUtils.isEmpty(msg.getBanner().getPictureUrl())) {
                    urls.add(msg.getBanner().getPictureUrl());
                }
                break;
            case PICTURE:
                if (msg.getPicture() != null && !TextUtils.isEmpty(msg.getPicture().getPictureUrl())) {
                    urls.add(msg.getPicture().getPictureUrl());
                }
                break;
            case CARD:
                CardMessage.Card card = msg.getCard();
                if (card != null) {
                    if (!TextUtils.isEmpty(card.getPortraitPictureUrl())) {
                        urls.add(card.getPortraitPictureUrl());
                    }
                    if (!TextUtils.isEmpty(card.getLandscapePictureUrl())) {
                        urls.add(card.getLandscapePictureUrl());
                    }
                }
                break;
            default:
                break;
        }

        return urls;
    }

    /**
     * A null message list gives an empty set. Each element must be non-null, because
     * extractPictureUrls reads its type.
     */
    public static Set<String> extractAllPictureUrls(AppMessagingResponse resp) {
        Set<String> urls = new HashSet<>();
        if (resp.getMessages() != null) {
            for (AppMessagingResponse.Message msg : resp.getMessages()) {
                urls.addAll(extractPictureUrls(msg));
            }
        }
        return urls;
    }

    /**
     * A null message gives null. The three handled types each get their own subclass, with the
     * shared fields passed in the same order. Any other type throws.
     */
    public static AppMessage toAppMessage(AppMessagingResponse.Message msg) throws AGCAppMessagingException {
        if (msg == null) {
            return null;
        }
        MessageType msgType = msg.getMessageType();
        long msgId = msg.getId();
        long startTime = msg.getStartTime();
        long endTime = msg.getEndTime();
        int frequencyType = msg.getFrequencyType();
        int frequencyValue = msg.getFrequencyValue();
        List<String> events = msg.getTriggerEvents();
        // The raw test flag is passed on unchanged. MessageFilter uses isTestMessage instead.
        final int testFlag=msg.getTestFlag();

        switch (msgType) {
            case BANNER:
                BannerMessage.Banner banner = msg.getBanner();
                return new BannerMessage(msgId, startTime, endTime, frequencyType, frequencyValue,events,testFlag,banner);
            case PICTURE:
                PictureMessage.Picture picture = msg.getPicture();
                return new PictureMessage(msgId,startTime,endTime,frequencyType, frequencyValue,events,testFlag, picture);
            case CARD:
                CardMessage.Card card = msg.getCard();

                return new CardMessage(msgId,startTime,endTime,frequencyType,frequencyValue,events,testFlag,
                        card);
            default:
                // The exception carries code 1 for a message type that has no model class.
                throw new AGCAppMessagingException("message type undefine", 1);
        }
    }

}
