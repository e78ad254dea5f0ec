/*
 * Manages the user's saved delivery addresses: it shows them, adds, edits and deletes them, and
 * marks one as default. getAddresses loads the list and creates or refreshes the adapter, and the
 * adapter reports row actions to onAddressListener. Add and edit open AddressEditActivity for a
 * result, and onActivityResult reloads on code 200. Delete asks for confirmation through a dialog
 * whose DeleteListener posts the removal. Both delete and default reload the list after a
 * successful answer.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.peldera.gbb.uikit.ui.dialog.AddressDeleteDiaolg;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.AddressAdapter;
import com.pelderex.bean.AddressInfo;
import com.pelderex.bean.AddressListBean;
import com.pelderex.bean.ReturnStatusBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvAddAddress;
    private ListView lvAddress;
    private RelativeLayout rlEmpty;
    private AddressAdapter adapter;

    /**
     * Replaced on each non-empty load; edit and defaultAddress index into it with adapter
     * positions, so it must match what the list shows.
     */
    private List<AddressInfo> addresses = new ArrayList<>();
    private AddressDeleteDiaolg addressDeleteDiaolg;
    /**
     * Id of the row whose delete was requested. delete() sets it before showing the dialog and
     * DeleteListener.ok() reads it, so only the most recent request is posted.
     */
    private String deleteId;
    private int type = 1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_address_list;
    }


    @Override
    public void initData() {
        super.initData();

        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    public void initView() {
        super.initView();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("收货地址");
        tvTitle.getPaint().setFakeBoldText(true);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        tvAddAddress = (TextView) findViewById(R.id.tv_edit);
        tvAddAddress.setVisibility(View.VISIBLE);
        tvAddAddress.setText("新增地址");
        tvAddAddress.setOnClickListener(this);

        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);

        lvAddress = (ListView) findViewById(R.id.lv_address);

        // Loads once here. There is no onResume reload, so refreshes come only from results and
        // successful actions.
        getAddresses();
    }

    private void getAddresses() {

        ActionHelp.zmouGetAddress(activity, ZmouPreferences.getUID(), "2", new ObjectCallback<AddressListBean>() {
            @Override
            public void onError(int error) {

            }

            @Override
            public void onSuccess(AddressListBean object) {
                if (object.getStatus() == 1) {
                    // An empty or missing list clears the rows and shows the empty view; a status
                    // other than 1 changes nothing on screen.
                    if (object.getData() == null || object.getData().size() <= 0) {
                        addresses.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        rlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        addresses = object.getData();
                        if (addresses.size() > 0) {
                            rlEmpty.setVisibility(View.GONE);
                            if (adapter == null) {
                                // Created once on the first non-empty answer, wired to
                                // onAddressListener and given 1 as its last argument; later loads
                                // hand it the new list through setData.
                                adapter = new AddressAdapter(activity, addresses, new onAddressListener(), 1);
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
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                AddressListActivity.this.finish();
                break;
            case R.id.tv_edit:
                Intent intent = new Intent(activity, AddressEditActivity.class);
                // Type 1 makes the edit screen's success path return here with code 200; request
                // code 1010 is not checked on return.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1010);
                break;
        }
    }


    class onAddressListener implements AddressAdapter.onAddressChangeListener {

        @Override
        public void delete(int position, String id) {

            // A new dialog is built for each request, each with its own DeleteListener that reads
            // the shared deleteId.
            deleteId = id;
            addressDeleteDiaolg = new AddressDeleteDiaolg(activity, new DeleteListener());
            addressDeleteDiaolg.show();

        }


        @Override
        public void edit(int position) {

            Intent intent = new Intent(activity, AddressEditActivity.class);
            // The edit screen gets the whole row object, its position and type 1; the position
            // decides whether a save keeps the default status.
            intent.putExtra("address", addresses.get(position));
            intent.putExtra("position", position);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 1000);

        }

        @Override
        public void defaultAddress(int position) {

            // Row 0 is taken to be the default address already, so no request is sent for it.
            if (position == 0) {
                ToastUtil.showToast(activity, "该地址已经为默认地址");
            } else {
                // Only the action, the user id, status 1 and the row id carry values; every
                // address field is sent empty.
                ActionHelp.zmouAddressHandle(activity, "update", ZmouPreferences.getUID(), "", "", "", "", "", "", "", 1, addresses.get(position).getId(), new ObjectCallback<ReturnStatusBean>() {
                    @Override
                    public void onError(int error) {

                    }

                    @Override
                    public void onSuccess(ReturnStatusBean object) {
                        if (object.getData().getStatus() == 1) { //成功
                            ToastUtil.showToast(activity, "设置成功");
                            // Reloads so the list reflects the change.
                            getAddresses();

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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 200 reloads, whatever the request code, so add (1010) and edit
        // (1000) share this path.
        if (resultCode == 200) {
            getAddresses();
        }
    }

    class DeleteListener implements AddressDeleteDiaolg.OkListener {
        @Override
        public void ok() {

            // Sends "del" with status 0 and the stored deleteId; all address fields are empty.
            ActionHelp.zmouAddressHandle(activity, "del", ZmouPreferences.getUID(), "", "", "", "", "", "", "", 0, deleteId, new ObjectCallback<ReturnStatusBean>() {
                @Override
                public void onError(int error) {

                }

                @Override
                public void onSuccess(ReturnStatusBean object) {
                    if (object.getData().getStatus() == 1) { //成功
                        ToastUtil.showToast(activity, "删除成功");
                        // Rows are not removed locally; the reload after success is what drops the
                        // deleted row from view.
                        getAddresses();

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


}
