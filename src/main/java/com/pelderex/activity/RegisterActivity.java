/*
 * One screen serves both registration and password reset, chosen by the "fromType" intent extra.
 * Requesting a verification code validates the phone, and on server status 1 starts a 120-second
 * countdown that keeps the code button unclickable. Submit validates all fields in a fixed order,
 * then calls the register or reset request for the current mode and maps its status to a toast. A
 * successful status finishes the screen.
 */
package com.pelderex.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.R;
import com.pelderex.bean.ReturnStatusBean;

import java.lang.reflect.Type;

/**
 * 注册
 * 重置密码
 */
public class RegisterActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPwd;
    private EditText etpwsConfirm;
    private EditText etRecommendPhone;
    private Button btnGetCode;
    private Button btnRegister;
    private LinearLayout llRecommend;

    /**
     * "fromRegister" selects register mode and any other value selects password reset; it is read
     * in initData before initView uses it.
     */
    private String fromType;
    /**
     * Overwritten from the inputs on each submit; getVerifyCode also overwrites phone.
     */
    private String phone;
    private String verifyCode;
    private String pwd;
    private String confirmPwd;
    private String recommendPhone;

    private GetCodeTimeCount time;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {
        super.initData();
        fromType = getIntent().getStringExtra("fromType");
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.getPaint().setFakeBoldText(true);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_verify_code);
        etPwd = (EditText) findViewById(R.id.et_new_pwd);
        etpwsConfirm = (EditText) findViewById(R.id.et_confirm);
        etRecommendPhone = (EditText) findViewById(R.id.et_recommend_phone);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnGetCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

        llRecommend = (LinearLayout) findViewById(R.id.ll_recommended);

        // Register mode shows the referrer row and the register labels; reset mode hides the row
        // and relabels the button.
        if (fromType.equals("fromRegister")) {
            llRecommend.setVisibility(View.VISIBLE);
            tvTitle.setText("注册");
            btnRegister.setText("注册");
        } else {
            llRecommend.setVisibility(View.GONE);
            tvTitle.setText("重置密码");
            btnRegister.setText("提交");
        }

        // 120000 ms total with a tick every 1000 ms; the same timer is started by each successful
        // code request.
        time = new GetCodeTimeCount(120000, 1000);
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_code:
                getVerifyCode();
                break;
            case R.id.btn_register:
                submit();
                break;
        }
    }

    private void submit() {
        phone = etPhone.getText().toString().trim();
        verifyCode = etCode.getText().toString().trim();
        pwd = etPwd.getText().toString().trim();
        confirmPwd = etpwsConfirm.getText().toString().trim();
        recommendPhone = etRecommendPhone.getText().toString().trim();

        // Checks run in order and stop at the first failure with its toast, so only one message
        // appears per tap.
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.showToast(activity, "请输入手机号码");
        } else if (!StringUtil.isMobile(phone)) {
            ToastUtil.showToast(activity, "输入手机号码有误");
        } else if (StringUtil.isEmpty(verifyCode)) {
            ToastUtil.showToast(activity, "请输入验证码");
        } else if (StringUtil.isEmpty(pwd)) {
            ToastUtil.showToast(activity, "请输入密码");
        } else if (StringUtil.isEmpty(confirmPwd)) {
            ToastUtil.showToast(activity, "请输入确认密码");
        } else if (!pwd.equals(confirmPwd)) {
            ToastUtil.showToast(activity, "两次密码输入不一致");
        } else if (!StringUtil.isEmpty(recommendPhone) && !StringUtil.isMobile(recommendPhone)) {
            ToastUtil.showToast(activity, "输入推荐人手机号码有误");
        } else {
            // Only registration sends the referrer phone; reset sends phone, code and new
            // password.
            if (fromType.equals("fromRegister")) {
                ActionHelp.zmouRegister(activity, phone, pwd, recommendPhone, verifyCode, new ObjectCallback<ReturnStatusBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<ReturnStatusBean>() {
                        }.getType();
                    }

                    @Override
                    public void onSuccess(ReturnStatusBean response) {
                        // Each known status gets its own toast, and only 1 finishes the screen;
                        // statuses not listed show nothing and leave the screen open.
                        switch (response.getData().getStatus()) {
                            case 1:// 成功
                                ToastUtil.showToast(activity, "注册成功");
                                finish();
                                break;
                            case -1:
                                ToastUtil.showToast(activity, "请输入用户名");
                                break;
                            case -2:
                                ToastUtil.showToast(activity, "请输入密码");
                                break;
                            case -3:
                                ToastUtil.showToast(activity, "验证码不正确");
                                break;
                            case -4:
                                ToastUtil.showToast(activity, "推荐人不存在");
                                break;
                            case -5:
                                ToastUtil.showToast(activity, "用户已存在");
                                break;
                            case -6:
                                ToastUtil.showToast(activity, "前台用户注册失败");
                                break;
                            case -99:
                                ToastUtil.showToast(activity, "未知错误请联系客服");
                                break;
                        }
                    }

                    // Errors are ignored: no toast, and the form stays as it was.
                    @Override
                    public void onError(int code) {

                    }
                });
            } else {
                ActionHelp.zmouForgetPassword(activity, phone, verifyCode, pwd, new ObjectCallback<ReturnStatusBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<ReturnStatusBean>() {
                        }.getType();
                    }

                    @Override
                    public void onSuccess(ReturnStatusBean response) {

                        // Every status other than 1 is reported as a wrong verification code.
                        if (response.getData().getStatus() == 1) {
                            ToastUtil.showToast(activity, "修改成功");
                            finish();
                        } else {
                            ToastUtil.showToast(activity, "验证码错误");
                        }
                    }

                    @Override
                    public void onError(int code) {

                    }
                });
            }
        }
    }

    /**
     * Needs only the phone number, validated by the same two checks as submit.
     */
    private void getVerifyCode() {
        phone = etPhone.getText().toString().trim();
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.showToast(activity, "请输入手机号码");
        } else if (!StringUtil.isMobile(phone)) {
            ToastUtil.showToast(activity, "输入手机号码有误");
        } else {
            ActionHelp.zmouVerifyCode(activity, phone, new ObjectCallback<ReturnStatusBean>() {
                @Override
                public Type getType() {
                    return new TypeToken<ReturnStatusBean>() {
                    }.getType();
                }

                @Override
                public void onSuccess(ReturnStatusBean response) {
                    if (response.getData().getStatus() == 1) {
                        ToastUtil.showToast(activity, "验证码已发送");

                        // The countdown starts only after the server returns status 1; a failed
                        // request leaves the button usable.
                        time.start();
                    } else {
                        ToastUtil.showToast(activity, "验证码获取失败");
                    }
                }

                @Override
                public void onError(int code) {
                }
            });
        }
    }

    class GetCodeTimeCount extends CountDownTimer {

        public GetCodeTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the button and shows whole seconds left by integer division, e.g. 45500 ms
            // shows "45s".
            btnGetCode.setClickable(false);
            btnGetCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the label and clickability so a new code can be requested.
            btnGetCode.setText("获取验证码");
            btnGetCode.setClickable(true);
        }
    }
}
