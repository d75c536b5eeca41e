/*
 * Fills the base alert's content slot with the sub1 layout: a verify button, a try-it button with
 * a tip, and two subtitles. afterLayoutAlertContent inflates the layout into subContentV and wires
 * the clicks. Verify reports code 1 and try-it reports code 2 through bindingClickWithView, which
 * dismisses the dialog when the item listener returns true. useForAuthorized hides try-it and its
 * tip, isBanhaoBag empties the subtitles, and isAllowBackPress shows the close button.
 * afterLayoutWithScaleFactor then scales text sizes, margins and button sizes by the base factor.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.dbtcertification.R;

/**子类继续修改界面信息
 * 1.修改界面UI
 *      加载层到Alert_CustomBP中UI构建基类
 *  2.此页面被继承的比较多，因此将此页面也当做基类页面
 * */

public class Alert_Sub1_CustomBP extends Alert_CustomBP {

    /**
     * These fields are null until afterLayoutAlertContent inflates the sub layout.
     */
    protected Button qvYanZheng; //去验证
    protected Button qvshiwan; //去试玩
    protected TextView qvshiwanTips; //去试玩提示

    public TextView subTitleV;//子标题
    public TextView subSubTitleV; //子子标题



    protected boolean useForAuthorized(){
        return false;
    }

    public Alert_Sub1_CustomBP(Context context, ItemClickListener listener) {
        super(context, listener);

    }


    @Override
    protected void afterLayoutAlertContent(int alertWidth, int alertHeight){
        super.afterLayoutAlertContent(alertWidth, alertHeight);

        Activity mContext = getContext();
        // Inflating with a non-null parent attaches the views to subContentV and returns
        // subContentV, so the lookups below search the slot.
        View subcontent = mContext.getLayoutInflater().inflate(R.layout.certification_alert_sub1, subContentV);

        qvshiwan = subcontent.findViewById(R.id.qvshiwan);
        qvYanZheng = subcontent.findViewById(R.id.qvrenzheng);
        qvshiwanTips = subcontent.findViewById(R.id.qvshiwantips);

        subTitleV = subcontent.findViewById(R.id.subtitle);
        subSubTitleV = subcontent.findViewById(R.id.subSubTitle);

        // Both subtitles are emptied, but only subTitleV is set to GONE; subSubTitleV keeps its
        // space.
        if(isBanhaoBag){
            subTitleV.setText("");
            subSubTitleV.setText("");
            subTitleV.setVisibility(View.GONE);
        }

        //去验证
        qvYanZheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 1 and 2 let the item listener tell the verify and try-it buttons apart.
                bindingClickWithView(v, 1);
            }
        });

        if (!useForAuthorized()){
            //试玩一下
            qvshiwan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindingClickWithView(v, 2);
                }
            });
        }else {
            // The hidden views still exist, so afterLayoutWithScaleFactor still resizes them.
            qvshiwan.setVisibility(View.GONE);
            qvshiwanTips.setVisibility(View.GONE);
        }

        if (isAllowBackPress()){
            closeBtn.setVisibility(View.VISIBLE);
            // The close button dismisses directly, without consulting the item listener.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    protected void afterLayoutWithScaleFactor(float scaleFactor) {
        super.afterLayoutWithScaleFactor(scaleFactor);

        //调整子标题大小
        subTitleV.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleV.getTextSize() * scaleFactor);

        subSubTitleV.setTextSize(TypedValue.COMPLEX_UNIT_PX, subSubTitleV.getTextSize() * scaleFactor);

        LinearLayout.LayoutParams lpTitle = (LinearLayout.LayoutParams) subTitleV.getLayoutParams();
        // Margins are truncated after scaling; for example, 20 px at 0.858 becomes 17.
        lpTitle.topMargin = (int) (lpTitle.topMargin * scaleFactor);

        LinearLayout.LayoutParams lpSubTitle = (LinearLayout.LayoutParams) subSubTitleV.getLayoutParams();
        lpSubTitle.topMargin = (int) (lpSubTitle.topMargin * scaleFactor);

        subTitleV.setLayoutParams(lpTitle);
        subSubTitleV.setLayoutParams(lpSubTitle);

        //调整对话框中按钮大小
        RelativeLayout.LayoutParams rpRen = (RelativeLayout.LayoutParams) qvYanZheng.getLayoutParams();
        // Example: a 600 × 150 px button at 0.858 becomes 514 × 128 after truncation.
        rpRen.width = (int) (rpRen.width * scaleFactor);
        rpRen.height = (int) (rpRen.height * scaleFactor);

        qvYanZheng.setLayoutParams(rpRen);

        qvYanZheng.setTextSize(TypedValue.COMPLEX_UNIT_PX, qvYanZheng.getTextSize() * scaleFactor);


        RelativeLayout.LayoutParams rpShiWan = (RelativeLayout.LayoutParams) qvshiwan.getLayoutParams();
        rpShiWan.width = (int) (rpShiWan.width * scaleFactor);
        rpShiWan.height = (int) (rpShiWan.height * scaleFactor);

        qvshiwan.setLayoutParams(rpShiWan);
        qvshiwan.setTextSize(TypedValue.COMPLEX_UNIT_PX, qvshiwan.getTextSize() * scaleFactor);


        RelativeLayout.LayoutParams rpTips = (RelativeLayout.LayoutParams) qvshiwanTips.getLayoutParams();
        // The tip's side and bottom margins shrink by the same factor, so it stays in proportion
        // to the resized alert.
        rpTips.leftMargin = (int) (rpTips.leftMargin * scaleFactor);
        rpTips.rightMargin = (int) (rpTips.rightMargin * scaleFactor);
        rpTips.bottomMargin = (int) (rpTips.bottomMargin * scaleFactor);

        qvshiwanTips.setLayoutParams(rpTips);
        qvshiwanTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, qvshiwanTips.getTextSize() * scaleFactor);
    }
}
