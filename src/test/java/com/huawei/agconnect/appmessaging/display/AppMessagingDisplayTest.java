/*
 * Drives the in-app message display end to end under Robolectric. Each test starts a plain
 * Activity while the test server answers with chosen messages, then fires triggers and checks
 * three things: the views added to the activity, the listener events and the stores. setUp
 * initialises the SDK and registers display, click, dismiss and error listeners that append
 * strings such as "dismiss 2 BACK_BUTTON" to events, so tests read each outcome as text. start
 * must run before any trigger, because it waits for the launch fetch to fill ResponseCache.
 */
package com.huawei.agconnect.appmessaging.display;

import static com.huawei.agconnect.appmessaging.AppMessagingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingDisplay;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnClickListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnDismissListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnDisplayListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnErrorListener;
import com.huawei.agconnect.appmessaging.AppMessagingInitializer;
import com.huawei.agconnect.appmessaging.Location;
import com.huawei.agconnect.appmessaging.R;
import com.huawei.agconnect.appmessaging.internal.HaEventCallbackImpl;
import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageStore;
import com.huawei.agconnect.appmessaging.internal.storage.ResponseCache;
import com.huawei.agconnect.appmessaging.model.AppMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppMessagingDisplayTest {

    /**
     * A copy-on-write list lets await poll the events while listeners append to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        reset();
        AppMessagingInitializer.initialize(RuntimeEnvironment.getApplication());
        AGConnectAppMessaging messaging = AGConnectAppMessaging.getInstance();
        messaging.addOnDisplayListener(new AGConnectAppMessagingOnDisplayListener() {
            @Override
            public void onMessageDisplay(AppMessage message) {
                events.add("display " + message.getId());
            }
        });
        messaging.addOnClickListener(new AGConnectAppMessagingOnClickListener() {
            @Override
            public void onMessageClick(AppMessage message) {
                events.add("click " + message.getId());
            }
        });
        messaging.addOnDismissListener(new AGConnectAppMessagingOnDismissListener() {
            @Override
            public void onMessageDismiss(AppMessage message, AGConnectAppMessagingCallback.DismissType dismissType) {
                events.add("dismiss " + message.getId() + " " + dismissType);
            }
        });
        messaging.addOnErrorListener(new AGConnectAppMessagingOnErrorListener() {
            @Override
            public void onMessageError(AppMessage message) {
                events.add("error " + message.getId());
            }
        });
    }

    /** Starts the activity with the server answering these messages; the launch fetch fills the cache. */
    private void start(String... messages) throws Exception {
        answer = fresh(messages);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // The launch fetch completes asynchronously, so the cache is polled. The request count
        // then shows that activity setup sent exactly one fetch.
        await(() -> ResponseCache.getInstance().getResponse() != null);
        assertEquals(1, requests.size());
    }

    private String shownTitle() {
        TextView title = activity.findViewById(R.id.appmessaging_title);
        // Null means no message view is on screen, which is how tests assert that nothing was
        // shown.
        return title == null ? null : title.getText().toString();
    }

    private void showAndWait(String trigger, long id) throws Exception {
        AGConnectAppMessaging.getInstance().trigger(trigger);
        // The wait keys on the display event for this id, so showing the same id a second time
        // needs the earlier event removed first.
        await(() -> events.contains("display " + id));
    }

    @Test
    public void launchForegroundTriggerAndAnalyticsEvents() throws Exception {
        // Only message 1 reacts to returning to the foreground. Message 2 uses a custom trigger,
        // card 3 uses level_up and message 4 uses $EnterScreen. None reacts to launch, so the
        // screen starts empty.
        start(message(1, "banner", "#AppOnForeground", "/pic.png"), message(2, "banner", "custom", "/pic.png"),
                message(3, "card", "level_up", "/pic.png"), message(4, "banner", "$EnterScreen", "/pic.png"));
        assertNull(shownTitle());

        // Pausing, letting 1.1 s of main-looper time pass and resuming counts as coming back to
        // the foreground, which shows message 1.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        controller.resume();
        await(() -> "横幅1".equals(shownTitle()));

        AGConnectAppMessaging.getInstance().trigger("custom");
        await(() -> "横幅2".equals(shownTitle()));

        // The $EnterScreen event delivered through HaEventCallbackImpl leaves message 2 on screen.
        // level_up, delivered the same way, replaces it with card 3.
        new HaEventCallbackImpl().onHaEvent("$EnterScreen");
        settle();
        assertEquals("横幅2", shownTitle());
        new HaEventCallbackImpl().onHaEvent("level_up");
        await(() -> "卡片3".equals(shownTitle()));
    }

    @Test
    public void eachKindShowsAndReportsWhatHappens() throws Exception {
        // Rewriting frequencyType from 3 to 1 makes message 5 the one-time message checked near
        // the end.
        String once = message(5, "banner", "once", "/pic.png").replace("\"frequencyType\":3", "\"frequencyType\":1");
        start(message(1, "banner", "b", "/pic.png"), message(2, "picture", "p", "/pic.png"),
                message(3, "card", "c", "/pic.png"), message(4, "picture", "m", "/missing.png"), once);

        showAndWait("b", 1);
        assertEquals("横幅1", shownTitle());
        // A banner carries its picture and is marked read as soon as it shows. Clicking its
        // content reports a click and removes the view.
        assertNotNull(((ImageView) activity.findViewById(R.id.appmessaging_image)).getDrawable());
        assertTrue(ReadedMessageStore.getInstance().isReaded(1));
        activity.findViewById(R.id.appmessaging_content).performClick();
        assertTrue(events.contains("click 1"));
        assertNull(activity.findViewById(R.id.appmessaging_content));

        showAndWait("p", 2);
        // A picture message hides the title view but still fills the image.
        assertEquals(View.GONE, activity.findViewById(R.id.appmessaging_title).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.appmessaging_image)).getDrawable());
        // A back press needs both the down and the up event before the message is dismissed with
        // BACK_BUTTON.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(events.contains("dismiss 2 BACK_BUTTON"));
        assertNull(activity.findViewById(R.id.appmessaging_content));

        showAndWait("c", 3);
        assertEquals("卡片3", shownTitle());
        // The close button dismisses with CLICK_CLOSE.
        activity.findViewById(R.id.appmessaging_close).performClick();
        assertTrue(events.contains("dismiss 3 CLICK_CLOSE"));
        // Dropping the first display event makes showAndWait wait for the second showing of card
        // 3. The click that follows lands on the content's parent, outside the card, and dismisses
        // with CLICK_OUTSIDE.
        events.remove("display 3");
        showAndWait("c", 3);
        ((View) activity.findViewById(R.id.appmessaging_content).getParent()).performClick();
        assertTrue(events.contains("dismiss 3 CLICK_OUTSIDE"));

        // Once message 5 has shown and been closed, triggering it again adds no view.
        showAndWait("once", 5);
        activity.findViewById(R.id.appmessaging_close).performClick();
        AGConnectAppMessaging.getInstance().trigger("once");
        settle();
        assertNull(activity.findViewById(R.id.appmessaging_content));

        // Message 4's picture cannot be loaded, so it ends in an error event with no display event
        // and no view.
        AGConnectAppMessaging.getInstance().trigger("m");
        await(() -> events.contains("error 4"));
        assertFalse(events.contains("display 4"));
        assertNull(activity.findViewById(R.id.appmessaging_content));
    }

    @Test
    public void displaySwitchLocationAndCustomDisplay() throws Exception {
        start(message(1, "banner", "b", "/pic.png"));
        AGConnectAppMessaging messaging = AGConnectAppMessaging.getInstance();
        // With display switched off, a matching trigger adds no view.
        messaging.setDisplayEnable(false);
        messaging.trigger("b");
        settle();
        assertNull(activity.findViewById(R.id.appmessaging_content));

        messaging.setDisplayEnable(true);
        messaging.setDisplayLocation(Location.BOTTOM);
        showAndWait("b", 1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.findViewById(R.id.appmessaging_content).getLayoutParams();
        // The mask keeps only the vertical part of the gravity, so any horizontal gravity set with
        // it does not affect the check.
        assertEquals(Gravity.BOTTOM, lp.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        activity.findViewById(R.id.appmessaging_close).performClick();

        final List<AppMessage> custom = new CopyOnWriteArrayList<>();
        // Once a custom display is registered, it receives the message and the SDK adds no view of
        // its own.
        messaging.addCustomView(new AGConnectAppMessagingDisplay() {
            @Override
            public void displayMessage(AppMessage message, AGConnectAppMessagingCallback callback) {
                custom.add(message);
            }
        });
        messaging.trigger("b");
        await(() -> custom.size() == 1);
        assertNull(activity.findViewById(R.id.appmessaging_content));

        // After the custom display is removed, the built-in view shows again and the custom list
        // stays at one. Clearing events lets showAndWait wait for a new display of message 1.
        messaging.removeCustomView();
        events.clear();
        showAndWait("b", 1);
        assertEquals(1, custom.size());
    }

    @Test
    public void pausedMessageComesBackAndDeletedIdsTakeItAway() throws Exception {
        start(message(1, "banner", "b", "/pic.png"));
        showAndWait("b", 1);
        // Pausing takes the view away, and resuming puts it back without a second display event.
        controller.pause();
        assertNull(activity.findViewById(R.id.appmessaging_content));
        controller.resume();
        await(() -> "横幅1".equals(shownTitle()));
        assertEquals(1, events.stream().filter(e -> e.startsWith("display")).count());

        controller.pause();
        // The forced fetch answers with a deleted-ids list holding 1. The trigger "none" only
        // drives that fetch. Once the new tag is cached, resuming brings message 1 back no more.
        answer = response(0, "t2", 0, System.currentTimeMillis() + 60_000, "[1]");
        AGConnectAppMessaging.getInstance().setForceFetch();
        AGConnectAppMessaging.getInstance().trigger("none");
        await(() -> "t2".equals(ResponseCache.getInstance().getResponse().getTag()));
        settle();
        controller.resume();
        settle();
        assertNull(activity.findViewById(R.id.appmessaging_content));
    }
}
