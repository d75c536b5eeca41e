/*
 * Estimates soft keyboard height as the screen height minus the bottom of the window's visible
 * frame, measured after each global layout pass. A result below one sixth of the screen height
 * counts as hidden and is stored in virtualKeyboardHeight. Later show reports subtract that stored
 * value. A result of one sixth or more is reported as shown. setOnKeyboardChangeListener both
 * stores the listener and adds a new layout listener, so calling it twice adds two.
 */
package com.lorlatra.common.dbtcertification.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * UI 界面键盘显示||隐藏监听类
 */
public class KeyboardUtilsTemp {
    int screenHeight;
    int screenHeight6;
    private KeyboardChangeListener mlistener;// 键盘隐藏、显示监听器
    private boolean isShowed = false;// 键盘是否显示,默认没显示
    int virtualKeyboardHeight;// 键盘的高度,默认为0
    Activity mContext;
    View rootView;

    public KeyboardUtilsTemp(Activity context) {
        this.mContext = context;
        screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // This is the hidden/shown threshold; for example, a 1920 px screen gives 320.
        screenHeight6 = screenHeight / 6;
        this.rootView = this.mContext.getWindow().getDecorView();// 当前activity对应的顶级view
    }

    /**
     * 设置键盘监听。
     *
     * @param listener 监听器
     */
    public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {
        mlistener = listener;
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 获取设备的显示信息
                rootView.post(new Runnable() {

                    @Override
                    public void run() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        // 此处相当于布局高度减去显示高度
                        int keyboardHeight = screenHeight - r.bottom;
                        //隐藏键盘
                        if (keyboardHeight < screenHeight6) {
                            virtualKeyboardHeight = keyboardHeight;
                            if (mlistener != null) {
                                // Receives whether the keyboard was shown before this pass. Hide
                                // fires on every pass below the threshold, not only on a change.
                                // isShowed updates only while a listener is set.
                                mlistener.onKeyboardHide(isShowed);
                                isShowed = false;
                            }
                        }else {
                            //显示键盘
                            if (mlistener != null) {
                                mlistener.onKeyboardShow(keyboardHeight - virtualKeyboardHeight);
                                isShowed = true;
                            }
                        }
                    }
                });

            }
        });
    }


    /**
     * 清除键盘监听。
     */
    public void clearListener() {
        // Only drops the callback; the layout listener stays attached.
        mlistener = null;
    }

    /**
     * 键盘隐藏、显示监听器。
     */
    public interface KeyboardChangeListener {
        void onKeyboardHide(boolean isShowed);
        void onKeyboardShow(int keyboardHeight);
    }
}
