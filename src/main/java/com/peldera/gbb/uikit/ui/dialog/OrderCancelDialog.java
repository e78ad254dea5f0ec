/*
 * Confirmation prompt built on CommonDialog. It replaces the base message and OK label and tells
 * the listener when OK is tapped.
 */
package com.peldera.gbb.uikit.ui.dialog;

import android.content.Context;
import android.view.View;

public class OrderCancelDialog extends CommonDialog {

    private OkListener listener;

    public OrderCancelDialog(Context context, OkListener listener) {
        super(context);
        this.listener=listener;
        tvText.setText("确定删除订单?");
        tvOk.setText("确定");
    }

    @Override
    protected void clickOk(View v) {
        // The base hook dismisses first, so ok() runs after the dialog has closed.
        super.clickOk(v);
        listener.ok();
    }

    public interface OkListener {

        void ok();

    }

}
