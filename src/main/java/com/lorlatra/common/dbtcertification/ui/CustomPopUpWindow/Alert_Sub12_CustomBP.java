/*
 * An Alert_Sub1_CustomBP whose isAllowBackPress is true, which enables the back key, outside-tap
 * dismissal and the close button.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;

public class Alert_Sub12_CustomBP extends Alert_Sub1_CustomBP {
    public Alert_Sub12_CustomBP(Context context, ItemClickListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean isAllowBackPress(){
        return true;
    }
}
