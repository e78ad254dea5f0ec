/*
 * Edit form for one delivery address, used both to add a new address and to change one passed in
 * the "address" extra. initData reads that extra into addressInfo, the three area ids, addressId
 * and position, and initView fills the form from addressInfo when the extra exists. The area line
 * opens a city dialog, and its callback finish(Area, Area, Area) updates the shown text and the
 * ids. Save validates the fields in submit and posts an add or an update. On server success the
 * screen closes with result code 200.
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
import com.pelderex.bean.AddressInfo;
import com.pelderex.bean.ReturnStatusBean;
import com.pelderex.dialog.SelectCityDialog;
import com.pelderex.dialog.SelectCityListener;
import com.pelderex.greendao.entity.Area;

import java.lang.reflect.Type;

public class AddressEditActivity extends BaseActivity implements SelectCityListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etName;
    private EditText etPhone;
    private EditText etZipcode;
    private EditText etAddress;
    private TextView tvArea;
    private String phone;
    private String name;
    private String address;
    private String zipCode;
    private Button btnSave;
    private int fromType;
    /**
     * Starts as an empty object and is replaced in initData only when an "address" extra is
     * present; initView reads it to prefill the form.
     */
    private AddressInfo addressInfo = new AddressInfo();


    //城市的id
    private String mCurrentProviceId;
    /**
     * Set together with the province id, either from the passed address or by the dialog callback,
     * and posted unchanged by submit.
     */
    private String mCurrentCityId;
    private String mCurrentDistrictId;

    private String addressId;
    /**
     * Row index from the list screen, default 1 when the extra is absent; only whether it is 0
     * matters, in the save branch.
     */
    private int position;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_address_edit;
    }

    @Override
    public void initView() {
        super.initView();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.getPaint().setFakeBoldText(true);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etZipcode = (EditText) findViewById(R.id.et_zipcode);
        etAddress = (EditText) findViewById(R.id.et_address_detail);
        tvArea = (TextView) findViewById(R.id.tv_address_prefix);
        tvArea.setOnClickListener(this);

        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);

        if (getIntent().hasExtra("address")) {
            tvTitle.setText("编辑收货地址");
            etName.setText(addressInfo.getRealname());
            etPhone.setText(addressInfo.getCellphone());
            etZipcode.setText(addressInfo.getYoubian());
            etAddress.setText(addressInfo.getAddress());
            tvArea.setText(addressInfo.getProvinces() + addressInfo.getCitys() + addressInfo.getAreas());
        } else {
            tvTitle.setText("新增收货地址");
        }
    }

    @Override
    public void initData() {
        super.initData();

        // 1 返回地址列表，2 返回确认订单，其他返回中奖信息页
        fromType = getIntent().getIntExtra("type", 1);

        if (getIntent().hasExtra("address")) {
            addressInfo = (AddressInfo) getIntent().getSerializableExtra("address");
            mCurrentProviceId = addressInfo.getProvince();
            mCurrentCityId = addressInfo.getCity();
            mCurrentDistrictId = addressInfo.getArea();
            addressId = addressInfo.getId();
            // Read only when editing; a new address keeps position at 0, but that case never
            // reaches the position check.
            position = getIntent().getIntExtra("position", 1);
        }
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.tv_address_prefix:
                SelectCityDialog cityDialog;
                // With no province chosen yet the dialog opens without a preselection; otherwise
                // it opens on the current three ids.
                if (StringUtil.isEmpty(mCurrentProviceId)) {
                    cityDialog = new SelectCityDialog(activity);
                } else {
                    cityDialog = new SelectCityDialog(activity, mCurrentProviceId, mCurrentCityId, mCurrentDistrictId);
                }
                // A dialog with no city data is never shown; the user only gets a toast and the
                // ids stay as they were.
                if (!cityDialog.hasData() || cityDialog.isShowing()) {
                    ToastUtil.showToast(activity, "暂无城市数据");
                    return;
                }
                cityDialog.setListener(this);
                cityDialog.show();
                break;

            case R.id.iv_back:
                AddressEditActivity.this.finish();
                break;

            case R.id.btn_save:

                if (getIntent().hasExtra("address")) {
                    // Editing row 0 sends status 1, the same value AddressListActivity sends to
                    // make an address the default, and that screen treats row 0 as the default
                    // already; any other row sends 0.
                    if (position == 0) {

                        submit(addressId, "update", 1);

                    } else {
                        submit(addressId, "update", 0);
                    }


                } else {
                    // New addresses go out with an empty id and status 0.
                    submit("", "add", 0);
                }

                break;
        }
    }

    /**
     * Checks fields in order and toasts only the first empty one. Of the area ids only the
     * province is checked, because the dialog and the extra set all three together (the dialog
     * an empty id for a missing city or area, which the server refuses).
     */
    private void submit(String addressId, String type, int status) {
        // Values are trimmed, so text made only of spaces counts as empty in the checks below.
        name = etName.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        address = etAddress.getText().toString().trim();
        zipCode = etZipcode.getText().toString().trim();

        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(activity, "收货人姓名不能为空");
        } else if (StringUtil.isEmpty(phone)) {
            ToastUtil.showToast(activity, "手机号码不能为空");
        } else if (StringUtil.isEmpty(address)) {
            ToastUtil.showToast(activity, "详细地址不能为空");
        } else if (StringUtil.isEmpty(zipCode)) {
            ToastUtil.showToast(activity, "邮政编码不能为空");
        } else if (StringUtil.isEmpty(mCurrentProviceId)) {
            ToastUtil.showToast(activity, "省市区不能为空");
        } else {

            // Fields and area ids are sent as they are; the last two values are the status chosen
            // by the caller and the id, which is empty when adding.
            ActionHelp.zmouAddressHandle(activity, type, ZmouPreferences.getUID(), phone, mCurrentProviceId, mCurrentCityId, mCurrentDistrictId, address, name, zipCode, status, addressId, new ObjectCallback<ReturnStatusBean>() {
                @Override
                public void onError(int error) {

                }

                @Override
                public void onSuccess(ReturnStatusBean object) {
                    // Every success branch sets result code 200 and closes; the Intent carries no
                    // extras, and only its target class follows fromType. A failure status keeps
                    // the screen open and toasts the server's message.
                    if (object.getData().getStatus() == 1) { //成功
                        if (fromType == 1) {
                            Intent intent = new Intent(activity, AddressListActivity.class);
                            setResult(200, intent);
                            AddressEditActivity.this.finish();
                        } else if (fromType == 2) {
                            Intent intent = new Intent(activity, ConfirmOrderActivity.class);
                            setResult(200, intent);
                            AddressEditActivity.this.finish();
                        } else {
                            Intent intent = new Intent(activity, TreasureLuckyMsgActivity.class);
                            setResult(200, intent);
                            AddressEditActivity.this.finish();
                        }
                    } else {
                        ToastUtil.showToast(activity, object.getData().getMessage());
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
     * Ids come in as numbers and become strings by concatenation. The area text is the three names
     * joined with no separator; a missing city or area adds no name and an empty id.
     */
    @Override
    public void finish(final Area province, final Area city, final Area area) {

        // province is dereferenced unconditionally, so the dialog must always pass one, while city
        // and area may be null. This overloads rather than overrides Activity.finish(), so it does
        // not close the screen.
        tvArea.setText(province.getName() + (city == null ? "" : city.getName()) + (area == null ? "" : area.getName()));
        mCurrentProviceId = "" + province.getId();
        mCurrentCityId = city == null ? "" : "" + city.getId();
        mCurrentDistrictId = area == null ? "" : "" + area.getId();
    }
}
