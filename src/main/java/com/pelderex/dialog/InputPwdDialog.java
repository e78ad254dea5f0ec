/*
 * Asks for a password in a dialog with a custom input widget, an OK button, a cancel button and a
 * link to the password settings screen. The password is stored only when the widget reports that
 * input is complete. OK with no stored password shows a toast; otherwise it passes the password to
 * EditListener.ok and disables both buttons. The dialog does not dismiss itself after OK, so the
 * caller closes it, while cancel dismisses it directly.
 */
package com.pelderex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.core.utils.ScreenUtil;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.peldera.gbb.uikit.ui.widget.PassWordInputView2;
import com.pelderex.R;
import com.pelderex.activity.SettingPasswordActivity;

public class InputPwdDialog extends Dialog {
    private Context context;
    protected TextView tvOk;
    protected TextView vCancel;
    private TextView tvResetPwd;
    private PassWordInputView2 pwiView;
    /**
     * Stays null until the widget's completion callback first fires, and only that callback
     * changes it.
     */
    private String pwd;
    private EditListener listener;

    public InputPwdDialog(Context context, EditListener listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.listener = listener;
        setCanceledOnTouchOutside(true);
        findViews();
        setListeners();
    }

    private void findViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_pwd, null);
        tvOk = (TextView) view.findViewById(R.id.common_dialog_ok);
        tvOk.setClickable(true);
        vCancel = (TextView) view.findViewById(R.id.common_dialog_cancel);
        vCancel.setClickable(true);
        tvResetPwd = (TextView) view.findViewById(R.id.tv_reset_pwd);

        tvResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingPasswordActivity.class);
                context.startActivity(intent);
            }
        });
        pwiView = (PassWordInputView2) view.findViewById(R.id.pwd_input);
        pwiView.setInputCompleteListener(new PassWordInputView2.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // The password is captured only on completion; a partial entry leaves pwd at its
                // previous value.
                pwd = pwiView.getStrPassword();
            }
        });

        // Called before screenWidth is read below, which sets the input width to the screen width
        // minus 200.
        ScreenUtil.GetInfo(context);
        // Sizes and margins are in raw pixels: a height of 130, side margins of 30 and a top
        // margin of 50.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.screenWidth - 200, 130);
        layoutParams.leftMargin = 30;
        layoutParams.rightMargin = 30;
        layoutParams.topMargin = 50;
        pwiView.setLayoutParams(layoutParams);
        setContentView(view);
    }

    private void setListeners() {
        ClickListener l = new ClickListener();
        tvOk.setOnClickListener(l);
        vCancel.setOnClickListener(l);

    }

    private class ClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Buttons are matched by reference, so one listener instance serves both.
            if (v == tvOk) {
                clickOk(v);
            } else if (v == vCancel) {
                clickCancel(v);
            }
        }
    }

    protected void clickOk(View v) {
        // Covers both a password that was never completed and an empty one.
        if (StringUtil.isEmpty(pwd)) {
            ToastUtil.showToast(context, "请输入密码");
        } else {
            listener.ok(pwd);
            // Both buttons are disabled after OK so repeated taps cannot call the listener twice;
            // they are never re-enabled here.
            vCancel.setClickable(false);
            tvOk.setClickable(false);
        }
    }

    protected void clickCancel(View v) {
        dismiss();
    }

    /**
     * Implemented by the caller to receive the entered password.
     */
    public interface EditListener {
        void ok(String pwd);
    }
}
