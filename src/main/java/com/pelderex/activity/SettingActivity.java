/*
 * Settings screen that opens the password, app-about and about-us pages and performs logout. Each
 * clickable view registers this activity as its listener and is handled in viewClick by view id.
 * Logout blanks the stored user data, returns result code 200 and closes the screen.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.dialog.SelectCityDialog;
import com.pelderex.fragment.MineFragmentNew;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity {
	private TextView tvTitle; // 头部标题
	private ImageView ivBack; // 返回
	private LinearLayout llPassword;// 支付密码
	private LinearLayout llAppAbout; // app关于
	private LinearLayout llAboutUs; // 关于我们
	private Button btnLoginout; // 退出按钮

	@Override
	public int getLayoutResId() {
		return R.layout.activity_setting;
	}

	@Override
	public void initView() {
		super.initView();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("设置");
		tvTitle.getPaint().setFakeBoldText(true);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		llPassword = (LinearLayout) findViewById(R.id.ll_password);
		llPassword.setOnClickListener(this);
		llAppAbout = (LinearLayout) findViewById(R.id.ll_app_about);
		llAppAbout.setOnClickListener(this);
		llAboutUs = (LinearLayout) findViewById(R.id.ll_about_us);
		llAboutUs.setOnClickListener(this);
		btnLoginout = (Button) findViewById(R.id.btn_login_out);
		btnLoginout.setOnClickListener(this);
		// SelectCityDialog.initData runs on a separate thread so the rest of initView does not
		// wait for it; one thread is started per initView call.
		new Thread(){
			@Override
			public void run() {
				SelectCityDialog.initData(activity);
			}
		}.start();
	}

	@Override
	public void viewClick(View v) {
		super.viewClick(v);
		switch (v.getId()) {
		case R.id.iv_back: // 点击返回退出
			finish();
			break;
		case R.id.ll_password:
			Intent pwdIntent = new Intent(activity, SettingPasswordActivity.class);
			startActivity(pwdIntent);
			break;
		case R.id.ll_app_about:
			Intent appAboutIntent = new Intent(activity, AppAboutActivity.class);
			startActivity(appAboutIntent);
			break;
		case R.id.ll_about_us:
			Intent aboutUsIntent = new Intent(activity, AboutUsActivity.class);
			startActivity(aboutUsIntent);
			break;
		case R.id.btn_login_out: 
			// 退出登录,清空存储数据
			ZmouPreferences.saveUserAccount("");
			ZmouPreferences.saveUserPwd("");
			ZmouPreferences.saveIsLogin("0");
			ZmouPreferences.saveUID("");
			ZmouPreferences.saveUserName("");
			ZmouPreferences.saveRole("");
			ZmouPreferences.saveBankCard("");
			ZmouPreferences.saveBankName("");
			ZmouPreferences.saveAccount("");	
			ZmouPreferences.saveArea("");
			ZmouPreferences.saveScore("");
			Intent intent = new Intent(activity, MineFragmentNew.class);
			// Result code 200 reaches a caller that started this screen for a result; the intent
			// only carries that result.
			setResult(200, intent);
			finish();
			break;
			default:
				break;	
		}
	}
}
