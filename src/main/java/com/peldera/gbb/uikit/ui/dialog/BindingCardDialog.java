/*
 * Dialog that asks for a card number under a caller-supplied title and message. The constructor
 * stores them, inflates the layout and attaches one click handler. OK passes the entered number to
 * the EditListener only after it passes a length check; otherwise the dialog stays open.
 */
package com.peldera.gbb.uikit.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.classic.core.utils.ToastUtil;
import com.peldera.gbb.uikit.R;

public class BindingCardDialog extends Dialog {

    private Context context;

    protected TextView tvOk;
    protected View vCancel;
    protected TextView vTitle;
    protected TextView vText;
    private EditText etCard;

    private EditListener listener;

    private String text;
    private String title;

    public BindingCardDialog(Context context, String title, String text, EditListener listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.listener = listener;
        // Title and text must be stored before findViews, which copies them into the views while
        // the layout is being built.
        this.title = title;
        this.text = text;
        setCanceledOnTouchOutside(true);
        findViews();
        setListeners();
    }

    private void findViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.card_dialog, null);
        tvOk = (TextView) view.findViewById(R.id.common_dialog_ok);
        vCancel = view.findViewById(R.id.common_dialog_cancel);
        vTitle = (TextView) view.findViewById(R.id.common_dialog_title);
        vTitle.setText(title);
        vText = (TextView) view.findViewById(R.id.common_dialog_text);
        vText.setText(text);
        etCard = (EditText) view.findViewById(R.id.et_input_cardid);
        setContentView(view);
    }

    private void setListeners() {
        ClickListener l = new ClickListener();
        tvOk.setOnClickListener(l);
        vCancel.setOnClickListener(l);
    }

    protected void clickOk(View v) {
        // The layout takes ten digits at most, so only a shorter entry is refused here.
        // Shorter input shows a toast and keeps the dialog open.
        if (etCard.getText().toString().length() < 10) {
            // The check uses the character count, so entering "12345" shows this toast and leaves
            // the field as typed.
            ToastUtil.showToast(context, "请输入十位卡号!");
        } else {
            // The text is read again here, so the listener receives the same string that passed
            // the check, for example a ten-character entry.
            listener.ok(etCard.getText().toString());
            dismiss();
        }
    }

    protected void clickCancel(View v) {
        dismiss();
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatch is by view identity, so taps on any other view do nothing.
            if (v == tvOk) {
                clickOk(v);
            } else if (v == vCancel) {
                clickCancel(v);
            }
        }

    }

    public interface EditListener {

        void ok(String cardID);

    }

}
