package com.pelderex.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.fragment.BaseFragment;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.squareup.picasso.Picasso;
import com.peldera.gbb.uikit.ui.widget.MyGridView;
import com.peldera.gbb.uikit.ui.widget.asyncimageview.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.activity.AfterMarketActivity;
import com.pelderex.activity.CheckAndDolistActivity;
import com.pelderex.activity.CheckMakeOrderActivity;
import com.pelderex.activity.DoListActivity;
import com.pelderex.activity.LoginActivity;
import com.pelderex.activity.MessageActivity;
import com.pelderex.activity.MyBalanceActivity;
import com.pelderex.activity.MyBankcardActivity;
import com.pelderex.activity.MyScoreActivity;
import com.pelderex.activity.OrderInboundListActivity;
import com.pelderex.activity.OrderListActivity;
import com.pelderex.activity.PersonalInfoActivity;
import com.pelderex.activity.SettingActivity;
import com.pelderex.bean.MemberBean;
import com.pelderex.bean.MemberInfo;
import com.pelderex.bean.MineItemInfo;
import com.pelderex.bean.OrderStatusCountBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewMineFragment extends BaseFragment {

    private MyGridView gvMine;
    private MineItemAdapter adapter;
    private List<MineItemInfo> items = new ArrayList<>();
    private TextView tvUnLogin;
    private CircleImageView ivHead;
    private TextView tvUserName;
    private LinearLayout llLogined;
    private String username;
    private ImageView ivMsg;
    private ImageView ivSetting;
    private TextView tvNoPay;
    private TextView tvNoSend;
    private TextView tvNoGetGoods;
    private TextView tvAftermarket;
    private BadgeView badgeView;
    private BadgeView badgeView1;
    private BadgeView badgeView2;
    private BadgeView badgeView3;
    /**
     * Static so that other screens can ask for a refresh. Any non-zero value makes onResume or the
     * next visible hint re-read the login state once, and then it is reset to 0.
     */
    public static int isChange = 0;//非0时重新刷新登录状态
    private MemberInfo info = new MemberInfo();
    private boolean isLoad;

    private TextView tvInformation;
    private RelativeLayout rlOrderAll;//查看全部的按钮

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mine_new;
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        ivMsg = (ImageView) parentView.findViewById(R.id.iv_msg);
        ivMsg.setOnClickListener(this);

        ivSetting = (ImageView) parentView.findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(this);

        tvUserName = (TextView) parentView.findViewById(R.id.tv_account);

        ivHead = (CircleImageView) parentView.findViewById(R.id.iv_head_img);

        rlOrderAll = (RelativeLayout) parentView.findViewById(R.id.rl_order_all);
        rlOrderAll.setOnClickListener(this);

        tvNoPay = (TextView) parentView.findViewById(R.id.tv_no_pay);
        tvNoSend = (TextView) parentView.findViewById(R.id.tv_no_send);
        tvNoGetGoods = (TextView) parentView.findViewById(R.id.tv_no_get_goods);
        tvAftermarket = (TextView) parentView.findViewById(R.id.tv_aftermarket);

        tvNoPay.setOnClickListener(this);
        tvNoSend.setOnClickListener(this);
        tvNoGetGoods.setOnClickListener(this);
        tvAftermarket.setOnClickListener(this);


        // The badges are created before the login check further down, because loginOut writes to
        // all four. Order tabs get a right margin of 20 and the message icon a smaller top and
        // right offset.
        badgeView1 = new BadgeView(activity);
        badgeView1.setTargetView(tvNoPay);
        badgeView1.setBadgeMargin(0, 0, 20, 0);
        badgeView1.setGravity(Gravity.RIGHT | Gravity.TOP);

        badgeView2 = new BadgeView(activity);
        badgeView2.setTargetView(tvNoSend);
        badgeView2.setBadgeMargin(0, 0, 20, 0);
        badgeView2.setGravity(Gravity.RIGHT | Gravity.TOP);


        badgeView3 = new BadgeView(activity);
        badgeView3.setTargetView(tvNoGetGoods);
        badgeView3.setBadgeMargin(0, 0, 20, 0);
        badgeView3.setGravity(Gravity.RIGHT | Gravity.TOP);


        badgeView = new BadgeView(activity);
        badgeView.setTargetView(ivMsg);
        badgeView.setBadgeMargin(0, 5, 5, 0);
        badgeView.setGravity(Gravity.RIGHT | Gravity.TOP);
        if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin()) && Integer.parseInt(ZmouPreferences.getIsLogin()) == 1)
            initMsgCount();
        else
            badgeView.setText("0");
        tvInformation = (TextView) parentView.findViewById(R.id.tv_information);
        tvInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras come from the member info, which is filled only after getMemberInfo
                // succeeds, hence the isLoad check.
                if (isLoad) {
                    Intent intent = new Intent(activity, PersonalInfoActivity.class);
                    intent.putExtra("sex", info.getSex());
                    intent.putExtra("name", info.getRealname());
                    intent.putExtra("img", info.getFace());
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(activity, "数据加载中,请稍后");
                }
            }
        });
        tvUnLogin = (TextView) parentView.findViewById(R.id.tv_unlogin);
        tvUnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivityForResult(intent, 1000);
            }
        });
        llLogined = (LinearLayout) parentView.findViewById(R.id.ll_logined);
        // Logged in means the stored flag is present, parses to 1, and a user name is known. Every
        // other state shows the logged-out header. The grid, viewClick and the refresh in onResume
        // use the same three-part test.
        if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
            if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1 && !StringUtil.isEmpty(username)) {
                initLogin();
            } else {
                loginOut();
            }
        } else {
            loginOut();
        }
        gvMine = (MyGridView) parentView.findViewById(R.id.gv_item);
        adapter = new MineItemAdapter();
        gvMine.setAdapter(adapter);
        gvMine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
                    if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1 && !StringUtil.isEmpty(username)) {
                        if (isLoad) {

                            // Dispatch is by item label, so each case must match a text set in
                            // initData exactly. An item whose label matches no case does nothing
                            // when tapped.
                            switch (items.get(position).getText()) {
                                case "我的积分":
                                    Intent scoreIntent = new Intent(activity, MyScoreActivity.class);
                                    scoreIntent.putExtra("data", info);
                                    startActivity(scoreIntent);
                                    break;
                                case "我的银行卡":
                                    Intent bankIntent = new Intent(activity, MyBankcardActivity.class);
                                    startActivity(bankIntent);
                                    break;
                                case "账户余额":
                                    Intent balanceIntent = new Intent(activity, MyBalanceActivity.class);
                                    startActivity(balanceIntent);
                                    break;
                                case "做单/审核":
                                    // This is the role saved by getMemberInfo. isLoad is only set
                                    // after that method has saved one.
                                    final int role = Integer.parseInt(ZmouPreferences.getRole());
                                    if (role == 1) {
                                        Intent intent = new Intent(activity, CheckAndDolistActivity.class);
                                        startActivity(intent);
                                    } else if (role == 2) {
                                        Intent intent = new Intent(activity, DoListActivity.class);
                                        startActivity(intent);
                                    } else if (role == 3) {
                                        Intent intent = new Intent(activity, CheckMakeOrderActivity.class);
                                        startActivity(intent);
                                    } else
                                        ToastUtil.showToast(activity, "普通用户没有权限访问");

                                    break;
                            }
                        } else {
                            ToastUtil.showToast(activity, "数据加载中，请稍后");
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

    //登录后每次进入查询消息数量
    private void initMsgCount() {
        // Errors are ignored, so the badge keeps whatever text it had before.
        ActionHelp.zmouNoticeCount(activity, ZmouPreferences.getUID(), new ObjectCallback<Integer>() {
            @Override
            public void onError(int statusCode) {

            }

            @Override
            public void onSuccess(Integer response) {
                // Counts above 99 are capped: 150 shows "99+", while 42 shows "42".
                if (response > 99) {
                    badgeView.setText("99+");
                } else {
                    badgeView.setText(response + "");
                }

            }

            @Override
            public Type getType() {
                return new TypeToken<Integer>() {
                }.getType();
            }
        });
    }

    /**
     * Re-reads the user name every time. The full header refresh runs only when isChange was set,
     * but the message count is fetched on every resume while logged in.
     */
    public void onResume() {
        super.onResume();
        username = ZmouPreferences.getUserName();
        if (isChange != 0) {
            if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
                if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1 && !StringUtil.isEmpty(username)) {
                    initLogin();
                } else {
                    loginOut();
                }
            } else {
                loginOut();
            }
            isChange = 0;
        }

        if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin()) && Integer.parseInt(ZmouPreferences.getIsLogin()) == 1) {
            initMsgCount();
        } else {
            badgeView.setText("0");
        }
        MobclickAgent.onResume(activity);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    /**
     * Repeats the onResume refresh when this fragment becomes visible to the user, so switching to
     * it also updates the header and message count.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            username = ZmouPreferences.getUserName();
            if (isChange != 0) {
                if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
                    if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1 && !StringUtil.isEmpty(username)) {
                        initLogin();
                    } else {
                        loginOut();
                    }
                } else {
                    loginOut();
                }
                isChange = 0;
            }
            if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin()) && Integer.parseInt(ZmouPreferences.getIsLogin()) == 1) {
                initMsgCount();
            } else {
                badgeView.setText("0");
            }
        }
    }

    /**
     * Shows the logged-in header and starts the member and order-count requests. The avatar, role
     * and order badges change only when those replies arrive.
     */
    private void initLogin() {
        tvUnLogin.setVisibility(View.GONE);
        llLogined.setVisibility(View.VISIBLE);
        tvUserName.setText(username);
        getMemberInfo();
        initOrderCount();
    }

    /**
     * Resets the header, avatar and all four badges to "0" so nothing from the previous account
     * stays on screen.
     */
    private void loginOut() {
        tvUnLogin.setVisibility(View.VISIBLE);
        llLogined.setVisibility(View.GONE);
        Picasso.with(activity).load(R.mipmap.touxiang).into(ivHead);
        badgeView.setText("0");
        badgeView1.setText("0");
        badgeView2.setText("0");
        badgeView3.setText("0");

    }

    private void initOrderCount() {
        // Errors are ignored here too, leaving the three order badges unchanged.
        ActionHelp.zmouGetStatusCount(activity, ZmouPreferences.getUID(), new ObjectCallback<OrderStatusCountBean>() {
            @Override
            public void onError(int statusCode) {

            }

            @Override
            public void onSuccess(OrderStatusCountBean response) {
                // status0 feeds the unpaid badge, status2 the not-yet-shipped badge and status3
                // the not-yet-received badge. An empty value or "0" shows "0". Otherwise the text
                // must be an integer, and values over 99 show "99+".
                if (StringUtil.isEmpty(response.getData().getStatus0()) || response.getData().getStatus0().equals("0")) {
                    badgeView1.setText("0");
                } else {
                    if (Integer.parseInt(response.getData().getStatus0()) > 99) {
                        badgeView1.setText("99+");
                    } else
                        badgeView1.setText(response.getData().getStatus0());
                }


                if (StringUtil.isEmpty(response.getData().getStatus2()) || response.getData().getStatus2().equals("0")) {
                    badgeView2.setText("0");
                } else {
                    if (Integer.parseInt(response.getData().getStatus2()) > 99) {
                        badgeView2.setText("99+");
                    } else
                        badgeView2.setText(response.getData().getStatus2());
                }


                if (StringUtil.isEmpty(response.getData().getStatus3()) || response.getData().getStatus3().equals("0")) {
                    badgeView3.setText("0");
                } else {
                    if (Integer.parseInt(response.getData().getStatus3()) > 99) {
                        badgeView3.setText("99+");
                    } else
                        badgeView3.setText(response.getData().getStatus3());
                }

            }

            @Override
            public Type getType() {
                return new TypeToken<OrderStatusCountBean>() {
                }.getType();
            }
        });
    }

    private void getMemberInfo() {
        // Cleared before the request, so the info click and the grid clicks show the loading toast
        // until onSuccess sets it back. onError leaves it false, so those clicks keep refusing
        // until a later fetch succeeds.
        isLoad = false;
        //联网获取会员信息及会员角色
        ActionHelp.zmouGetMember(activity, ZmouPreferences.getUID(), "", new ObjectCallback<MemberBean>() {
            @Override
            public void onError(int statusCode) {

            }

            @Override
            public void onSuccess(MemberBean response) {
                // These member fields are written to preferences, so they outlive this fragment
                // and are overwritten on each successful fetch.
                info = response.getData();
                ZmouPreferences.saveBankCard(info.getBankcard());
                ZmouPreferences.saveBankName(info.getBankname());
                ZmouPreferences.saveAccount(info.getAccount());
                ZmouPreferences.saveArea(info.getArea());
                ZmouPreferences.saveScore(info.getAmountjifen());
                // Maps the access string to a stored role by searching for characters. "2,3" gives
                // role 1, "2" gives role 2 and "3" gives role 3. Empty or any other text gives
                // role 0. The grid click reads this role for the "做单/审核" entry.
                if (StringUtil.isEmpty(info.getAccesss()))
                    ZmouPreferences.saveRole("0");//普通用户
                else if (info.getAccesss().contains("2") && info.getAccesss().contains("3")) {
                    ZmouPreferences.saveRole("1");//审核加做单
                } else if (info.getAccesss().contains("2")) {
                    ZmouPreferences.saveRole("2");//做单
                } else if (info.getAccesss().contains("3")) {
                    ZmouPreferences.saveRole("3");//审核
                } else
                    ZmouPreferences.saveRole("0");
                // A face of "0" or empty means no uploaded picture and falls back to the bundled
                // avatar. Any other value is treated as a path appended to the site host.
                if (!StringUtil.isEmpty(info.getFace())) {
                    if (info.getFace().equals("0")) {
                        Picasso.with(activity).load(R.mipmap.touxiang).into(ivHead);
                    } else
                        Picasso.with(activity).load("http://www.shop.example" + info.getFace()).fit().into(ivHead);
                } else {
                    Picasso.with(activity).load(R.mipmap.touxiang).into(ivHead);
                }
                isLoad = true;
            }

            @Override
            public Type getType() {
                return new TypeToken<MemberBean>() {
                }.getType();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Each call appends four entries, and their labels are the keys the grid click switches
        // on.
        username = ZmouPreferences.getUserName();
        MineItemInfo info1 = new MineItemInfo();
        info1.setImgPath(R.mipmap.icon_yue);
        info1.setText("账户余额");
        items.add(info1);
        MineItemInfo info2 = new MineItemInfo();
        info2.setImgPath(R.mipmap.icon_jifen1);
        info2.setText("我的积分");
        items.add(info2);
        MineItemInfo info3 = new MineItemInfo();
        info3.setImgPath(R.mipmap.icon_yinhangka);
        info3.setText("我的银行卡");
        items.add(info3);
        MineItemInfo info4 = new MineItemInfo();
        info4.setImgPath(R.mipmap.icon_zuodan);
        info4.setText("做单/审核");
        items.add(info4);
    }

    /**
     * Every click handled here needs a login. Without one, the login screen opens with request
     * code 1000 so that onActivityResult can switch to the logged-in header.
     */
    public void viewClick(View v) {
        super.viewClick(v);
        if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
            if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1 && !StringUtil.isEmpty(username)) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.tv_no_pay://待付款
                        intent = new Intent(activity, OrderListActivity.class);
                        // fromType picks the order list view: 0 for all orders, 1 for awaiting
                        // payment, 2 for awaiting shipment.
                        intent.putExtra("fromType", 1);
                        startActivity(intent);
                        break;
                    case R.id.tv_no_send://待发货
                        intent = new Intent(activity, OrderListActivity.class);
                        intent.putExtra("fromType", 2);
                        startActivity(intent);
                        break;
                    case R.id.tv_no_get_goods://待收货
                        intent = new Intent(activity, OrderInboundListActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_aftermarket://售后
                        intent = new Intent(activity, AfterMarketActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.iv_msg://消息
                        intent = new Intent(activity, MessageActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.iv_setting://设置
                        intent = new Intent(activity, SettingActivity.class);
                        startActivityForResult(intent, 1010);
                        break;
                    case R.id.rl_order_all://查看全部订单
                        intent = new Intent(activity, OrderListActivity.class);
                        intent.putExtra("fromType", 0);
                        startActivity(intent);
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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both callers report success with result code 200, not RESULT_OK, and any other code
        // leaves the screen unchanged. 1000 is the login screen, which must return the user name
        // in the "username" extra. 1010 is settings, where 200 means the user logged out.
        if (resultCode == 200) {
            if (requestCode == 1000) {//登录界面返回后获取用户名
                username = data.getStringExtra("username");
                initLogin();
            } else if (requestCode == 1010) {//退出登录
                loginOut();
            }
        }
    }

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
            if (convertView == null) {
                // Inflated without a parent, so the item root's layout parameters are not applied.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_mine_gv, null);
                vh = new ViewHolder();
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_mine_gv_item);
                vh.ivImage = (ImageView) convertView.findViewById(R.id.iv_mine_gv_item);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tvName.setText(items.get(position).getText());
            vh.ivImage.setImageResource(items.get(position).getImgPath());
            return convertView;
        }
    }

    class ViewHolder {
        TextView tvName;
        ImageView ivImage;
    }
}
