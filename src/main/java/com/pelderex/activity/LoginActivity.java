/*
 * Shows a phone-number login form, prefills it from stored credentials when a stored login flag is
 * set, and submits it through ActionHelp.zmouUserLogin. initData loads the saved account and
 * password. initView binds the views and fills the fields. viewClick sends login taps to
 * clickLogin, which checks the network before checkLogin validates the input and sends the
 * request. On status 1 the callback stores the account, password, login flag, uid, user name and a
 * role code, returns result 200 and finishes. Statuses 2 to 4 and errors re-enable the form, which
 * setEnable locks while a request is pending.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.NetworkUtil;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.LoginBean;
import com.pelderex.fragment.MineFragmentNew;

import java.lang.reflect.Type;

public class LoginActivity extends BaseActivity {

    private AutoCompleteTextView etUserName;
    private EditText etPsd;//密码
    private TextView tvForgetPwd;//忘记密码
    private Button btnLogin;//登录按钮
    private ImageView ivIconAccount;
    private ImageView ivIconPassword;

    private View viewUserName;
    private View viewPassword;

    private TextView tvRegister;//注册按钮
    private ImageView ivBack;//返回
    private String account;//用户名
    private String password;//登录密码


    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        super.initData();
        account = ZmouPreferences.getUserAccount();
        password = ZmouPreferences.getUserPwd();
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);

        ivIconAccount = (ImageView) findViewById(R.id.iv_icon_account);
        ivIconPassword = (ImageView) findViewById(R.id.iv_icon_password);

        etPsd = (EditText) findViewById(R.id.et_login_password);
        etUserName = (AutoCompleteTextView) findViewById(R.id.et_login_user);

        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_password);
        tvForgetPwd.setOnClickListener(this);

        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        viewUserName = findViewById(R.id.view_below_username);
        viewPassword = findViewById(R.id.view_below_password);

        // Fields are prefilled only when the stored flag is non-empty and parses to 1 and a saved
        // account exists. Integer.parseInt throws NumberFormatException if the flag holds
        // non-numeric text.
        if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin()) && Integer.parseInt(ZmouPreferences.getIsLogin()) == 1 && !StringUtil.isEmpty(account)) {
            etUserName.setText(account);
            etPsd.setText(password);
        }
        //弹出键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard for the account field.
        imm.showSoftInput(etUserName,InputMethodManager.SHOW_FORCED);
        //为输入框设置焦点监听，以动态切换icon
        etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Swaps the account icon to its _s variant while the field has focus and back to
                // the plain one when focus leaves.
                if(hasFocus){
                    ivIconAccount.setImageResource(R.mipmap.icon_zhanghao_s);
                }else{
                    ivIconAccount.setImageResource(R.mipmap.icon_zhanghao);
                }
            }
        });

        // Does the same icon swap for the password field, using the mima icons.
        etPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    ivIconPassword.setImageResource(R.mipmap.icon_mima_s);
                }else{
                    ivIconPassword.setImageResource(R.mipmap.icon_mima);
                }
            }
        });

    }

    /**
     * 判断填写项是否为空
     */
    private void checkLogin() {

        // Trimmed input overwrites the values initData loaded, so the success callback saves
        // exactly what was sent and not the old stored values.
        account = etUserName.getText().toString().trim();
        password = etPsd.getText().toString().trim();

        // The account is checked first, so an empty account shows only the account toast even if
        // the password is also empty.
        if (StringUtil.isEmpty(account)) {
            ToastUtil.showToast(activity, "请输入账号");
        } else if (StringUtil.isEmpty(password)) {
            ToastUtil.showToast(activity, "请输入密码");
        } else {

            // Only accounts that StringUtil.isMobile accepts reach the server. Anything else gets
            // a toast and no request is made.
            if (StringUtil.isMobile(account)) {
                // Locks the form before the request. Statuses 2, 3 and 4 and onError unlock it
                // again, while status 1 finishes the activity instead.
                setEnable(false);
                ActionHelp.zmouUserLogin(activity, account, password, new ObjectCallback<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean response) {
                        // Per the inline comments, 1 means success, 2 an unknown user, 3 a wrong
                        // password and 4 a disabled user.
                        int status = response.getData().getStatus();
                        if (status == 1) {// 1:登录成功
                            ZmouPreferences.saveUserAccount(account);
                            ZmouPreferences.saveUserPwd(password);
                            ZmouPreferences.saveIsLogin("1");
                            ZmouPreferences.saveUID(response.getData().getMessage().getUid());
                            ZmouPreferences.saveUserName(response.getData().getMessage().getUsername());
                            // The role comes from substring tests on the group string. For example
                            // "2,3" contains both digits and saves role "1", "2" alone saves "2",
                            // "3" alone saves "3", and an empty value or one with neither digit
                            // saves "0". Because the test is contains, a group such as "12" also
                            // counts as containing "2".
                            if (StringUtil.isEmpty(response.getData().getMessage().getGroup())) {//身份为空，称为普通用户
                                ZmouPreferences.saveRole("0");
                            } else {
                                if (response.getData().getMessage().getGroup().contains("2") && response.getData().getMessage().getGroup().contains("3")) {//店主
                                    ZmouPreferences.saveRole("1");
                                } else if (response.getData().getMessage().getGroup().contains("2")) {//积分管理员
                                    ZmouPreferences.saveRole("2");
                                } else if (response.getData().getMessage().getGroup().contains("3")) {//店员
                                    ZmouPreferences.saveRole("3");
                                } else {
                                    ZmouPreferences.saveRole("0");//普通用户
                                }
                            }
                            // The user name goes back as the "username" extra with result code 200
                            // to the activity that started this one for a result.
                            Intent intent1= new Intent(activity, MineFragmentNew.class);
                            intent1.putExtra("username", response.getData().getMessage().getUsername());
                            setResult(200, intent1);
                            LoginActivity.this.finish();
                        } else if (status == 2) {//2:用户不存在
                            ToastUtil.showToast(activity, "会员名不存在");
                            setEnable(true);
                        } else if (status == 3) {// 3密码不正确
                            ToastUtil.showToast(activity, "密码错误");
                            setEnable(true);
                        } else if (status == 4) {// 4该用户被禁用
                            ToastUtil.showToast(activity, "用户被禁用");
                            setEnable(true);
                        }

                    }

                    @Override
                    public void onError(int error) {
                        setEnable(true);
                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<LoginBean>() {
                        }.getType();
                    }
                });

            } else {
                ToastUtil.showToast(this, "请输入正确的帐号");
                setEnable(true);
            }
        }
    }

    /**
     * 设置是否是可点击状态
     *
     * @param isClick
     */
    private void setEnable(boolean isClick) {
        // All five controls change together, and the button text shows progress text while locked.
        // Every unlock path must pass true so the label returns to the login text.
        etUserName.setEnabled(isClick);
        etPsd.setEnabled(isClick);
        tvForgetPwd.setEnabled(isClick);
        tvRegister.setEnabled(isClick);
        btnLogin.setEnabled(isClick);
        btnLogin.setText(isClick ? "登录" : "正在登录...");

    }

    /**
     * 点击登录
     */
    private void clickLogin() {
        // 判断网络连接
        if (NetworkUtil.isNetworkConnected(this)) {
            checkLogin();
        } else {
            ToastUtil.showToast(this, "网络未连接，请检查网络设置");
        }
    }


    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                LoginActivity.this.finish();
                break;
            // 登录
            case R.id.btn_login:
                clickLogin();
                break;
            // 注册
            case R.id.tv_register:
                Intent intentRegister = new Intent(activity, RegisterActivity.class);
                // Register and forgot-password both open RegisterActivity. Only the fromType extra
                // ("fromRegister" or "fromFrogetPwd") tells them apart, so these exact strings
                // must stay unchanged.
                intentRegister.putExtra("fromType", "fromRegister");
                startActivity(intentRegister);
                break;
            // 忘记密码
            case R.id.tv_forget_password:
                Intent intentForgetPwd = new Intent(activity, RegisterActivity.class);
                intentForgetPwd.putExtra("fromType", "fromFrogetPwd");
                startActivity(intentForgetPwd);
                break;
            default:
                break;
        }

    }
}
