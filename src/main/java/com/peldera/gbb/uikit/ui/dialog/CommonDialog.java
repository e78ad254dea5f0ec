/*
 * Abstract base for simple confirm dialogs. Each constructor stores an optional message and OK
 * label, inflates the shared layout and routes OK and cancel taps through one listener to the
 * overridable clickOk and clickCancel hooks, which both dismiss by default. Subclasses change the
 * text after super returns and extend the hooks.
 */
package com.peldera.gbb.uikit.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.classic.core.utils.StringUtil;
import com.peldera.gbb.uikit.R;

public abstract class CommonDialog extends Dialog {

    private Context context;


    protected TextView tvText;
    protected TextView tvOk;
    protected TextView vTitle;
    protected View vDivider;
    protected View vCancel;
    private String text;
    private String ok;

    /**
     * With this constructor, text and ok stay null, so the layout's own strings remain until a
     * subclass sets them.
     */
    public CommonDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
        setCanceledOnTouchOutside(true);
        findViews();
        setListeners();
    }

    public CommonDialog(Context context, String text) {
        super(context, R.style.common_dialog);
        this.context = context;
        // The fields are set before findViews because findViews reads them while filling in the
        // views.
        this.text = text;
        setCanceledOnTouchOutside(true);
        findViews();
        setListeners();
    }

    public CommonDialog(Context context, String text, String ok) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.text = text;
        this.ok = ok;
        setCanceledOnTouchOutside(true);
        findViews();
        setListeners();
    }

    private void findViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
        tvText = (TextView) view.findViewById(R.id.common_dialog_text);
        tvOk = (TextView) view.findViewById(R.id.common_dialog_ok);
        vDivider = view.findViewById(R.id.common_dialog_divider);
        vCancel = view.findViewById(R.id.common_dialog_cancel);
        vTitle = (TextView) view.findViewById(R.id.common_dialog_title);
        // Layout text is replaced only when StringUtil.isEmpty reports the value as non-empty;
        // otherwise the inflated default stays.
        if (!StringUtil.isEmpty(text)) {
            tvText.setText(text);
        }
        if (!StringUtil.isEmpty(ok)) {
            tvOk.setText(ok);
        }
        setContentView(view);
    }

    private void setListeners() {
        ClickListener l = new ClickListener();
        tvOk.setOnClickListener(l);
        vCancel.setOnClickListener(l);
    }

    /**
     * Overrides that call super here close the dialog before they run their own action.
     */
    protected void clickOk(View v) {
        dismiss();
    }

    protected void clickCancel(View v) {
        dismiss();
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An identity comparison against the stored views picks the hook, and other views are
            // ignored.
            if (v == tvOk) {
                clickOk(v);
            } else if (v == vCancel) {
                clickCancel(v);
            }
        }

    }

}
