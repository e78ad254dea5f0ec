/*
 * Builds the "mine" tab: a header with the user name and avatar, a row of order shortcuts where
 * two carry count badges, check-in and lottery buttons, and a grid of account entries. Login state
 * comes from ZmouPreferences together with the username field. When both say the user is logged
 * in, onResume and a successful login result call getMemberInfo and initOrderCount to refresh
 * member data and badge counts over the network. getMemberInfo writes the member's bank, account,
 * area, score and a derived role back into preferences, and the grid's "做单/审核" entry later reads
 * that role to pick a screen. Each click path repeats the same login check and sends logged-out
 * users to LoginActivity with request code 1000.
 */
package com.pelderex.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.fragment.BaseFragment;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.peldera.gbb.uikit.ui.widget.MyGridView;
import com.peldera.gbb.uikit.ui.widget.asyncimageview.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.activity.AfterMarketActivity;
import com.pelderex.activity.CheckAndDolistActivity;
import com.pelderex.activity.CheckMakeOrderActivity;
import com.pelderex.activity.CommonWebActivity;
import com.pelderex.activity.DoListActivity;
import com.pelderex.activity.LoginActivity;
import com.pelderex.activity.MyBalanceActivity;
import com.pelderex.activity.MyBankcardActivity;
import com.pelderex.activity.MyScoreActivity;
import com.pelderex.activity.OrderInboundListActivity;
import com.pelderex.activity.OrderListActivity;
import com.pelderex.activity.SettingActivity;
import com.pelderex.bean.CheckInDetailInfo;
import com.pelderex.bean.MemberBean;
import com.pelderex.bean.MemberInfo;
import com.pelderex.bean.MineItemInfo;
import com.pelderex.bean.OrderStatusCountBean;
import com.pelderex.dialog.CheckInDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment {
    private TextView tvUserName;
    private CircleImageView ivHead;
    private TextView tvScanOrder;
    private TextView tvNoPay;
    private TextView tvNoGetGoods;
    private TextView tvAftermarket;
    private TextView tvCheckIn;
    private TextView tvLottery;

    private MyGridView gvMine;

    /**
     * Adapter for gvMine; it reads the items list directly by position.
     */
    private MineItemAdapter adapter;

    /**
     * Filled by initData with six entries; grid cells and item clicks index into this list by
     * position, so the order here decides which entry each cell shows and opens.
     */
    private List<MineItemInfo> items = new ArrayList<>();

    /**
     * Replaced by a newly built dialog on every successful check-in detail response.
     */
    private CheckInDialog checkInDialog;

    /**
     * Loaded from preferences in initData and replaced by the "username" extra after a successful
     * login; a non-empty value is one half of every login check in this class.
     */
    private String username;

    /**
     * Starts as an empty MemberInfo so the score entry has an object to pass before getMemberInfo
     * returns; replaced by the server's data on success.
     */
    private MemberInfo info = new MemberInfo();

    /**
     * badgeView shows the count for status0 on the unpaid shortcut; badgeView2 shows status3 on
     * the not-received shortcut.
     */
    private BadgeView badgeView;
    private BadgeView badgeView2;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        tvUserName = (TextView) parentView.findViewById(R.id.tv_username);
        ivHead = (CircleImageView) parentView.findViewById(R.id.iv_head_img);
        tvScanOrder = (TextView) parentView.findViewById(R.id.tv_scan_order);
        tvNoPay = (TextView) parentView.findViewById(R.id.tv_no_pay);
        tvNoGetGoods = (TextView) parentView.findViewById(R.id.tv_no_get_goods);
        tvAftermarket = (TextView) parentView.findViewById(R.id.tv_aftermarket);
        // Each badge attaches to its target text view at the top right, pulled in from the right
        // edge by the margin of 40, and keeps its text until initOrderCount updates it.
        badgeView = new BadgeView(activity);
        badgeView.setTargetView(tvNoPay);
        badgeView.setBadgeMargin(0, 0, 40, 0);
        badgeView.setGravity(Gravity.TOP | Gravity.RIGHT);

        badgeView2 = new BadgeView(activity);
        badgeView2.setTargetView(tvNoGetGoods);
        badgeView2.setBadgeMargin(0, 0, 40, 0);
        badgeView2.setGravity(Gravity.TOP | Gravity.RIGHT);

        tvCheckIn = (TextView) parentView.findViewById(R.id.tv_check_in);
        tvLottery = (TextView) parentView.findViewById(R.id.tv_lottery);

        // Tapping the name opens login directly, with no login check, unlike the views below.
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivityForResult(intent, 1000);
            }
        });
        // The fragment itself listens on these views; their ids are the cases that viewClick
        // switches on.
        ivHead.setOnClickListener(this);
        tvScanOrder.setOnClickListener(this);
        tvNoPay.setOnClickListener(this);
        tvNoGetGoods.setOnClickListener(this);
        tvAftermarket.setOnClickListener(this);
        tvCheckIn.setOnClickListener(this);
        tvLottery.setOnClickListener(this);

        // Logged in only when the preference is non-empty, parses to 1, and username is non-empty;
        // for example "1" with an empty username still shows the login prompt, and the network
        // refresh is skipped.
        if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
            if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1 && !StringUtil.isEmpty(username)) {
                tvUserName.setText("Hello," + username);
                getMemberInfo();
                initOrderCount();
            } else {
                tvUserName.setText("请登录");
            }
        } else {
            tvUserName.setText("请登录");
        }

        gvMine = (MyGridView) parentView.findViewById(R.id.gv_item);

        adapter = new MineItemAdapter();
        gvMine.setAdapter(adapter);
        gvMine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
                    if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1 && !StringUtil.isEmpty(username)) {
                        // Dispatches on the displayed label, so renaming a label in initData
                        // without updating its case here leaves that entry doing nothing; the
                        // blank sixth entry matches no case.
                        switch (items.get(position).getText()) {
                            case "账户余额":
                                Intent balanceIntent = new Intent(activity, MyBalanceActivity.class);
                                startActivity(balanceIntent);
                                break;
                            case "我的积分":
                                Intent scoreIntent = new Intent(activity, MyScoreActivity.class);
                                // Passes whatever info holds at tap time, which is the initial
                                // empty MemberInfo if getMemberInfo has not succeeded yet.
                                scoreIntent.putExtra("data", info);
                                startActivity(scoreIntent);
                                break;
                            case "我的银行卡":
                                Intent bankIntent = new Intent(activity, MyBankcardActivity.class);
                                startActivity(bankIntent);
                                break;
                            case "做单/审核":
                                // Role as saved by getMemberInfo: 1 opens the combined make-order
                                // and review list, 2 the make-order list, 3 the review screen,
                                // anything else shows a no-permission toast. For example, an
                                // access value "2,3" saves role "1", which opens
                                // CheckAndDolistActivity.
                                int role = Integer.parseInt(ZmouPreferences.getRole());
                                if (role == 1) {
                                    Intent intent = new Intent(activity, CheckAndDolistActivity.class);
                                    startActivity(intent);
                                } else if (role == 2) {
                                    Intent intent = new Intent(activity, DoListActivity.class);
                                    startActivity(intent);
                                } else if (role == 3) {
                                    Intent intent = new Intent(activity, CheckMakeOrderActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showToast(activity, "普通用户没有权限访问");
                                }
                                break;
                            case "设置":
                                Intent settingIntent = new Intent(activity, SettingActivity.class);
                                // Request code 1010 lets onActivityResult reset the header when
                                // settings returns result 200.
                                startActivityForResult(settingIntent, 1010);
                                break;
                        }
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivityForResult(intent, 1000);
                    }
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 1000);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so member data and badge counts reload whenever the user comes
        // back from any screen this fragment opened.
        if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
            if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1 && !StringUtil.isEmpty(username)) {
                tvUserName.setText("Hello," + username);
                getMemberInfo();
                initOrderCount();
            } else {
                tvUserName.setText("请登录");
            }
        } else {
            tvUserName.setText("请登录");
        }
        // Umeng session tracking; the call is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    /**
     * Requests per-status order counts for the current UID; onError is empty, so on failure the
     * badges keep their previous text.
     */
    private void initOrderCount() {
        ActionHelp.zmouGetStatusCount(activity, ZmouPreferences.getUID(), new ObjectCallback<OrderStatusCountBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OrderStatusCountBean>() {
                }.getType();
            }

            @Override
            public void onError(int status) {

            }

            @Override
            public void onSuccess(OrderStatusCountBean response) {
                // status0 goes to badgeView: an empty value or "0" shows "0", values above 99 are
                // capped, and others show as sent. For example, "150" becomes "99+" and "7" stays
                // "7".
                if (!StringUtil.isEmpty(response.getData().getStatus0()) && !response.getData().getStatus0().equals("0")) {
                    if (Integer.parseInt(response.getData().getStatus0()) > 99) {
                        badgeView.setText("99+");
                    } else {
                        badgeView.setText(response.getData().getStatus0());
                    }
                } else {
                    badgeView.setText("0");
                }
                // status3 follows the same rule for badgeView2.
                if (!StringUtil.isEmpty(response.getData().getStatus3()) && !response.getData().getStatus3().equals("0")) {
                    if (Integer.parseInt(response.getData().getStatus3()) > 99) {
                        badgeView2.setText("99+");
                    } else {
                        badgeView2.setText(response.getData().getStatus3());
                    }
                } else {
                    badgeView2.setText("0");
                }
            }
        });
    }

    /**
     * Fetches the member record for the current UID and caches its fields in preferences for other
     * screens.
     */
    private void getMemberInfo() {
        ActionHelp.zmouGetMember(activity, ZmouPreferences.getUID(), "", new ObjectCallback<MemberBean>() {
            @Override
            public Type getType() {
                return new TypeToken<MemberBean>() {
                }.getType();
            }

            @Override
            public void onError(int status) {

            }

            @Override
            public void onSuccess(MemberBean response) {
                // Replacing info here means later taps on the score entry pass the fresh record.
                info = response.getData();
                ZmouPreferences.saveBankCard(info.getBankcard());
                ZmouPreferences.saveBankName(info.getBankname());
                ZmouPreferences.saveAccount(info.getAccount());
                ZmouPreferences.saveArea(info.getArea());
                ZmouPreferences.saveScore(info.getAmountjifen());
                // Role is derived by substring checks on the access string. Containing both "2"
                // and "3" saves "1", only "2" saves "2", only "3" saves "3", and empty or neither
                // saves "0". For example, "3" gives role "3" and "1" gives role "0".
                if (StringUtil.isEmpty(info.getAccesss())) {
                    ZmouPreferences.saveRole("0"); //普通用户
                } else {
                    if (info.getAccesss().contains("2") && info.getAccesss().contains("3")) {
                        ZmouPreferences.saveRole("1"); //审核、做单
                    } else if (info.getAccesss().contains("2")) {
                        ZmouPreferences.saveRole("2"); //做单
                    } else if (info.getAccesss().contains("3")) {
                        ZmouPreferences.saveRole("3"); //审核
                    } else {
                        ZmouPreferences.saveRole("0"); //普通用户
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // username is read once here; after this, only a successful login result in
        // onActivityResult changes it.
        username = ZmouPreferences.getUserName();
        // Six grid entries, each an icon resource and a label; the labels must match the cases in
        // the grid's item click handler.
        MineItemInfo info = new MineItemInfo();
        info.setImgPath(R.mipmap.icon_yue);
        info.setText("账户余额");
        items.add(info);
        MineItemInfo info1 = new MineItemInfo();
        info1.setImgPath(R.mipmap.icon_jifen1);
        info1.setText("我的积分");
        items.add(info1);
        MineItemInfo info2 = new MineItemInfo();
        info2.setImgPath(R.mipmap.icon_yinhangka);
        info2.setText("我的银行卡");
        items.add(info2);
        MineItemInfo info3 = new MineItemInfo();
        info3.setImgPath(R.mipmap.icon_zuodan);
        info3.setText("做单/审核");
        items.add(info3);
        MineItemInfo info4 = new MineItemInfo();
        info4.setImgPath(R.mipmap.icon_shezhi);
        info4.setText("设置");
        items.add(info4);
        // The sixth entry has an empty label, so it fills a grid cell but matches no case when
        // tapped.
        MineItemInfo info5 = new MineItemInfo();
        info5.setImgPath(R.mipmap.icon_wode_shenglue);
        info5.setText("");
        items.add(info5);
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
            if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1 && !StringUtil.isEmpty(username)) {
                // Ids not listed here, such as iv_head, pass the login check but do nothing.
                switch (v.getId()) {
                    case R.id.tv_check_in:
                        getCheckInDetail();
                        break;
                    case R.id.tv_lottery:
                        Intent intent = new Intent(activity, CommonWebActivity.class);
                        intent.putExtra("title", "积分抽奖");
                        // The lottery page URL ends with the current UID, and the title is passed
                        // for the web screen to show.
                        intent.putExtra("url", "http://shop.example/app/index.php?i=3&c=entry&method=index&p=zp&m=ewei_shop&do=plugin&pageid=6&sort=sort&uid=" + ZmouPreferences.getUID());
                        startActivity(intent);
                        break;
                    case R.id.tv_scan_order:
                        Intent allIntent = new Intent(activity, OrderListActivity.class);
                        // tv_scan_order and tv_no_pay open the same list screen and differ only in
                        // fromType: 0 here, 1 for unpaid.
                        allIntent.putExtra("fromType", 0);
                        startActivity(allIntent);
                        break;
                    case R.id.tv_no_pay:
                        Intent noPayIntent = new Intent(activity, OrderListActivity.class);
                        noPayIntent.putExtra("fromType", 1);
                        startActivity(noPayIntent);
                        break;
                    case R.id.tv_no_get_goods:
                        Intent inboundIntent = new Intent(activity, OrderInboundListActivity.class);
                        startActivity(inboundIntent);
                        break;
                    case R.id.tv_aftermarket:
                        Intent afterIntent = new Intent(activity, AfterMarketActivity.class);
                        startActivity(afterIntent);
                        break;
                }
            } else {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivityForResult(intent, 1000);
            }
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivityForResult(intent, 1000);
        }
    }

    /**
     * 签到详情
     */
    private void getCheckInDetail() {
        // Fetches today's check-in detail for the UID and shows the dialog when the response
        // arrives; onError is empty, so a failed request shows nothing.
        ActionHelp.zmouCheckInDetail(activity, ZmouPreferences.getUID(), new ObjectCallback<CheckInDetailInfo>() {
            @Override
            public Type getType() {
                return new TypeToken<CheckInDetailInfo>() {
                }.getType();
            }

            @Override
            public void onError(int status) {

            }

            @Override
            public void onSuccess(CheckInDetailInfo response) {
                // The dialog's second argument is true only when status parses to 1, and lianxu is
                // passed to it as an int; for example status "0" with lianxu "4" builds the dialog
                // with false and 4.
                if (Integer.parseInt(response.getStatus()) == 1) {
                    checkInDialog = new CheckInDialog(activity, true, Integer.parseInt(response.getLianxu()));
                } else {
                    checkInDialog = new CheckInDialog(activity, false, Integer.parseInt(response.getLianxu()));
                }
                checkInDialog.show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 is handled. For request 1000 (login), the "username" extra becomes
        // the new username and triggers a full refresh. For 1010 (settings), the header changes to
        // the login prompt, while the username field keeps its value.
        if (resultCode == 200) {
            if (requestCode == 1000) {
                username = data.getStringExtra("username");
                tvUserName.setText("Hello," + username);
                getMemberInfo();
                initOrderCount();
            } else if (requestCode == 1010) {
                tvUserName.setText("请登陆");
            }
        }
    }

    /**
     * Mirrors items one-to-one, using the position as the item id.
     */
    class MineItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Inflates a new cell only when no recycled view is supplied; a reused view already
            // carries its ViewHolder as its tag.
            if (convertView == null) {
                // Inflated with a null parent, so the cell is not attached to the grid here; the
                // grid adds the returned view itself.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_mine_gv, null);
                vh = new ViewHolder();
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_mine_gv_item);
                vh.ivImage = (ImageView) convertView.findViewById(R.id.iv_mine_gv_item);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Both the text and the image are set on every call, so a recycled cell never shows
            // the previous position's content.
            vh.tvName.setText(items.get(position).getText());
            vh.ivImage.setImageResource(items.get(position).getImgPath());
            return convertView;
        }
    }

    /**
     * Caches a cell's label and icon views so getView skips findViewById on reused cells.
     */
    class ViewHolder {
        TextView tvName;
        ImageView ivImage;
    }

}
