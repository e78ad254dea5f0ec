/*
 * Refund confirmation built on CommonDialog. The constructor replaces the message and OK label,
 * and an OK tap is forwarded to the listener.
 */
package com.peldera.gbb.uikit.ui.dialog;

import android.content.Context;
import android.view.View;

public class RefundDiaolg extends CommonDialog {
    private OkListener listener;
    public RefundDiaolg(Context context,OkListener listener) {
        super(context);
        this.listener=listener;
        tvText.setText("工作人员需要1～3个工作日审核");
        tvOk.setText("申请退款");
    }

    @Override
    protected void clickOk(View v) {
        // Dismissal happens before ok() is called, and the listener must be non-null.
        super.clickOk(v);
        listener.ok();
    }

    public interface OkListener {

        void ok();

    }
}
