/*
 * Builds the account page: a header with user name and avatar, order-status tabs with count
 * badges, a message icon with an unread badge, and links to account, currency, points, bank card
 * and order-handling screens. A string login flag in ZmouPreferences, which must parse to 1, plus
 * a non-empty saved username decide the branch: initLogin shows the name and fetches member info
 * and order counts, while loginOut restores the placeholder look. Nearly every click first checks
 * that login state and isLoad, which stays false until member info arrives. The static isChange
 * flag and results from the login and settings screens trigger a refresh.
 */
package com.pelderex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.core.fragment.BaseFragment;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.squareup.picasso.Picasso;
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
import com.pelderex.activity.MyGoodMoneyActivity;
import com.pelderex.activity.MyScoreActivity;
import com.pelderex.activity.OrderInboundListActivity;
import com.pelderex.activity.OrderListActivity;
import com.pelderex.activity.PersonalInfoActivity;
import com.pelderex.activity.SettingActivity;
import com.pelderex.bean.MemberBean;
import com.pelderex.bean.MemberInfo;
import com.pelderex.bean.OrderStatusCountBean;

import java.lang.reflect.Type;

/**
 * Click handling for the views that register this fragment as listener is in viewClick, keyed on
 * view id; the avatar has its own anonymous listener.
 */
public class MineFragmentNew extends BaseFragment {
    private ImageView ivMsg;
    private ImageView ivSetting;
    private TextView tvUserName;
    private CircleImageView ivHead;
    private TextView tvAllOrder,tvNoPay,tvNoSend,tvNoGetGoods,tvAftermarket;
    /**
     * llDoMarkOrder does not open a fixed screen; viewClick picks the target from the role saved
     * by getMemberInfo.
     */
    private LinearLayout llAccount,llGoodMoney,llScore,llBank,llDoMarkOrder;//我的账户，我的货币，我的积分，我的银行卡，接单|制单

    private String username;
    /**
     * Sits on the message icon and shows the unread notice count from initMsgCount, or "0" when
     * logged out.
     */
    private BadgeView badgeView;
    /**
     * Attached to the awaiting-payment, awaiting-shipment and awaiting-inbound tabs, fed by
     * status0, status2 and status3 of the order count response.
     */
    private BadgeView badgeView1,badgeView2,badgeView3;
    /**
     * Any non-zero value makes the next onResume or visible call rerun the login check and rebuild
     * the header, after which it is reset to 0; being public and static, it can be set without a
     * reference to this fragment.
     */
    public static int isChange=0;
    /**
     * Starts as an empty MemberInfo so the avatar and points clicks always have an object to read;
     * getMemberInfo replaces it with server data on success.
     */
    private MemberInfo info=new MemberInfo();
    /**
     * False while a member info request is pending and after onError; only onSuccess sets it true,
     * so until then clicks show a loading toast instead of opening screens.
     */
    private boolean isLoad;
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_new_mine;
    }

    /**
     * Finds and wires all views, creates the four badges, then loads the message count and chooses
     * the logged-in or logged-out header from the saved login state.
     */
    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        ivMsg= (ImageView) parentView.findViewById(R.id.iv_msg);
        ivMsg.setOnClickListener(this);
        ivSetting= (ImageView) parentView.findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(this);
        tvUserName= (TextView) parentView.findViewById(R.id.tv_account);
        ivHead= (CircleImageView) parentView.findViewById(R.id.iv_head_img);

        tvAllOrder= (TextView) parentView.findViewById(R.id.tv_order_all);
        tvNoPay= (TextView) parentView.findViewById(R.id.tv_no_pay);
        tvNoSend= (TextView) parentView.findViewById(R.id.tv_no_send);
        tvNoGetGoods= (TextView) parentView.findViewById(R.id.tv_no_get_goods);
        tvAftermarket= (TextView) parentView.findViewById(R.id.tv_aftermarket);

        tvAllOrder.setOnClickListener(this);
        tvNoPay.setOnClickListener(this);
        tvNoSend.setOnClickListener(this);
        tvNoGetGoods.setOnClickListener(this);
        tvAftermarket.setOnClickListener(this);

        llAccount= (LinearLayout) parentView.findViewById(R.id.ll_account);
        llGoodMoney= (LinearLayout) parentView.findViewById(R.id.ll_good_money);
        llScore= (LinearLayout) parentView.findViewById(R.id.ll_score);
        llBank= (LinearLayout) parentView.findViewById(R.id.ll_bankcard);
        llDoMarkOrder= (LinearLayout) parentView.findViewById(R.id.ll_make_order);
        llAccount.setOnClickListener(this);
        llGoodMoney.setOnClickListener(this);
        llScore.setOnClickListener(this);
        llBank.setOnClickListener(this);
        llDoMarkOrder.setOnClickListener(this);

        // The three order badges sit at the top right of their tabs; the first uses a right margin
        // of 15, the other two 20.
        badgeView1 = new BadgeView(activity);
        badgeView1.setTargetView(tvNoPay);
        badgeView1.setBadgeMargin(0, 0, 15, 0);
        badgeView1.setGravity(Gravity.RIGHT | Gravity.TOP);
        badgeView2 = new BadgeView(activity);
        badgeView2.setTargetView(tvNoSend);
        badgeView2.setBadgeMargin(0, 0, 20, 0);
        badgeView2.setGravity(Gravity.RIGHT | Gravity.TOP);
        badgeView3 = new BadgeView(activity);
        badgeView3.setTargetView(tvNoGetGoods);
        badgeView3.setBadgeMargin(0, 0, 20, 0);
        badgeView3.setGravity(Gravity.RIGHT | Gravity.TOP);


        // The message badge is styled apart from the order badges: white background with radius 9
        // and red text, offset 5 from the top and right.
        badgeView = new BadgeView(activity);
        badgeView.setTargetView(ivMsg);
        badgeView.setBackground(9, Color.parseColor("#ffffff"));
        badgeView.setTextColor(Color.parseColor("#ff3333"));
        badgeView.setBadgeMargin(0, 5, 5, 0);
        badgeView.setGravity(Gravity.RIGHT | Gravity.TOP);
        // This check needs only the flag to be 1, not a username, so the message count can load
        // while the header below still goes the logged-out way.
        if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin()) && Integer.parseInt(ZmouPreferences.getIsLogin()) == 1) {
            initMsgCount();
        }else {
            badgeView.setText("0");
        }

        // A logged-in tap opens personal info once member data is loaded and otherwise shows a
        // loading toast; without a valid login it opens the login screen with request code 1000,
        // which onActivityResult handles.
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
                    if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1 && !StringUtil.isEmpty(username)) {
                        if (isLoad) {
                            Intent intent = new Intent(activity, PersonalInfoActivity.class);
                            // These extras come from info, the member data from the last
                            // successful getMemberInfo.
                            intent.putExtra("sex", info.getSex());
                            intent.putExtra("name", info.getRealname());
                            intent.putExtra("img", info.getFace());
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(activity, "数据加载中,请稍后");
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


        // The avatar listener reads the username field when tapped, not when created, so assigning
        // it after the listener is set still takes effect.
        username=ZmouPreferences.getUserName();
        if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
            if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1 && !StringUtil.isEmpty(username)) {
                initLogin();
            } else {
                loginOut();
            }
        }else {
            loginOut();
        }

    }

    /**
     * Requests the unread notice count for the saved UID; errors are ignored and leave the badge
     * text as it was. Counts above 99 are capped, e.g. 120 shows "99+", while 7 shows "7".
     */
    private void initMsgCount(){
        ActionHelp.zmouNoticeCount(activity, ZmouPreferences.getUID(), new ObjectCallback<Integer>() {
            @Override
            public void onError(int code) { }

            @Override
            public void onSuccess(Integer response) {
                if (response>99){
                    badgeView.setText("99+");
                }else {
                    badgeView.setText(""+response);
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
     * The header and order counts are rebuilt only when isChange is non-zero, but the message
     * count is refetched on every resume while the login flag is 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        username=ZmouPreferences.getUserName();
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
            // Resetting here means later resumes skip the member info and order count requests
            // until the flag is set again.
            isChange = 0;
        }
        if (StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
            badgeView.setText("0");
        }else {
            if (Integer.parseInt(ZmouPreferences.getIsLogin())==1){
                initMsgCount();
            }else {
                badgeView.setText("0");
            }
        }
        // Paired with the analytics pause call in onPause.
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    /**
     * Repeats the onResume refresh when the fragment becomes visible to the user, so a switch to
     * this page also picks up isChange and the current message count.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            username=ZmouPreferences.getUserName();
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
            if (StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
                badgeView.setText("0");
            }else {
                if (Integer.parseInt(ZmouPreferences.getIsLogin())==1){
                    initMsgCount();
                }else {
                    badgeView.setText("0");
                }
            }
        }
    }

    /**
     * Shows the name at once, then fires two separate requests whose callbacks may arrive in
     * either order; they update different views.
     */
    private void initLogin() {
        tvUserName.setText(username);
        getMemberInfo();
        initOrderCount();
    }
    /**
     * Shows the login prompt and placeholder avatar and zeroes all four badges; info and isLoad
     * keep their previous values.
     */
    private void loginOut(){
        tvUserName.setText("请登录");
        Picasso.with(activity).load(R.mipmap.denglu).into(ivHead);
        badgeView.setText("0");
        badgeView1.setText("0");
        badgeView2.setText("0");
        badgeView3.setText("0");
    }

    /**
     * Each of status0, status2 and status3 follows the same rule: empty or "0" shows "0", a value
     * above 99 shows "99+", and anything else is shown as received. For example "150" becomes
     * "99+" and "12" stays "12". Status1 is not read here. Errors are ignored, so badges keep
     * their old text.
     */
    private void initOrderCount(){
        ActionHelp.zmouGetStatusCount(activity, ZmouPreferences.getUID(), new ObjectCallback<OrderStatusCountBean>() {
            @Override
            public void onError(int code) { }
            @Override
            public void onSuccess(OrderStatusCountBean response) {
                if (!StringUtil.isEmpty(response.getData().getStatus0()) && !response.getData().getStatus0().equals("0")){
                    if (Integer.parseInt(response.getData().getStatus0()) >99) {
                        badgeView1.setText("99+");
                    } else {
                        badgeView1.setText(response.getData().getStatus0());
                    }
                }else {
                    badgeView1.setText("0");
                }
                if (!StringUtil.isEmpty(response.getData().getStatus2()) && !response.getData().getStatus2().equals("0")){
                    if (Integer.parseInt(response.getData().getStatus2()) > 99) {
                        badgeView2.setText("99+");
                    } else {
                        badgeView2.setText(response.getData().getStatus2());
                    }
                }else {
                    badgeView2.setText("0");
                }
                if (!StringUtil.isEmpty(response.getData().getStatus3()) && !response.getData().getStatus3().equals("0")){
                    if (Integer.parseInt(response.getData().getStatus3()) > 99) {
                        badgeView3.setText("99+");
                    } else {
                        badgeView3.setText(response.getData().getStatus3());
                    }
                }else {
                    badgeView3.setText("0");
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<OrderStatusCountBean>() {
                }.getType();
            }
        });
    }

    /**
     * Clears isLoad before the request so clicks stay blocked until fresh data arrives; on success
     * the member fields are written to ZmouPreferences before the avatar and isLoad are updated.
     */
    private void getMemberInfo(){
        isLoad=false;
        ActionHelp.zmouGetMember(activity, ZmouPreferences.getUID(), "", new ObjectCallback<MemberBean>() {
            @Override
            public void onError(int code) {
                ToastUtil.showToast(activity, "加载失败");
            }
            @Override
            public void onSuccess(MemberBean response) {
                info=response.getData();
                ZmouPreferences.saveBack(info.getIsback());
                ZmouPreferences.saveBankCard(info.getBankcard());
                ZmouPreferences.saveBankName(info.getBankname());
                ZmouPreferences.saveAccount(info.getAccount());
                ZmouPreferences.saveGoodMoney(info.getAmounthuo());
                ZmouPreferences.saveArea(info.getArea());
                ZmouPreferences.saveScore(info.getAmountjifen());
                ZmouPreferences.saveCredit(info.getCredit());
                // Role is derived from the access string: both "2" and "3" give "1", only "2"
                // gives "2", only "3" gives "3", and empty or neither gives "0". For example "2,3"
                // saves "1" and "3" saves "3". The test is a substring match, so any text
                // containing those digits counts.
                if (StringUtil.isEmpty(info.getAccesss())) {
                    ZmouPreferences.saveRole("0");
                }else if (info.getAccesss().contains("2") && info.getAccesss().contains("3")){
                    ZmouPreferences.saveRole("1");
                }else if (info.getAccesss().contains("2")){
                    ZmouPreferences.saveRole("2");
                }else if (info.getAccesss().contains("3")){
                    ZmouPreferences.saveRole("3");
                }else {
                    ZmouPreferences.saveRole("0");
                }
                // An empty face or the value "0" shows the default avatar; any other value is
                // treated as a path appended to a fixed base address, loaded and fitted to the
                // avatar view.
                ZmouPreferences.saveUserHead(info.getFace());//保存头像
                if (!StringUtil.isEmpty(info.getFace())) {
                    if (info.getFace().equals("0")) {
                        Picasso.with(activity).load(R.mipmap.touxiang).into(ivHead);
                    }else {
                        Picasso.with(activity).load("http://www.shop.example"+info.getFace()).fit().into(ivHead);
                    }
                }else {
                    Picasso.with(activity).load(R.mipmap.touxiang).into(ivHead);
                }
                // Set only after the role and other preferences are saved, so a click that passes
                // the isLoad check in viewClick reads the current role.
                isLoad=true;
            }
            @Override
            public Type getType() {
                return new TypeToken<MemberBean>() {
                }.getType();
            }
        });
    }

    /**
     * Three gates apply in order: the login flag must be 1 and a username must exist, or the login
     * screen opens with request code 1000; then member data must be loaded, or a loading toast
     * appears. Only then is the clicked view id dispatched.
     */
    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
            if (Integer.parseInt(ZmouPreferences.getIsLogin())==1 && !StringUtil.isEmpty(username)){
                if (isLoad) {
                    switch (v.getId()) {
                        case R.id.iv_msg://消息
                            Intent msgIntent = new Intent(activity, MessageActivity.class);
                            startActivity(msgIntent);
                            break;
                        case R.id.iv_setting://设置
                            Intent settingIntent = new Intent(activity, SettingActivity.class);
                            // Opened for result with request code 1010; a result code of 200 from
                            // it resets the page through loginOut.
                            startActivityForResult(settingIntent,1010);
                            break;
                        case R.id.tv_order_all://全部订单
                            Intent allIntent = new Intent(activity, OrderListActivity.class);
                            // fromType tells OrderListActivity which tab was tapped: 0 for all
                            // orders, 1 for awaiting payment and 2 for awaiting shipment, matching
                            // the tab labels.
                            allIntent.putExtra("fromType", 0);
                            startActivity(allIntent);
                            break;
                        case R.id.tv_no_pay://待付款
                            Intent noPayIntent = new Intent(activity, OrderListActivity.class);
                            noPayIntent.putExtra("fromType", 1);
                            startActivity(noPayIntent);
                            break;
                        case R.id.tv_no_send://待发货
                            Intent noSendIntent = new Intent(activity, OrderListActivity.class);
                            noSendIntent.putExtra("fromType", 2);
                            startActivity(noSendIntent);
                            break;
                        case R.id.tv_no_get_goods://待入库
                            Intent inboundIntent = new Intent(activity, OrderInboundListActivity.class);
                            startActivity(inboundIntent);
                            break;
                        case R.id.tv_aftermarket://售后
                            Intent afterIntent = new Intent(activity, AfterMarketActivity.class);
                            startActivity(afterIntent);
                            break;
                        case R.id.ll_account://我的账户
                            Intent balanceIntent = new Intent(activity, MyBalanceActivity.class);
                            startActivity(balanceIntent);
                            break;
                        case R.id.ll_score://我的积分
                            Intent scoreIntent = new Intent(activity, MyScoreActivity.class);
                            // Passes the whole member object as an extra, so MemberInfo must be
                            // Serializable or Parcelable for putExtra to accept it.
                            scoreIntent.putExtra("data",info);
                            startActivity(scoreIntent);
                            break;
                        case R.id.ll_good_money://我的货币
                            Intent goodmoneyIntent = new Intent(activity, MyGoodMoneyActivity.class);
                            startActivity(goodmoneyIntent);
                            break;
                        case R.id.ll_bankcard://我的银行卡
                            Intent bankIntent = new Intent(activity, MyBankcardActivity.class);
                            startActivity(bankIntent);
                            break;
                        case R.id.ll_make_order://订单接单|制单
                            // Role comes from the value saved in getMemberInfo: 1 opens the
                            // combined check and do list, 2 the do list, 3 the check and make
                            // order screen, and any other value such as 0 shows a no-permission
                            // toast.
                            int role=Integer.parseInt(ZmouPreferences.getRole());
                            if (role == 1){
                                Intent intent = new Intent(activity, CheckAndDolistActivity.class);
                                startActivity(intent);
                            }else if (role == 2){
                                Intent intent = new Intent(activity, DoListActivity.class);
                                startActivity(intent);
                            }else if (role == 3){
                                Intent intent = new Intent(activity, CheckMakeOrderActivity.class);
                                startActivity(intent);
                            }else {
                                ToastUtil.showToast(activity, "普通用户没有权限访问");
                            }
                            break;
                    }
                }else {
                    ToastUtil.showToast(activity,"数据加载中，请稍后");
                }
            }else{
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivityForResult(intent, 1000);
            }
        }else {
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivityForResult(intent, 1000);
        }
    }

    /**
     * Acts only when the result code is 200: request 1000 from the login screen takes the returned
     * username and runs initLogin, and request 1010 from settings resets to the logged-out state.
     * Any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            if (requestCode == 1000) {
                // Stored in the field because the click gates and the avatar listener check
                // username before opening any screen.
                username = data.getStringExtra("username"); // 显示用户名
                initLogin();
            }else if (requestCode == 1010) {//退出登录
                loginOut();
            }
        }
    }
}
