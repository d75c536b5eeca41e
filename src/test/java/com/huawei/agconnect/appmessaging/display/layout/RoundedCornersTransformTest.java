/*
 * Checks that one RoundedCornersTransform cuts the same rounded corners on every bitmap it is
 * given and keeps the same cache key afterwards. Native graphics mode is needed so that pixel
 * alpha can be read back.
 */
package com.huawei.agconnect.appmessaging.display.layout;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedCornersTransformTest {

    @Test
    public void oneTransformKeepsItsRadiusOnEveryPicture() {
        RoundedCornersTransform transform = new RoundedCornersTransform(true);
        String key = transform.key();
        // Two passes over fresh bitmaps show that the first transform leaves no state that changes
        // the second result.
        for (int i = 0; i < 2; i++) {
            Bitmap source = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            source.eraseColor(Color.RED);
            Bitmap rounded = transform.transform(source);
            // a 240 px side gives radius 16: (0, 0) is cut off, (5, 5) lies inside the arc
            assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
            assertEquals(Color.RED, rounded.getPixel(5, 5));
        }
        // An unchanged key after use means a picture cache can rely on it across images.
        assertEquals(key, transform.key());
    }
}
