/*
 * A real-name panel. It inflates the name and ID-number form into the base alert's sub-content
 * area and reports every edit of either field with both current values. Certify clicks go to
 * bindingClickWithView with code 1 and trial clicks with code 2. When isBeforeShiWan returns
 * false, the trial button is hidden and the after-trial tip shows instead.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlatra.common.dbtcertification.R;

/**实名认证面板
 * 输入姓名和身份证号，去认证或试玩
 */

public class Alert_Sub2_CustomBP extends Alert_CustomBP {

    protected EditText nameEdit; //姓名
    protected EditText idCardEdit; //身份证号
    protected Button qvrenzheng; //去认证
    protected Button qvshiwan; //去试玩
    protected TextView afterShiWantips; //试玩结束后的提示

    /**
     * May be null; edits are then not reported.
     */
    private EditTextChangeListener editTextChangeListener;

    public interface EditTextChangeListener {
        void editTextChanged(String name, String idCard);
    }

    /**
     * Always true here. The value is read once, when the content is laid out, so changing it later
     * has no effect on a built panel.
     */
    protected boolean isBeforeShiWan(){
        return true;
    }

    @Override
    protected boolean isAdaptToKeyboard() {
        return true;
    }

    public Alert_Sub2_CustomBP(Context context, CustomBPWindow.ItemClickListener listener, EditTextChangeListener editTextChangeListener) {
        super(context, listener);
        this.editTextChangeListener = editTextChangeListener;
    }

    @Override
    protected void afterLayoutAlertContent(int alertWidth, int alertHeight) {
        super.afterLayoutAlertContent(alertWidth, alertHeight);

        // getContext returns null for a non-Activity context, so this panel must be built with an
        // Activity.
        Activity mContext = getContext();
        // Passing subContentV as the root attaches the form to it and returns that root, so the
        // lookups below search inside it.
        View subcontent = mContext.getLayoutInflater().inflate(R.layout.certification_alert_sub2, subContentV);

        nameEdit = subcontent.findViewById(R.id.nameEdit);
        idCardEdit = subcontent.findViewById(R.id.idCardEdit);
        qvrenzheng = subcontent.findViewById(R.id.qvrenzheng);
        qvshiwan = subcontent.findViewById(R.id.qvshiwan);
        afterShiWantips = subcontent.findViewById(R.id.afterShiWantips);

        // One watcher serves both fields and always sends both current texts, so the listener
        // never needs to know which field changed.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editTextChangeListener != null) {
                    editTextChangeListener.editTextChanged(nameEdit.getText().toString(), idCardEdit.getText().toString());
                }
            }
        };
        nameEdit.addTextChangedListener(watcher);
        idCardEdit.addTextChangedListener(watcher);

        //去认证
        qvrenzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Certify clicks carry code 1; trial clicks carry code 2.
                bindingClickWithView(v, 1);
            }
        });

        // In the else branch the trial button gets no listener and is hidden, not left visible and
        // inert.
        if (isBeforeShiWan()) {
            //试玩一下
            qvshiwan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindingClickWithView(v, 2);
                }
            });
            afterShiWantips.setVisibility(View.GONE);
        } else {
            qvshiwan.setVisibility(View.GONE);
            afterShiWantips.setVisibility(View.VISIBLE);
        }
    }
}
