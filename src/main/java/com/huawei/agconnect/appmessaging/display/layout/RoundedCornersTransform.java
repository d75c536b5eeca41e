package com.huawei.agconnect.appmessaging.display.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that draws the source into a same-size bitmap with rounded corners.
 */
public class RoundedCornersTransform implements Transformation {
    private boolean scaleWithSize;
    private int radius = 8;
    public RoundedCornersTransform(boolean scaleWithSize) {
        this.scaleWithSize = scaleWithSize;
    }

    @Override
    public String key() {
        // The key includes the base radius; the drawn radius follows from the picture's size.
        return "round : radius = " + radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int bitmapSize = Math.min(source.getWidth(), source.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, source.getConfig());
        //画笔
        Paint paint = new Paint();
        //画布
        Canvas canvas = new Canvas(bitmap);

        //设置抗锯齿
        paint.setAntiAlias(true);
        // bitmapSize： bitmap的长、宽属性中的长宽中最小的那个值
        int radius = this.radius;
        if(bitmapSize > 100 && scaleWithSize) {
            // Integer scaling by the shorter side over 120: a 240 px side turns radius 8 into 16.
            // Sides of 100 px or less keep radius 8.
            radius = radius*bitmapSize/120;
         }
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        //矩形
        RectF rectF = new RectF(new Rect(0, 0, width, height));
        //画一个圆角矩形
        canvas.drawRoundRect(rectF, radius, radius, paint);
        source.recycle();
        return bitmap;
    }
}
