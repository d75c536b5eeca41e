/*
 * An Alert_Sub1_CustomBP whose verify button, try-it button and tip texts can be replaced by the
 * caller, with null keeping the layout's text. The tip turns red when hilightRed is true.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.graphics.Color;

//启动验证 --> 可设置显示参数
public class Alert_Sub14_CustomBP extends Alert_Sub1_CustomBP {

    public Alert_Sub14_CustomBP(Context context, ItemClickListener listener,String yanzhengText,String shiwanText,String shiwanTips,boolean hilightRed) {
        super(context, listener);
        // The button fields are read right after super returns, so they must already be set during
        // construction.
        if (yanzhengText != null){
            qvYanZheng.setText(yanzhengText);
        }

        if (shiwanText != null){
            qvshiwan.setText(shiwanText);
        }

        if (shiwanTips != null){
            qvshiwanTips.setText(shiwanTips);
        }

        if (hilightRed) {
            qvshiwanTips.setTextColor(Color.RED);
        }
    }


}
