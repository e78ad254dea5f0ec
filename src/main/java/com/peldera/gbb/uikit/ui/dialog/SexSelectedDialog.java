/*
 * Bottom-anchored picker with two options and a close icon. Tapping an option sends its fixed code
 * to onSelectListener and dismisses the picker, while the close icon dismisses it without a
 * callback. The constructor builds the views first, then makes the window full width, wrap-content
 * high and bottom-aligned, with the input-method animation.
 */
package com.peldera.gbb.uikit.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldera.gbb.uikit.R;

public class SexSelectedDialog extends Dialog{
    private Context context;

    private RelativeLayout rlMale;
    private RelativeLayout rlFemale;
    private ImageView ivClose;
    private onSelectListener listener;
    private int type;
    private int selected;

    public SexSelectedDialog(Context context, onSelectListener onSelectListener) {
        super(context,R.style.common_dialog);
        this.context=context;
        this.listener=onSelectListener;
        // The listener is assigned before initViews, and the click handlers read it when a tap
        // happens.
        initViews();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);//设置窗口弹出动画
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sex_selected, null);
        rlMale = (RelativeLayout) view.findViewById(R.id.rl_male);
        rlFemale = (RelativeLayout) view.findViewById(R.id.rl_female);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        setContentView(view);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing this way never calls the listener.
                dismiss();
            }
        });
        rlMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view held in rlMale reports 1 and the one in rlFemale reports 2. No tap in
                // this picker produces 0.
                listener.onSelect(1);
                dismiss();
            }
        });
        rlFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelect(2);
                dismiss();
            }
        });
    }

    public interface onSelectListener {
        void onSelect(int sex);
    }

}
