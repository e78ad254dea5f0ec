/*
 * Edits the user's real name. initData takes the current name from the Intent, initView pre-fills
 * the field, and the completion button validates the trimmed input and sends it to the server. On
 * a status of 1 the new name is returned with RESULT_OK to PersonalInfoActivity, which reads it
 * under request code 1111, and the screen closes.
 */
package com.pelderex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

public class PersonalInfoNameActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvEdit;
    private ImageView ivBack;

    private EditText etName;
    /**
     * Original name from the caller; the input is compared with it to detect no change.
     */
    private String name;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_personalinfo_name;
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
    }

    @Override
    public void initView() {
        super.initView();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("个人信息");
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setText("完成");
        tvEdit.setOnClickListener(this);
        tvEdit.setVisibility(View.VISIBLE);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);


        etName = (EditText) findViewById(R.id.et_name);

        // A null or empty name leaves the field empty.
        if (!StringUtil.isEmpty(name)) {
            etName.setText(name);
        }
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_edit://完成
                submitChangeName();
                break;
        }
    }

    private void submitChangeName() {
        final String currentName = etName.getText().toString().trim();
        // The no-change test runs first, so when the original name is empty and the input is blank
        // after trimming, the user sees 姓名没有更改 rather than 姓名不能为空.
        if (currentName.equals(name)) {
            ToastUtil.showToast(activity, "姓名没有更改");
        } else if (StringUtil.isEmpty(currentName)) {
            ToastUtil.showToast(activity, "姓名不能为空");
        } else {
            // Sex is sent as an empty string, with the trimmed name in the name slot.
            ActionHelp.zmouEditPersonalInfo(activity, ZmouPreferences.getUID(), "", currentName, new ObjectCallback<ReturnStatusBean>() {
                // On error nothing happens and the screen stays open for another try.
                @Override
                public void onError(int code) {
                }

                @Override
                public void onSuccess(ReturnStatusBean response) {
                    if (response.getData().getStatus() == 1) {
                        MineFragmentNew.isChange = 1;
                        // The result Intent's target class plays no part in delivery; the caller
                        // only copies its "name" extra into its field and label.
                        Intent intent = new Intent(activity, PersonalInfoActivity.class);
                        intent.putExtra("name", currentName);
                        setResult(Activity.RESULT_OK, intent);
                        ToastUtil.showToast(activity, "修改成功");
                        // setResult comes before finish so the result is delivered with RESULT_OK.
                        finish();
                    } else {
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
}
