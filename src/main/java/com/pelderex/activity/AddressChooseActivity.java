/*
 * Lets the user pick a delivery address from the server's list and hands it back to the calling
 * screen. initView wires the views and item clicks and starts the first load. onResume loads
 * again, so changes made on the management screen opened from the title bar show up on return.
 * getAddresses fills the shared addresses list and either creates the adapter on the first data or
 * refreshes it later. A tap returns the address at the tapped position with result code 200 and
 * closes the screen.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.AddressAdapter;
import com.pelderex.bean.AddressInfo;
import com.pelderex.bean.AddressListBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddressChooseActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvAddAddress;
    private ListView lvAddress;
    private RelativeLayout rlEmpty;
    private AddressAdapter adapter;
    /**
     * Read from the "type" extra, default 1; only 1 versus any other value matters, and it decides
     * which class the result Intent names.
     */
    private int fromType;

    /**
     * Backs the item-click lookup: the ListView position indexes straight into it, so it must hold
     * what the adapter shows.
     */
    private List<AddressInfo> addresses = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_address_list;
    }


    @Override
    public void initData() {
        super.initData();

        fromType = getIntent().getIntExtra("type", 1);//1 表示是购物车来的  2 表示扭蛋过来的
    }

    @Override
    public void initView() {
        super.initView();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("选择地址");
        tvTitle.getPaint().setFakeBoldText(true);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        tvAddAddress = (TextView) findViewById(R.id.tv_edit);
        tvAddAddress.setVisibility(View.VISIBLE);
        tvAddAddress.setText("管理");
        tvAddAddress.setOnClickListener(this);

        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);

        lvAddress = (ListView) findViewById(R.id.lv_address);
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Both branches put the same "address" extra and result code 200; they differ only
                // in the class set on the returned Intent.
                if (fromType == 1) {
                    Intent intent = new Intent(activity, ConfirmOrderActivity.class);
                    intent.putExtra("address", addresses.get(position));
                    setResult(200, intent);
                    finish();
                } else {
                    Intent intent = new Intent(activity, TreasureLuckyMsgActivity.class);
                    intent.putExtra("address", addresses.get(position));
                    setResult(200, intent);
                    finish();
                }

            }
        });

        // First load of the list; later refreshes come from onResume.
        getAddresses();


    }

    private void getAddresses() {

        // The rows shown stay until the answer: onSuccess swaps in the server's list, or empties
        // this one and the adapter when there is none.
        ActionHelp.zmouGetAddress(activity, ZmouPreferences.getUID(), "2", new ObjectCallback<AddressListBean>() {
            @Override
            public void onError(int error) {

            }

            @Override
            public void onSuccess(AddressListBean object) {
                // A status other than 1 leaves the list and the views as they are.
                if (object.getStatus() == 1) {
                    // A null or empty result empties the list and the adapter and shows the
                    // empty view.
                    if (object.getData() == null || object.getData().size() <= 0) {
                        addresses.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        rlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        // The field's reference is replaced, not filled, so an adapter that
                        // already exists has to be handed the new list through setData.
                        addresses = object.getData();
                        if (addresses.size() > 0) {
                            rlEmpty.setVisibility(View.GONE);

                            if (adapter == null) {
                                // Created on the first non-empty answer, with no change listener
                                // and 2 as its last argument; later answers reuse it.
                                adapter = new AddressAdapter(activity, addresses, null, 2);
                                lvAddress.setAdapter(adapter);
                            } else {
                                adapter.setData(addresses);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            rlEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }


            @Override
            public Type getType() {
                return new TypeToken<AddressListBean>() {
                }.getType();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen comes back to the foreground, which picks up edits made in
        // AddressListActivity.
        getAddresses();
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                AddressChooseActivity.this.finish();
                break;
            case R.id.tv_edit:
                // Opened with startActivity, not for a result; the onResume reload is what
                // reflects its changes here.
                Intent intent = new Intent(activity, AddressListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
