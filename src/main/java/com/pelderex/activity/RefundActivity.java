/*
 * Collects a return reason for the item named by the "id" intent extra and submits it after the
 * user confirms in a RefundDiaolg. The submit button only opens the dialog, and the dialog's ok
 * callback runs submit. A non-empty reason is sent with the id. Status 1 opens
 * SubmitSuccessActivity with status 1 and any other status with status 0, both with type 2, and
 * this screen then finishes.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.peldera.gbb.uikit.ui.dialog.RefundDiaolg;
import com.pelderex.R;
import com.pelderex.bean.ReturnStatusBean;

import java.lang.reflect.Type;

/**
 * 申请退货
 */
public class RefundActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private EditText etRefund;
    private Button btnSubmit;

    private RefundDiaolg refundDiaolg;

    /**
     * Identifies the return target; read from the "id" extra in initData and sent unchanged, or
     * null when the extra is absent.
     */
    private String id;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_refund;
    }

    @Override
    public void initData() {
        super.initData();
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("申请退货");
        tvTitle.getPaint().setFakeBoldText(true);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        etRefund = (EditText) findViewById(R.id.et_refund);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // A new dialog is built on each tap; the reason is read when ok fires, not when
                // the dialog opens.
                refundDiaolg = new RefundDiaolg(activity,new RefundListener());
                refundDiaolg.show();
                break;
        }
    }

    class RefundListener implements
            RefundDiaolg.OkListener {

        @Override
        public void ok() {
            submit();
        }
    }

    private void submit() {

        String reason = etRefund.getText().toString().trim();

        // A reason that is empty after trimming shows a toast and sends no request; this check
        // runs only after the user has confirmed.
        if (StringUtil.isEmpty(reason)) {
            ToastUtil.showToast(activity, "请输入退货原因");
        } else {
            ActionHelp.zmouRefund(activity, id, reason, new ObjectCallback<ReturnStatusBean>() {
                @Override
                public Type getType() {
                    return new TypeToken<ReturnStatusBean>() {
                    }.getType();
                }

                @Override
                public void onSuccess(ReturnStatusBean response) {

                    if (response.getData().getStatus() == 1) {
                        Intent intent = new Intent(activity, SubmitSuccessActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("status", 1);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(activity, SubmitSuccessActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("status", 0);
                        startActivity(intent);
                        finish();
                    }
                }

                // Errors are ignored: no toast appears, the screen stays open and the user can
                // confirm again.
                @Override
                public void onError(int code) {

                }
            });
        }

    }
}
