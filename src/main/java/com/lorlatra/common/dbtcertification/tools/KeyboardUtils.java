/*
 * Detects the soft keyboard showing or hiding by reading the visible display frame of an
 * activity's decor view on every global layout pass. The first pass stores the visible height as a
 * baseline. Later passes report a drop of more than 200 px as keyBoardShow and a rise of more than
 * 200 px as keyBoardHide, each with the difference, and then adopt the new height as the baseline.
 * Changes of 200 px or less are ignored and leave the baseline unchanged. Callers go through
 * setListener, because the setter is private.
 */
package com.lorlatra.common.dbtcertification.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtils{
    /**
     * Zero means no baseline has been taken yet. The baseline moves only when a change is
     * reported.
     */
    private int rootViewVisibleHeight;//纪录根视图的显示高度
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;
    private View rootView;

    public interface  OnSoftKeyBoardChangeListener{
        void keyBoardShow(int height);
        void keyBoardHide(int height);
    }



    /**
     * The layout listener is attached at construction. clearListener only drops the callback and
     * leaves the layout listener attached.
     */
    public KeyboardUtils(Activity activity){
        //获取Activity的根视图
        rootView =  activity.getWindow().getDecorView();
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取当前界面可视部分
                rootView.getWindowVisibleDisplayFrame(rect);

                int visibleHeight = rect.height();

                //一开始定义时候的赋值
                if(rootViewVisibleHeight == 0){
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }

                if(rootViewVisibleHeight == visibleHeight){
                    return;
                }

                //软键盘显示的高度
                if ((rootViewVisibleHeight - visibleHeight) > 200) {
                    if(onSoftKeyBoardChangeListener != null){
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }

                if ((visibleHeight - rootViewVisibleHeight) > 200) {
                    if(onSoftKeyBoardChangeListener != null){
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
            }
        });
    }

    /**
     * 设置键盘监听
     * @param listener
     */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener){
        this.onSoftKeyBoardChangeListener = listener;
    }

    /**
     * 清除键盘监听
     */
    public void clearListener(){
        this.onSoftKeyBoardChangeListener = null;
    }

    /**
     * Builds the detector and attaches the listener in one step, and returns the instance so the
     * caller can call clearListener later.
     */
    public static KeyboardUtils setListener( Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener){
        KeyboardUtils keyboardUtils = new KeyboardUtils(activity);
        keyboardUtils.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
        return keyboardUtils;
    }
}
