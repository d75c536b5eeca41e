/*
 * An Alert_Sub14_CustomBP with caller-supplied verify, try-it and tip texts, plus isAllowBackPress
 * true so the back key, outside tap and close button all dismiss it. Arguments are passed straight
 * through.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;

//用来实现授权回来的验证弹窗 --> 底部包含试玩引导
public class Alert_Sub141_CustomBP extends Alert_Sub14_CustomBP {

    @Override
    protected boolean isAllowBackPress(){
        return true;
    }

    public Alert_Sub141_CustomBP(Context context, ItemClickListener listener,String yanzhengText,String shiwanText,String shiwanTips,boolean hilightRed) {
        super(context, listener,yanzhengText,shiwanText,shiwanTips,hilightRed);

    }
}
