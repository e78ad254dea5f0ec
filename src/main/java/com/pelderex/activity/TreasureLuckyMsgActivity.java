/*
 * Shows a won prize record and lets the user confirm a delivery address before submitting.
 * initData takes the TreasureMineInfo passed as the "data" extra, and initText reads it straight
 * away, so it must be set before initView runs. initAddress fetches the user's address from the
 * server and shows either the address panel or the no-address panel. Tapping a panel opens the
 * choose or edit screen, and onActivityResult either takes the chosen address or fetches it again.
 * submit sends the record id with the current address id and closes the screen when the server
 * reports status 1.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.AddressBean;
import com.pelderex.bean.AddressInfo;
import com.pelderex.bean.ReturnStatusBean;
import com.pelderex.bean.TreasureMineInfo;

import java.lang.reflect.Type;

/**
 * 获奖
 */

public class TreasureLuckyMsgActivity extends BaseActivity {
	private TextView tvTitle;
	private ImageView ivBack;
	private TextView tvEdit;
	private RelativeLayout rlNoAddress;
	private RelativeLayout rlAddress;
	private TextView tvName;
	private TextView tvAddress;
	private TextView tvGoodName;
	private TextView tvNo;
	private TextView tvNum;
	private ImageView ivGoodImg;

	private TreasureMineInfo treasureMineInfo = new TreasureMineInfo();
	private AddressInfo address = new AddressInfo();

	@Override
	public int getLayoutResId() {
		return R.layout.activity_treasure_lucky_msg;
	}

	@Override
	public void initData() {
		super.initData();
		treasureMineInfo = (TreasureMineInfo) getIntent().getSerializableExtra("data");

	}

	@Override
	public void initView() {
		super.initView();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("地址确认");
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		tvEdit = (TextView) findViewById(R.id.tv_edit);
		tvEdit.setText("提交");
		tvEdit.setTextColor(0xffFE4052);
		tvEdit.setVisibility(View.VISIBLE);
		tvEdit.setOnClickListener(this);
		rlNoAddress = (RelativeLayout) findViewById(R.id.rl_item_treasure_lucky_no_address);
		rlAddress = (RelativeLayout) findViewById(R.id.rl_item_treasure_lucky_address);
		rlNoAddress.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tv_item_treasure_lucky_name);
		tvAddress = (TextView) findViewById(R.id.tv_item_treasure_lucky_address);
		tvGoodName = (TextView) findViewById(R.id.tv_item_treasure_lucky_goodname);
		tvNo = (TextView) findViewById(R.id.tv_item_treasure_lucky_no);
		tvNum = (TextView) findViewById(R.id.tv_item_treasure_lucky_num);
		ivGoodImg = (ImageView) findViewById(R.id.tv_item_treasure_lucky_img);
		initAddress();
		initText();
	}

	private void initText() {
		// The record's path is relative, so it is appended to the fixed shop host, and fit()
		// scales the image to the ImageView's size.
		Picasso.with(activity).load("http://www.shop.example" + treasureMineInfo.getPath()).fit().into(ivGoodImg);
		tvGoodName.setText(treasureMineInfo.getTitle());
		tvNo.setText("期号: " + treasureMineInfo.getQs());
		// Html.fromHtml is used so the joined count shows in the accent red inside the surrounding
		// text.
		tvNum.setText(Html.fromHtml("我已参加: <font color='#fe4052'>" + treasureMineInfo.getNum() + "</font>人次"));
	}

	private void initAddress() {
		ActionHelp.zmouGetAddress(activity, ZmouPreferences.getUID(), "", new ObjectCallback<AddressBean>() {
			@Override
			public void onError(int code) {

			}

			@Override
			public void onSuccess(AddressBean response) {
				// The response's data replaces the address field, so a reply without data sets it
				// to null, and submit then asks for an address. onError changes neither panel.
				address = response.getData();
				if (address != null) {
					initAddressText();
					rlAddress.setVisibility(View.VISIBLE);
					rlNoAddress.setVisibility(View.GONE);
				} else {
					rlAddress.setVisibility(View.GONE);
					rlNoAddress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public Type getType() {
				return new TypeToken<AddressBean>() {
				}.getType();
			}
		});
	}

	/**
	 * Expects address to be non-null; province, city, area and street are joined with no
	 * separator.
	 */
	private void initAddressText() {
		tvName.setText("收货人:" + address.getRealname() + "  " + address.getCellphone());
		tvAddress.setText("收货地址:" + address.getProvinces() + address.getCitys() + address.getAreas() + address.getAddress());
	}

	@Override
	public void viewClick(View v) {
		super.viewClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_edit:
				submit();
				break;
			case R.id.rl_item_treasure_lucky_no_address:
				Intent addIntent = new Intent(activity, AddressEditActivity.class);
				// Request code 1001 marks a return from the edit screen, and onActivityResult
				// answers it by fetching the address again instead of reading an extra.
				addIntent.putExtra("type", 3);
				startActivityForResult(addIntent, 1001);
				break;
			case R.id.rl_item_treasure_lucky_address:
				Intent intent = new Intent(activity, AddressChooseActivity.class);
				// Request code 1000 marks a return from the choose screen, whose result carries
				// the picked address in the "address" extra.
				intent.putExtra("type", 2);
				startActivityForResult(intent, 1000);
				break;
		}
	}

	private void submit() {
		// Only a null address is refused here; the field starts as an empty AddressInfo and turns
		// null only when the server reports no address.
		if (address == null) {
			ToastUtil.showToast(activity, "请填写地址");
		} else {
			ActionHelp.zmouTreasureAddress(activity, treasureMineInfo.getId(), address.getId(), new ObjectCallback<ReturnStatusBean>() {
				@Override
				public void onError(int code) {

				}

				@Override
				public void onSuccess(ReturnStatusBean response) {
					// A status of 1 counts as success and closes the screen; any other status
					// shows the server's own message and leaves the user here to try again.
					if (response.getData().getStatus() == 1) {
						ToastUtil.showToast(activity, "提交成功");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 is handled, so a screen that closes without setting it leaves the
		// current address unchanged.
		if (resultCode == 200) {
			if (requestCode == 1000) {
				address = (AddressInfo) data.getSerializableExtra("address");
				initAddressText();
			} else if (requestCode == 1001) {
				initAddress();
			}
		}
	}
}
