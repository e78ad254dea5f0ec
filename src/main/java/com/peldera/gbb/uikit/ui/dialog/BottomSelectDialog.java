/*
 * Bottom sheet that offers two choices plus cancel. Each choice reports its fixed index to
 * onSelectListener and closes the sheet, while cancel only closes it. The constructor builds the
 * content, then stretches the window to full width, pins it to the bottom edge and applies the
 * input-method slide animation.
 */
package com.peldera.gbb.uikit.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldera.gbb.uikit.R;

public class BottomSelectDialog extends Dialog {


    private TextView tvSelect1;
    private TextView tvSelect2;
    private TextView tvCancle;
    private Context context;
    private onSelectListener listener;


    public BottomSelectDialog(Context context, onSelectListener  onSelectListener) {
        super(context,R.style.common_dialog);
        setCanceledOnTouchOutside(true);
        this.context=context;
        // The listener is stored before findViews, and the click handlers read this field when a
        // tap happens.
        this.listener = onSelectListener;
        findViews();
        // Full width with wrap-content height makes the sheet span the screen horizontally and
        // take only the height its content needs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);//设置窗口弹出动画
    }

    private void findViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null);

        tvSelect1 = (TextView) view.findViewById(R.id.tv_select_one);
        tvSelect2 = (TextView) view.findViewById(R.id.tv_select_two);
        tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        setContentView(view);
        tvSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first option reports 0 and the second reports 1, and the listener is called
                // before dismiss.
                listener.onSelect(0);
                dismiss();
            }
        });
        tvSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(1);
                dismiss();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet without calling the listener.
                dismiss();
            }
        });
    }

    public interface onSelectListener {
        void onSelect(int position);
    }
}
