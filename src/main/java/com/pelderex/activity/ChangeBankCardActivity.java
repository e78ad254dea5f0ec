/*
 * Lets the user replace the bank card on file. On submit, the four text fields (card number, name,
 * ID number, opening bank) are read, checked for blanks in a fixed order, and sent with the stored
 * user id in one request. The server's status code picks the message to show. On status 1 the new
 * bank name and card are saved to preferences, a shared flag on MineFragmentNew is raised, and the
 * screen closes with result 200.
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
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.ReturnStatusBean;
import com.pelderex.fragment.MineFragmentNew;

import java.lang.reflect.Type;

public class ChangeBankCardActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private EditText etBankCardCode;

    private EditText etName;
    private EditText etIdentity;
    private EditText etBankName;
    private Button btnSubmit;

    /**
     * Kept as fields rather than locals because the response callback saves bankName and bankcard
     * after the request returns, using the values from the latest submit.
     */
    private String bankcard;
    private String name;
    private String identity;
    private String bankName;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_bankcard;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("更换银行卡");
        tvTitle.getPaint().setFakeBoldText(true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        etBankCardCode = (EditText) findViewById(R.id.et_bankcard_code);

        etName = (EditText) findViewById(R.id.et_bankcard_name);
        etIdentity = (EditText) findViewById(R.id.et_bankcard_identity);
        etBankName = (EditText) findViewById(R.id.et_bankcard_create);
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
                submit();
                break;
        }
    }

    private void submit() {
        bankcard = etBankCardCode.getText().toString().trim();

        name = etName.getText().toString().trim();
        identity = etIdentity.getText().toString().trim();
        bankName = etBankName.getText().toString().trim();
        // Only the first empty field is reported, in the order card, name, ID, bank. Nothing is
        // sent until all four hold text after trimming, so whitespace-only input counts as empty.
        if (StringUtil.isEmpty(bankcard)) {
            ToastUtil.showToast(activity, "银行卡号不能为空");
        } else if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(activity, "姓名不能为空");
        } else if (StringUtil.isEmpty(identity)) {
            ToastUtil.showToast(activity, "身份证号不能为空");
        } else if (StringUtil.isEmpty(bankName)) {
            ToastUtil.showToast(activity, "开户行不能为空");
        } else {
            ActionHelp.zmouChangeBankcard(
                    activity,
                    ZmouPreferences.getUID(),
                    bankcard,
                    name,
                    identity,
                    bankName,
                    new ObjectCallback<ReturnStatusBean>() {

                        @Override
                        public void onError(int errorCode) {

                        }

                        @Override
                        public void onSuccess(ReturnStatusBean response) {
                            // Status 1 means success, and -1 to -4 each name the field the server
                            // rejected, in the same order as the local checks. Any other status
                            // shows nothing and keeps the screen open.
                            switch (response.getData().getStatus()) {
                                case 1:
                                    // Static flag set to 1 so that code reading
                                    // MineFragmentNew.isChange can see that a card change
                                    // happened.
                                    MineFragmentNew.isChange = 1;
                                    ToastUtil.showToast(activity, "更换成功!");
                                    ZmouPreferences.saveBankName(bankName);
                                    ZmouPreferences.saveBankCard(bankcard);
                                    // Result code 200, with an Intent aimed at MyBankcardActivity,
                                    // is handed back to whichever screen started this one for a
                                    // result; the Intent carries no extras.
                                    Intent data = new Intent(activity,MyBankcardActivity.class);
                                    setResult(200,data);
                                    finish();
                                    break;
                                case -1:
                                    ToastUtil.showToast(activity, "银行卡号格式不正确");
                                    break;
                                case -2:
                                    ToastUtil.showToast(activity, "请输入中文姓名");
                                    break;
                                case -3:
                                    ToastUtil.showToast(activity, "请输入正确的身份证信息");
                                    break;
                                case -4:
                                    ToastUtil.showToast(activity, "请输入银行卡开户行");
                                    break;
                            }
                        }

                        // Tells the callback which type to parse the response into; the anonymous
                        // TypeToken subclass keeps the generic type available at runtime.
                        @Override
                        public Type getType() {
                            return new TypeToken<ReturnStatusBean>() {
                            }.getType();
                        }
                    });
        }
    }
}
