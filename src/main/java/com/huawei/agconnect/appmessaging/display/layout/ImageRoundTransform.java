/*
 * Redraws each bitmap Picasso loads with 8 px rounded corners. When the image is not square and
 * the view sits in a RelativeLayout, it also resizes the ImageView to a 3:2 box sized from the
 * screen width. The bitmap is built on Picasso's thread and the resize is posted to the view.
 */
package com.huawei.agconnect.appmessaging.display.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.agconnect.appmessaging.internal.util.DisplayUtil;
import com.squareup.picasso.Transformation;

public class ImageRoundTransform implements Transformation {

    private ImageView imageView;

    public ImageRoundTransform(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public String key() {
        // The key changes every millisecond, so results of this transform made at different times
        // never share a Picasso cache key.
        return "key=" + System.currentTimeMillis();
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, source.getConfig());
        //画笔
        Paint paint = new Paint();
        //画布
        Canvas canvas = new Canvas(bitmap);

        //设置抗锯齿
        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        //设置圆角半径
        float roundPx = 8;
        //矩形
        RectF rectF = new RectF(new Rect(0, 0, width, height));
        //画一个圆角矩形
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // The source is recycled because a new bitmap is returned, so it must not be touched after
        // this line.
        source.recycle();

        if (width != height && imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // The view's context is cast to Activity, so this path requires the ImageView to be
            // hosted directly by an Activity.
            DisplayMetrics dm = DisplayUtil.getRealMetrics((Activity) imageView.getContext());
            int iconWidth;
            if (DisplayUtil.isLargeScreen()) {
                iconWidth = (int) (dm.widthPixels * 0.13f);
            } else {
                iconWidth = (int) (dm.widthPixels * 0.17f);
            }
            int iconHeight = iconWidth;
            // Width is 1.5 times the height. On a 1080 px wide screen that is not large, iconWidth
            // is (int)(1080*0.17)=183, and the view becomes 274 by 183.
            int right = (int) (iconHeight * 1.5f);

            //设置图片宽高
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(right, iconHeight);
            // transform runs on Picasso's worker thread, so the view is resized on its own thread
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setLayoutParams(params);
                }
            });
        }
        return bitmap;
    }
}
