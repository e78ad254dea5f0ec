/*
 * Sets a new six-digit payment password confirmed by an SMS verification code. getVerifyCode sends
 * a code to the stored account number and, only when the server reports status 1, starts a
 * 120-second countdown that keeps the button disabled. submit then checks the typed code and
 * password locally before sending them with the stored user id. A status other than 1 shows the
 * server's message on submit or a fixed failure toast on a code request. The screen closes only
 * after a successful change.
 */
package com.pelderex.activity;

import android.os.CountDownTimer;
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
import com.peldera.gbb.uikit.ui.widget.PassWordInputView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.ReturnStatusBean;

import java.lang.reflect.Type;

/**
 * 新支付密码设置页
 */
public class SettingPasswordActivity extends BaseActivity {
	private TextView tvTitle;// 头部标题
	private ImageView ivBack;// 返回
	private EditText etVerifyCode; // 验证码
	private Button btnGetCode; // 获取验证码
	private Button btnSubmit; // 提交按钮
	private String phone;
	private String verifyCode;
	private String newPwd; // 新密码
	private PassWordInputView passWordInputView; // 新密码输入
	/**
	 * One timer instance serves every request. start() is called only after a successful send, and
	 * onFinish restores the button.
	 */
	private GetCodeTimeCount time; // 获取验证码倒计时

	@Override
	public int getLayoutResId() {
		return R.layout.activity_settingpwd;
	}

	@Override
	public void initView() {
		super.initView();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("新支付密码");
		tvTitle.getPaint().setFakeBoldText(true);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		// 键盘初始化
		passWordInputView = (PassWordInputView) findViewById(R.id.pwd_input);

		// 验证码计时
		time = new GetCodeTimeCount(120000, 1000);
	}

	@Override
	public void viewClick(View v) {
		super.viewClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_submit: // 提交
			submit();
			break;
		case R.id.btn_get_code: // 获取验证码
			getVerifyCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交修改密码信息
	 */
	private void submit() {
		// Read on each submit, so the fields hold the values of the latest attempt.
		verifyCode = etVerifyCode.getText().toString().trim();
		newPwd = passWordInputView.getStrPassword();
		// Checks run in order and stop at the first failure: empty code, then empty password, then
		// length. For example, a 4-digit password gets the six-digit prompt.
		if (StringUtil.isEmpty(verifyCode)) {
			ToastUtil.showToast(activity, "验证码不能为空");
		} else if (StringUtil.isEmpty(newPwd)) {
			ToastUtil.showToast(activity, "新交易密码不能为空");
		} else if (newPwd.length() != 6) {
			ToastUtil.showToast(activity, "请输入六位密码");
		} else {
			// Sends the stored user id, the code and the new password. Only a status of 1 in the
			// response counts as success.
			ActionHelp.zmouSettingPwd(activity, ZmouPreferences.getUID(),
					verifyCode, newPwd,
					new ObjectCallback<ReturnStatusBean>() {

						@Override
						public void onError(int code) {

						}

						@Override
						public void onSuccess(ReturnStatusBean response) {
							if (response.getData().getStatus() == 1) {
								ToastUtil.showToast(activity, "修改成功");
								finish();
							}else {
								ToastUtil.showToast(activity, response.getData().getMessage());
							}

						}

						@Override
						public Type getType() {
							return new TypeToken<ReturnStatusBean>() {
							}.getType();
						}
					});
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// The number comes from the stored account rather than an input field, and is then checked
		// for emptiness and mobile format.
		phone = ZmouPreferences.getUserAccount();
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.showToast(activity, "请输入手机号码");
		} else if (!StringUtil.isMobile(phone)) {
			ToastUtil.showToast(activity, "输入手机号码有误");
		} else {
			ActionHelp.zmouVerifyCode(activity, phone,
					new ObjectCallback<ReturnStatusBean>() {

						@Override
						public void onError(int code) {

						}

						@Override
						public void onSuccess(ReturnStatusBean response) {
							if (response.getData().getStatus() == 1) {
								ToastUtil.showToast(activity, "验证码已发送");
								// The countdown starts only once the server confirms the code was
								// sent, so a failed request leaves the button usable.
								time.start();
							}else {
								ToastUtil.showToast(activity, "验证码获取失败");
							}

						}

						@Override
						public Type getType() {
							return new TypeToken<ReturnStatusBean>() {
							}.getType();
						}
					});
		}
	}

	// 按钮倒计时
	class GetCodeTimeCount extends CountDownTimer {
		public GetCodeTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabled on every tick rather than at start. The button shows whole seconds left:
			// for example, 45300 ms remaining displays "45s".
			btnGetCode.setClickable(false);
			btnGetCode.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			btnGetCode.setText("获取验证码");
			btnGetCode.setClickable(true);
		}
	}

}
