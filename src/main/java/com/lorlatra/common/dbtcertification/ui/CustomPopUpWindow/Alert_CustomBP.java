/*
 * Builds a near-square alert dialog on top of CustomBPWindow. onCreateContentView finds the
 * background, container, title, content slot and close button, then sizes them from the screen. In
 * portrait the width is the screen width minus 50 dp, capped at 400 dp, and the height is width ×
 * 1.0478. In landscape the height is computed that way and the width is derived from it. Sizing
 * then calls afterLayoutAlertContent and afterLayoutWithScaleFactor, in that order, so subclasses
 * fill the content slot and then scale it by the alert height in dp over 379. It can also lift the
 * container above the soft keyboard, and isAllowBackPress decides dismissal.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.dbtcertification.DBTLogControl;
import com.lorlatra.common.dbtcertification.R;
import com.lorlatra.common.dbtcertification.tools.KeyboardUtilsTemp;

/**
 * 自定义警告对话框UI样式的对话框
 *       1.修改title显示信息
 */

public class Alert_CustomBP extends CustomBPWindow {

    /**
     * Height-to-width ratio of the alert background.
     */
    static final float ALERT_RATIO = 1.0478f;
    /**
     * Title height as a fraction of the alert height.
     */
    static final float ALERT_TITLE_RATIO = 0.163f;
    private static final int KEYBOARD_SHOW_VERTICAL_OFFSET = 200;

    /**
     * Cap, in dp, on the side computed first: the width in portrait, the height in landscape.
     */
    static final int MAX_WIDTH_HEIGHT_DP = 400;
    /**
     * A mutable static shared by every alert. When true, Alert_Sub1_CustomBP empties its
     * subtitles.
     */
    public static boolean isBanhaoBag = false;

    private double scaleFactor;


    protected RelativeLayout contentView;//alert主视图背景
    protected RelativeLayout fatherView;
    protected TextView titleV; //alert标题视图
    protected FrameLayout subContentV;//alert的内容视图
    protected ImageView closeBtn; //alert的关闭按钮视图


    /**
     * Filled by afterLayoutAlertContent. alertWidth is applied to the dialog window when it is
     * shown, and alertHeight is used by the keyboard shift.
     */
    protected int alertWidth;
    protected int alertHeight;

    /**
     * The one hook behind both back-key and outside-tap dismissal, and behind showing the close
     * button in Alert_Sub1_CustomBP.
     */
    protected boolean isAllowBackPress(){
        return false;
    }

    @Override
    protected boolean allowBackPress(){
        return isAllowBackPress();
    }

    @Override
    protected boolean clickBackgroundDismiss() {
        return isAllowBackPress();
    }

    private KeyboardUtilsTemp keyboardUtils;

    /**
     * Read inside the constructor, so an override must not rely on subclass fields, which are not
     * yet initialised at that point.
     */
    protected boolean isAdaptToKeyboard(){
        return false;
    }


    /**
     * 调整布局位置，适配软键盘显示
     */
    private void resetKeyboardShowContentView(int keyboardHeight){

        //只处理竖屏
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT){

            // Only portrait layouts are shifted.
            FrameLayout.LayoutParams FparamsRoot = (FrameLayout.LayoutParams) fatherView.getLayoutParams();


            int alertOffSetHeight = CustomBPUtils.getDeviceScreenSize(getContext()).y - alertHeight;
            // Example: screen height 1920 and alertHeight 800 give an offset of 1120. A keyboard
            // of 800 then sets bottomMargin = 2 × (800 - 560) = 480. A keyboard shorter than half
            // the offset gives a negative margin.
            FparamsRoot.bottomMargin = 2 * (keyboardHeight - alertOffSetHeight / 2);

            // Animation needs TransitionManager, which exists only from API 19; older versions
            // jump straight to the new margin.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                AutoTransition autoTransition = new AutoTransition();
                autoTransition.setDuration(200);
                TransitionManager.beginDelayedTransition(fatherView, autoTransition);
            }

            fatherView.setLayoutParams(FparamsRoot);

        }

    }

    /**
     * Clears the shift whatever the orientation, unlike the show path.
     */
    private void resetKeyboardHiddenContentView(){
        FrameLayout.LayoutParams FparamsRoot = (FrameLayout.LayoutParams) fatherView.getLayoutParams();
        FparamsRoot.bottomMargin = 0;
        fatherView.setLayoutParams(FparamsRoot);
    }

    public Alert_CustomBP(Context context, ItemClickListener listener) {
        super(context, listener);
        // Keyboard tracking is set up only when the hook allows it and a context is available.
        // dismiss removes the callback again.
        if (isAdaptToKeyboard() && getContext() != null){
            keyboardUtils = new KeyboardUtilsTemp(getContext());
            keyboardUtils.setOnKeyboardChangeListener(new KeyboardUtilsTemp.KeyboardChangeListener() {
                @Override
                public void onKeyboardHide(boolean isShowed) {
                    resetKeyboardHiddenContentView();
                }

                @Override
                public void onKeyboardShow(int keyboardHeight) {
                    resetKeyboardShowContentView(keyboardHeight);
                }
            });
        }

    }


    protected int getScreenDPWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Rounds to the nearest dp; for example, 1080 px at density 3.0 gives 360.
        int dpi = (int) (dm.widthPixels/dm.density+0.5f);
        return dpi;
    }

    protected int getScreenDPHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dpi = (int) (dm.heightPixels / dm.density + 0.5f);
        return dpi;
    }

    protected int getScreenWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int pix = dm.widthPixels;
        return pix;
    }
    public static int getScreenHeight_static(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int pix = dm.heightPixels;
        return pix;
    }
    public static int getScreenWidth_static(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int pix = dm.widthPixels;

        return pix;
    }
    protected int getScreenHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int pix = dm.heightPixels;
        return pix;
    }
    /**
     * Example: 400 dp at density 2.75 gives 1100.5, which truncates to 1100.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Rounds to the nearest dp, using the same +0.5 trick as dip2px.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    @Override
    protected void configuration() {
        super.configuration();
        // Runs after the superclass configuration so the dialog exists before the show listener is
        // attached.
        resetAlertWindow();
    }

    /**
     * <p> 调整Alert宽度。</p>
     * <p>在AlertDialog显示时,通过设置对话框窗体的宽度改变当前对话框视图的宽度，需通过AlertDialog实现onShow接口。</p>
     */
    private void resetAlertWindow(){
        //对Alert_Sub1_CustomBP设置宽度，需要调整其安装在Window上面的宽度
        mAlertDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Window dialogWindow = mAlertDialogue.getWindow();
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                // Only the width is overridden, using alertWidth from content sizing; the height
                // stays as the window had it.
                p.width = alertWidth;
                dialogWindow.setAttributes(p);
            }
        });
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.certification_alert_center;
    }

    @Override
    public View onCreateContentView(Context mContext) {
        View contentView =  super.onCreateContentView(mContext);
        // The local contentView is the whole inflated root, while the field holds just the
        // background view found inside it.
        this.contentView = contentView.findViewById(R.id.alertBackgroud);
        fatherView = contentView.findViewById(R.id.fatherView);
        titleV = contentView.findViewById(R.id.title);
        subContentV = contentView.findViewById(R.id.subContentV);
        closeBtn = contentView.findViewById(R.id.closeBtn);
        // Needs every lookup above to be done first, because it reads and sets their layout
        // params.
        resetContentViewSize();
        return contentView;
    }


    private void resetContentViewSize(){
        Activity mContext = getContext();
        if (mContext != null){

            int maxSzie = dip2px(mContext, MAX_WIDTH_HEIGHT_DP);

            RelativeLayout.LayoutParams lpContent = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) titleV.getLayoutParams();


            //竖屏
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT){
                //调整宽度
                int reWidth = getScreenWidth(mContext) - dip2px(mContext, 50);
                // Example: 1080 px wide at density 3 gives reWidth 930, which is under the cap of
                // 1200. The height is then 930 × 1.0478 + 0.5, which truncates to 974.
                lpContent.width = reWidth >= maxSzie ? maxSzie : reWidth;
                //调整高度
                lpContent.height = (int) (lpContent.width * ALERT_RATIO + 0.5);

            }else {//横屏
                //调整高度
                int reHeight = getScreenHeight(mContext) - dip2px(mContext, 50);
                // Example in landscape: a height of 930 gives a width of 930 / 1.0478 + 0.5, which
                // truncates to 888.
                lpContent.height = reHeight >= maxSzie ? maxSzie : reHeight;

                //调整宽度
                lpContent.width = (int) (lpContent.height / ALERT_RATIO + 0.5);

            }
            //调整标题大小
            lpTitle.height  = (int) (lpContent.height * ALERT_TITLE_RATIO);
            titleV.setLayoutParams(lpTitle);

            contentView.setLayoutParams(lpContent);

            RelativeLayout.LayoutParams lpclose = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();

            // Pushes the button out by its own height plus half the gap between the title height
            // and its height. Example: a title of 158 and a button of 90 give -90 - 34 = -124.
            lpclose.bottomMargin = - lpclose.height - (lpTitle.height - lpclose.height) / 2;
            lpclose.leftMargin = - lpclose.height - (lpTitle.height - lpclose.height) / 2;

            closeBtn.setLayoutParams(lpclose);

            alertHeight = lpContent.height;

            // The content hook runs before scaling so that the subclass views exist when
            // afterLayoutWithScaleFactor scales them.
            afterLayoutAlertContent(lpContent.width, lpContent.height);

            setScaleFactor(alertHeight);


        }
    }


    /**
     * 计算缩放比例：alertWindow高度(dp) / 原始高度379
     *
     * @param alertHeight
     */
    private void setScaleFactor(int alertHeight){
        float origin_alert_height = 379;
        //根据面板现有高度，计算缩放比例
        scaleFactor = px2dip(getContext(), alertHeight);
        scaleFactor *= 1.;
        scaleFactor /= origin_alert_height;

        afterLayoutWithScaleFactor((float) scaleFactor);
    }


    protected void afterLayoutAlertContent(int alertWidth, int alertHeight){
        this.alertWidth = alertWidth;
        this.alertHeight = alertHeight;
    }

    protected void afterLayoutWithScaleFactor(float scaleFactor){
        // Scales from the current pixel size, so a second call would compound the scaling.
        titleV.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleV.getTextSize() * scaleFactor );


    }


    public boolean doExtraThing(int whatThing, Object extra) {

        return false;
    }

    void bindingClickWithView(View v, int viewId){
        // mItemClick receives the view id and the caller's action code. Returning true triggers
        // viewDismiss and then closes the dialog.
        if (mItemClick.itemClick(v.getId(), viewId)){
            mItemClick.viewDismiss();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the keyboard callback once the dialog closes. The layout listener itself stays
        // attached but does nothing.
        if(keyboardUtils != null) {
            DBTLogControl.i("CertificationManager", "移除键盘监听");
            this.keyboardUtils.clearListener();
            keyboardUtils = null;
        }
    }
}
