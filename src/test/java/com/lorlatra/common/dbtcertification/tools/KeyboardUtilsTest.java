/*
 * Checks that KeyboardUtils reports keyboard show and hide to its listener on global layout passes
 * of the decor view, with the height driven by resizing the default display. A 100-pixel drop from
 * 1000 to 900 is ignored. Because the next report is 400 rather than 300, the height it compares
 * against stays at 1000, so 1000 to 600 gives show 400 and 600 back to 1000 gives hide 400.
 */
package com.lorlatra.common.dbtcertification.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilsTest {

    @Test
    public void reportsShowAndHideOverTwoHundredPixels() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final List<String> events = new ArrayList<>();
        KeyboardUtils.setListener(activity, new KeyboardUtils.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                events.add("show " + height);
            }

            @Override
            public void keyBoardHide(int height) {
                events.add("hide " + height);
            }
        });
        View decor = activity.getWindow().getDecorView();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // This first pass at 1000 sets the reference height and reports nothing.
        display.setHeight(1000);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(900);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(600);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(1000);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(List.of("show 400", "hide 400"), events);
    }
}
