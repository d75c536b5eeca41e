/*
 * A base for dialogs. The constructor inflates the subclass's layout, wraps it in an AlertDialog
 * and configures it, and show and dismiss pass straight to that dialog. By default neither a back
 * press nor an outside tap closes it.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 自定义对话框基类：构建内容视图和AlertDialog
 */
public abstract class CustomBPWindow {

    private Context mContext;
    protected AlertDialog mAlertDialogue;
    protected ItemClickListener mItemClick;

    public interface ItemClickListener {
        /**
         * @return true--关闭对话框
         */
        boolean itemClick(int viewId, int which);

        void viewDismiss();
    }

    public CustomBPWindow(Context context, ItemClickListener listener) {
        mContext = context;
        mItemClick = listener;
        // The subclass hooks run from this constructor before the subclass's own fields are
        // assigned. Overrides of getMainLayoutId, onCreateContentView, allowBackPress and
        // clickBackgroundDismiss must not depend on those fields.
        View contentView = onCreateContentView(context);
        mAlertDialogue = new AlertDialog.Builder(context).setView(contentView).create();
        configuration();
    }

    protected Activity getContext() {
        // Null for a non-Activity context, such as an application context.
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    protected int getOrientation() {
        return mContext.getResources().getConfiguration().orientation;
    }

    protected abstract int getMainLayoutId();

    public View onCreateContentView(Context mContext) {
        return LayoutInflater.from(mContext).inflate(getMainLayoutId(), null);
    }

    protected void configuration() {
        mAlertDialogue.setCancelable(allowBackPress());
        mAlertDialogue.setCanceledOnTouchOutside(clickBackgroundDismiss());
        // A transparent window background lets the layout's own shape show instead of the dialog
        // frame.
        mAlertDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected boolean allowBackPress() {
        return false;
    }

    protected boolean clickBackgroundDismiss() {
        return false;
    }

    public void show() {
        mAlertDialogue.show();
    }

    public void dismiss() {
        mAlertDialogue.dismiss();
    }
}
