/*
 * An Alert_Sub2_CustomBP variant whose isBeforeShiWan is false. Its afterShiWantips text is
 * replaced by shiwantips when that is non-null, and the other arguments pass through.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;

/**实名认证面板
 */

public class Alert_Sub21_CustomBP extends Alert_Sub2_CustomBP {

    @Override
    protected boolean isBeforeShiWan(){
        return false;
    }

    public Alert_Sub21_CustomBP(Context context, CustomBPWindow.ItemClickListener listener, EditTextChangeListener editTextChangeListener, String shiwantips) {
        super(context, listener, editTextChangeListener);

        if (shiwantips != null){
            afterShiWantips.setText(shiwantips);
        }

    }
}
