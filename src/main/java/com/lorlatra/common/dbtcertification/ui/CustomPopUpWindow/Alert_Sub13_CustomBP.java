/*
 * The Alert_Sub11_CustomBP layout with isAllowBackPress true, so the authorisation variant also
 * dismisses by back key, outside tap or its close button.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;

//用来实现授权回来的验证弹窗
public class Alert_Sub13_CustomBP extends Alert_Sub11_CustomBP {

    @Override
    protected boolean isAllowBackPress(){
        return true;
    }

    public Alert_Sub13_CustomBP(Context context, ItemClickListener listener) {
        super(context, listener);

    }


}
