/*
 * An authorisation-return variant of Alert_Sub1_CustomBP. useForAuthorized is true, which hides
 * the try-it button and its tips, and after base layout the verify button's top margin is
 * recomputed from the alert height.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.widget.RelativeLayout;

//用来实现授权回来的验证弹窗
public class Alert_Sub11_CustomBP extends Alert_Sub1_CustomBP {


    @Override
    protected boolean useForAuthorized() {
        return true;
    }

    public Alert_Sub11_CustomBP(Context context, ItemClickListener listener) {
        super(context, listener);

    }

    @Override
    protected void afterLayoutAlertContent(int alertWidth, int alertHeight){
        super.afterLayoutAlertContent(alertWidth, alertHeight);

        RelativeLayout.LayoutParams lpYS = (RelativeLayout.LayoutParams) qvYanZheng.getLayoutParams();

        // Example: alertHeight 974 at density 3 gives 974 × 0.645, truncated to 628, minus 150,
        // which is 478, halved to 239.
        lpYS.topMargin = ((int) (alertHeight * 0.645) - dip2px(getContext(), 50)) / 2;

        qvYanZheng.setLayoutParams(lpYS);

    }
}
