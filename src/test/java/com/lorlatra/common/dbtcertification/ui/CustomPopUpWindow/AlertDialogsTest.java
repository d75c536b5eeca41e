/*
 * Exercises the certification pop-ups built on CustomBPWindow under Robolectric: which controls
 * each variant shows, what its buttons pass to the ItemClickListener, and when it closes on a
 * click, a back press, the close button or an outside touch. The shared listener logs clicks as
 * viewId:which and dismissals as dismiss in calls. It returns the close flag, so a click closes a
 * dialog only after a test sets close to true. The last test reaches the keyboard listener by
 * reflection to check how the dialog moves.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorlatra.common.dbtcertification.tools.KeyboardUtilsTemp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogsTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    /**
     * Returned by itemClick; it is false by default, so a click leaves the dialog open.
     */
    private boolean close;

    private final CustomBPWindow.ItemClickListener listener = new CustomBPWindow.ItemClickListener() {
        @Override
        public boolean itemClick(int viewId, int which) {
            calls.add(viewId + ":" + which);
            return close;
        }

        @Override
        public void viewDismiss() {
            calls.add("dismiss");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles the main looper after show, so work that show posted has run before isShowing is
     * checked.
     */
    private <T extends CustomBPWindow> T shown(T alert) {
        alert.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.mAlertDialogue.isShowing());
        return alert;
    }

    /**
     * Reads a private field by reflection; owner must be the class that declares it, because
     * getDeclaredField does not search superclasses.
     */
    private static Object field(Object target, Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void sub1VerifyAndTryPlayCloseOnlyWhenListenerSaysSo() {
        Alert_Sub1_CustomBP alert = shown(new Alert_Sub1_CustomBP(activity, listener));
        assertEquals(View.GONE, alert.closeBtn.getVisibility());
        // Try-play reports which = 2; with close still false the dialog stays up, and it ignores
        // the back press too.
        alert.qvshiwan.performClick();
        assertEquals(List.of(alert.qvshiwan.getId() + ":2"), calls);
        alert.mAlertDialogue.onBackPressed();
        assertTrue(alert.mAlertDialogue.isShowing());

        close = true;
        // Verify reports which = 1, and once itemClick returns true the dialog dismisses and only
        // then calls viewDismiss.
        alert.qvYanZheng.performClick();
        assertEquals(List.of(alert.qvshiwan.getId() + ":2", alert.qvYanZheng.getId() + ":1", "dismiss"), calls);
        assertFalse(alert.mAlertDialogue.isShowing());
        assertTrue(alert.alertWidth > 0);
    }

    @Test
    public void banhaoBagBlanksSubtitles() {
        // isBanhaoBag is static, so the finally block restores it; otherwise it would carry into
        // later tests in the same process.
        Alert_CustomBP.isBanhaoBag = true;
        try {
            Alert_Sub1_CustomBP alert = new Alert_Sub1_CustomBP(activity, listener);
            assertEquals("", alert.subTitleV.getText().toString());
            assertEquals("", alert.subSubTitleV.getText().toString());
            assertEquals(View.GONE, alert.subTitleV.getVisibility());
        } finally {
            Alert_CustomBP.isBanhaoBag = false;
        }
    }

    @Test
    public void sub11And13VerifyOnlyAndSub13Closes() {
        Alert_Sub11_CustomBP sub11 = shown(new Alert_Sub11_CustomBP(activity, listener));
        assertEquals(View.GONE, sub11.qvshiwan.getVisibility());
        assertEquals(View.GONE, sub11.qvshiwanTips.getVisibility());
        sub11.mAlertDialogue.onBackPressed();
        assertTrue(sub11.mAlertDialogue.isShowing());

        Alert_Sub13_CustomBP sub13 = shown(new Alert_Sub13_CustomBP(activity, listener));
        assertEquals(View.GONE, sub13.qvshiwan.getVisibility());
        assertEquals(View.VISIBLE, sub13.closeBtn.getVisibility());
        sub13.closeBtn.performClick();
        assertFalse(sub13.mAlertDialogue.isShowing());

        // The closed sub13 can be shown again, and unlike sub1 and sub11 it closes on a back
        // press.
        shown(sub13).mAlertDialogue.onBackPressed();
        assertFalse(sub13.mAlertDialogue.isShowing());

        Alert_Sub12_CustomBP sub12 = shown(new Alert_Sub12_CustomBP(activity, listener));
        long now = SystemClock.uptimeMillis();
        // ACTION_OUTSIDE at -50,-50 lies off the dialog, and sub12 closes on it.
        sub12.mAlertDialogue.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        assertFalse(sub12.mAlertDialogue.isShowing());
        // None of these closes went through the listener: neither itemClick nor viewDismiss was
        // called.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void sub14ShowsCallersTextsAndRedTip() {
        // The arguments are the verify text, the try-play text and the tip; with the last argument
        // true, the test expects a red tip and an allowed back press.
        Alert_Sub141_CustomBP alert = new Alert_Sub141_CustomBP(activity, listener, "立即认证", "先玩一会", "仅剩10分钟", true);
        assertEquals("立即认证", alert.qvYanZheng.getText().toString());
        assertEquals("先玩一会", alert.qvshiwan.getText().toString());
        assertEquals("仅剩10分钟", alert.qvshiwanTips.getText().toString());
        assertEquals(Color.RED, alert.qvshiwanTips.getCurrentTextColor());
        assertTrue(alert.isAllowBackPress());
    }

    @Test
    public void sub21PassesTypedTextAndFollowsKeyboard() throws Exception {
        final List<String> typed = new ArrayList<>();
        // The edit listener gets both fields on each change, so its last call carries the name and
        // the ID number together; the final string fills afterShiWantips.
        Alert_Sub21_CustomBP alert = shown(new Alert_Sub21_CustomBP(activity, listener, new Alert_Sub2_CustomBP.EditTextChangeListener() {
            @Override
            public void editTextChanged(String name, String idCard) {
                typed.add(name + "/" + idCard);
            }
        }, "试玩已结束"));
        assertEquals(View.GONE, alert.qvshiwan.getVisibility());
        assertEquals(View.VISIBLE, alert.afterShiWantips.getVisibility());
        assertEquals("试玩已结束", alert.afterShiWantips.getText().toString());

        alert.nameEdit.setText("张三");
        alert.idCardEdit.setText("110101200001011234");
        assertEquals("张三/110101200001011234", typed.get(typed.size() - 1));
        close = true;
        alert.qvrenzheng.performClick();
        assertEquals(List.of(alert.qvrenzheng.getId() + ":1", "dismiss"), calls);

        // A new dialog with no edit listener and no tip, never shown, is used only to reach its
        // keyboard handling.
        alert = new Alert_Sub21_CustomBP(activity, listener, null, null);
        // keyboardUtils is private in Alert_CustomBP and mlistener is private in
        // KeyboardUtilsTemp, so both are read by reflection to call the keyboard callbacks
        // directly.
        KeyboardUtilsTemp keyboard = (KeyboardUtilsTemp) field(alert, Alert_CustomBP.class, "keyboardUtils");
        KeyboardUtilsTemp.KeyboardChangeListener keyboardListener =
                (KeyboardUtilsTemp.KeyboardChangeListener) field(keyboard, KeyboardUtilsTemp.class, "mlistener");
        keyboardListener.onKeyboardShow(800);
        // offset is the screen height left over beside the dialog. For example, a 1000-pixel
        // screen and a 600-pixel dialog give offset 400 and an expected bottom margin of 2 × (800
        // − 200) = 1200.
        int offset = CustomBPUtils.getDeviceScreenSize(activity).y - alert.alertHeight;
        assertEquals(2 * (800 - offset / 2), ((FrameLayout.LayoutParams) alert.fatherView.getLayoutParams()).bottomMargin);
        keyboardListener.onKeyboardHide(true);
        assertEquals(0, ((FrameLayout.LayoutParams) alert.fatherView.getLayoutParams()).bottomMargin);
    }
}
