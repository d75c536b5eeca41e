/*
 * Builds the default on-screen view for a message and ties its clicks and picture load to the
 * callback. displayMessage only hands the message to ActivityDisplayController, which calls
 * createView once an activity is resumed and again on each later resume. createView picks the
 * layout and text by message type, then sizes and places the content. It reports the message
 * displayed only when its picture has loaded or when it has none.
 */
package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingDisplay;
import com.huawei.agconnect.appmessaging.Location;
import com.huawei.agconnect.appmessaging.R;
import com.huawei.agconnect.appmessaging.display.layout.BackButtonListener;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.display.layout.ImageRoundTransform;
import com.huawei.agconnect.appmessaging.display.layout.RoundedCornersTransform;
import com.huawei.agconnect.appmessaging.internal.LocationConfig;
import com.huawei.agconnect.appmessaging.internal.util.DisplayUtil;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.appmessaging.model.PictureMessage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Default display: shows a banner, picture or card message over the resumed activity.
 */
public class AppMessagingDisplay implements AGConnectAppMessagingDisplay {

    @Override
    public void displayMessage(AppMessage message, AGConnectAppMessagingCallback callback) {
        // With display switched off, the message is dropped here rather than queued, and nothing
        // reaches the callback.
        if (!AGConnectAppMessaging.getInstance().isDisplayEnable()) {
            return;
        }
        // Replaces any message the controller held. The view is built later, possibly on another
        // activity.
        ActivityDisplayController.getInstance().display(this, message, callback);
    }

    View createView(Activity activity, final AppMessage message, final AGConnectAppMessagingCallback callback) {
        final ActivityDisplayController controller = ActivityDisplayController.getInstance();
        // Banners get their own layout; picture and card messages share the card layout.
        boolean banner = message instanceof BannerMessage;
        HAMFrameLayout root = (HAMFrameLayout) activity.getLayoutInflater().inflate(
                banner ? R.layout.appmessaging_banner : R.layout.appmessaging_card, null);
        View content = root.findViewById(R.id.appmessaging_content);
        TextView title = root.findViewById(R.id.appmessaging_title);
        TextView body = root.findViewById(R.id.appmessaging_body);
        ImageView image = root.findViewById(R.id.appmessaging_image);

        String pictureUrl;
        Transformation transformation;
        // The last branch takes every message that is neither banner nor card as a PictureMessage,
        // and hides the title and body.
        if (banner) {
            BannerMessage.Banner b = ((BannerMessage) message).getBanner();
            title.setText(b.getTitle());
            body.setText(b.getBody());
            pictureUrl = b.getPictureUrl();
            transformation = new ImageRoundTransform(image);
        } else if (message instanceof CardMessage) {
            CardMessage.Card card = ((CardMessage) message).getCard();
            title.setText(card.getTitle());
            body.setText(card.getBody());
            // Orientation is read each time the view is built, so a resume after rotating can load
            // the other card picture.
            pictureUrl = DisplayUtil.isLandscape(activity.getApplication()) ? card.getLandscapePictureUrl() : card.getPortraitPictureUrl();
            transformation = new RoundedCornersTransform(true);
        } else {
            title.setVisibility(View.GONE);
            body.setVisibility(View.GONE);
            pictureUrl = ((PictureMessage) message).getPicture().getPictureUrl();
            transformation = new RoundedCornersTransform(true);
        }

        // 宽度：横幅占满屏幕宽度，图片和卡片最多320dp
        DisplayMetrics dm = DisplayUtil.getRealMetrics(activity);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        // Worked example, if dpToPx scales by a density of 3: on a 1080 px screen a card gets
        // min(1080 - 96, 960) = 960 px, and a banner gets all 1080. On a 900 px screen a card gets
        // min(804, 960) = 804 px, leaving 16dp on each side when centred.
        lp.width = banner ? dm.widthPixels : Math.min(dm.widthPixels - (int) DisplayUtil.dpToPx(32), (int) DisplayUtil.dpToPx(320));
        // Location is read from LocationConfig at build time. BOTTOM pins the content to the
        // bottom centre; anything else centres it.
        lp.gravity = LocationConfig.getInstance().getLocation() == Location.BOTTOM
                ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        content.setLayoutParams(lp);

        // A click on the content counts as a click, not a dismissal, so onMessageDismiss is not
        // called for it.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler dismisses before calling back, so the controller has already
                // dropped the message when any listener runs.
                controller.dismiss(message);
                callback.onMessageClick(message);
            }
        });
        root.findViewById(R.id.appmessaging_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.dismiss(message);
                callback.onMessageDismiss(message, AGConnectAppMessagingCallback.DismissType.CLICK_CLOSE);
            }
        });
        // The content has its own click listener and consumes its taps, so only taps on the root
        // outside it arrive here.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.dismiss(message);
                callback.onMessageDismiss(message, AGConnectAppMessagingCallback.DismissType.CLICK_OUTSIDE);
            }
        });
        // HAMFrameLayout passes the back key to this listener, which reports it as BACK_BUTTON.
        root.setOnBackButtonClickListener(new BackButtonListener() {
            @Override
            public void onBackButtonClick() {
                controller.dismiss(message);
                callback.onMessageDismiss(message, AGConnectAppMessagingCallback.DismissType.BACK_BUTTON);
            }
        });

        // Without a picture the message counts as displayed at once. displayed reports only once
        // per message, even across resumes.
        if (TextUtils.isEmpty(pictureUrl)) {
            image.setVisibility(View.GONE);
            controller.displayed(message);
        } else {
            // Picasso loads asynchronously. A successful load reports the display; a failed one
            // removes the message for good and reports an error instead.
            Picasso.with(activity).load(pictureUrl).transform(transformation).into(image, new Callback() {
                @Override
                public void onSuccess() {
                    controller.displayed(message);
                }

                @Override
                public void onError() {
                    controller.dismiss(message);
                    callback.onMessageError(message);
                }
            });
        }
        // The controller, not this method, adds the returned view to the activity.
        return root;
    }
}
