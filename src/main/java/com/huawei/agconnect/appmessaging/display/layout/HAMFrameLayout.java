/*
 * A FrameLayout that passes the release of the back key to one registered listener and consumes
 * it. Every other key event, including the back key's press, goes through normal dispatch.
 */
package com.huawei.agconnect.appmessaging.display.layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class HAMFrameLayout extends FrameLayout {
    public HAMFrameLayout(@NonNull Context context) {
        super(context);
    }

    public HAMFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HAMFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HAMFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Holds at most one listener; registering again replaces it, and null turns the interception
     * off.
     */
    private BackButtonListener backButtonListener;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_UP is matched, so the listener fires once per press, while the ACTION_DOWN
        // half still reaches super.
        if (backButtonListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            backButtonListener.onBackButtonClick();
            // Returning true consumes the event, so children and the default back handling never
            // see the release.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Register BackButtonListener object
     * The listener will be called back when the back key is released
     *
     * @param listener callback object
     */
    public void setOnBackButtonClickListener(BackButtonListener listener) {
        this.backButtonListener = listener;
    }
}
