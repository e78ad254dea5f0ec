/*
 * Blocking prompt that shows a version string and a description, with confirm and cancel actions.
 * Confirm calls OkListener and then closes the dialog, while cancel only closes it. The
 * constructor turns off closing by outside touch and by the back key, sizes the window from
 * ScreenUtil.getDialogWidth with a height that is five quarters of the width, and then wires one
 * shared click handler.
 */
package com.peldera.gbb.uikit.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.peldera.gbb.uikit.R;
import com.peldera.gbb.uikit.ui.refresh.fulltorefresh.utils.ScreenUtil;

public class UpdateDialog extends Dialog {
    private Context context;

    private TextView tvVersion;
    private TextView tvText;
    private TextView tvOk;
    private TextView tvCancel;
    private String version;

    private OkListener listener;

    private String text;

    public UpdateDialog(Context context, String version, String text, OkListener listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.text = text;
        this.version = version;
        this.listener = listener;
        setCanceledOnTouchOutside(false);
        // Returning true for the first back-key event consumes it. Repeated back events and every
        // other key return false and go to default handling.
        setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else
                    return false;
            }
        });
        // With cancelable also set to false, only the two buttons close the dialog.
        setCancelable(false);
        findViews();
        setListeners();
    }

    private void findViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
        tvVersion = (TextView) view.findViewById(R.id.tv_dialog_version);
        tvText = (TextView) view.findViewById(R.id.tv_dialog_dep);
        tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
        tvVersion.setText(version);
        tvText.setText(text);
        // 获取窗体
        Window win = this.getWindow();
        // 窗体对其属性进行修改
        WindowManager.LayoutParams lp = win.getAttributes();
        // 宽度设为对话框宽度
        lp.width = ScreenUtil.getDialogWidth();
        // 高度为宽度的5/4
        lp.height = ScreenUtil.getDialogWidth() * 5 / 4;
        // 设置属性
        win.setAttributes(lp);
        // The height set above uses integer division, so a dialog width of 801 gives 801 * 5 / 4 =
        // 4005 / 4 = 1001, truncated from 1001.25.
        setContentView(view);
    }

    private void setListeners() {
        ClickListener l = new ClickListener();
        tvOk.setOnClickListener(l);
        tvCancel.setOnClickListener(l);
    }

    protected void clickOk(View v) {
    	// The listener runs before dismiss and must be non-null.
    	listener.ok();
        dismiss();
    }

    protected void clickCancel(View v) {
        dismiss();
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatch is by view identity, so only tvOk and tvCancel trigger actions.
            if (v == tvOk) {
                clickOk(v);
            } else if (v == tvCancel) {
                clickCancel(v);
            }
        }

    }

    public interface OkListener {

        void ok();

    }

}
