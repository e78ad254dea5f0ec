/*
 * Drives the flash-sale home tab: it shows paged goods lists for three list types and a set of
 * shortcut entries that are gated on login. Each list load goes through ActionHelp.zmouIndexGoods,
 * and the pageNum, type and goods fields are shared by switchTab, toRefresh and toLoadMore. A full
 * reload resets to page 1, and each success moves pageNum one page on, which the next load-more
 * request uses. For type "1" the first item's deadline and server time start a countdown timer
 * that keeps the end-of-sale label current. The message badge is filled from a count request
 * whenever the fragment starts or resumes while logged in.
 */
package com.pelderex.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.classic.core.fragment.BaseFragment;
import com.classic.core.utils.DateUtil;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.squareup.picasso.Picasso;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase;
import com.peldera.gbb.uikit.ui.widget.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.activity.CommonWebActivity;
import com.pelderex.activity.GoodDetailActivity;
import com.pelderex.activity.MessageActivity;
import com.pelderex.activity.ReceivablesActivity;
import com.pelderex.activity.RechargeActivity;
import com.pelderex.adapter.SaleAdapter;
import com.pelderex.bean.CheckInDetailInfo;
import com.pelderex.bean.GoodBean;
import com.pelderex.bean.GoodInfo;
import com.pelderex.dialog.CheckInDialog;
import com.pelderex.zxing.MipcaActivityCapture;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 抢购
 */
public class SaleFragment extends BaseFragment {

    private TextView tvToday;
    private TextView tvTomorrow;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private MyListView lvSale;

    /**
     * Backing list for item clicks and load-more appends. Refreshes and tab switches replace it
     * with the response list rather than refilling it, so any adapter that holds the old list must
     * be given the new one.
     */
    private List<GoodInfo> goods = new ArrayList<GoodInfo>();
    private SaleAdapter adapter;
    private TextView tvLottery;
    private ImageView ivBanner;
    private LinearLayout llToday;
    private LinearLayout llWeek;
    private TextView tvTitleToday;
    private TextView tvTitleWeek;
    private View viewTop1;
    private View viewTop2;
    /**
     * Next page to request. It is set to 1 before a full reload and moved on by one after each
     * successful load. For example, a refresh asks for page 1 and leaves 2, and the following
     * load-more asks for 2 and leaves 3.
     */
    private int pageNum = 1;//页数
    /**
     * List type sent with every goods request: "1" for today, "2" for tomorrow and "3" for the
     * weekly tab. It is also handed to SaleAdapter and checked in item clicks.
     */
    private String type = "1";
    private TextView tvScanning;//扫一扫
    private TextView tvPay;//买单
    private TextView tvReceivables;//收款
    /**
     * At most one countdown runs: toRefresh cancels the previous timer before it starts a new one.
     */
    private GetCodeTimeCount time;//计时器
    private LinearLayout llStopSale;//抢购结束布局
    private LinearLayout llPay;
    private LinearLayout llTodayandTomorrow;//今天，明天布局
    private TextView tvTime;
    private ImageView ivMsg;//消息列表
    private BadgeView badgeView;
    /**
     * Rebuilt on each successful check-in detail response, so it only holds the most recently
     * shown dialog.
     */
    private CheckInDialog checkInDialog;
    private TextView tvCheckIn;//签到
    private TextView tvFish;//钓鱼
    private TextView tvGua;//刮刮乐
    private TextView tvrecharge;//充值
    private LinearLayout llPay2;
    private LinearLayout llBannerView;
    private View viewBanner1;
    private View viewBanner2;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sale;
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);

        llToday = (LinearLayout) parentView.findViewById(R.id.ll_today);
        llWeek = (LinearLayout) parentView.findViewById(R.id.ll_week);
        llToday.setOnClickListener(this);
        llWeek.setOnClickListener(this);

        tvTitleToday = (TextView) parentView.findViewById(R.id.tv_title_today);
        tvTitleWeek = (TextView) parentView.findViewById(R.id.tv_title_week);
        tvTitleToday.getPaint().setFakeBoldText(true);
        tvTitleWeek.getPaint().setFakeBoldText(true);

        viewTop1 = parentView.findViewById(R.id.view_top_1);
        viewTop2 = parentView.findViewById(R.id.view_top_2);
        ivMsg = (ImageView) parentView.findViewById(R.id.iv_msg);
        ivMsg.setOnClickListener(this);
        // The badge attaches to the message icon and sits at its top-right corner, with a small
        // top and right margin.
        badgeView = new BadgeView(activity);

        badgeView.setTargetView(ivMsg);
        badgeView.setBadgeMargin(0,5,5,0);
        badgeView.setGravity(Gravity.RIGHT|Gravity.TOP);

        // Logged in means the stored flag is non-empty and parses to 1. An empty flag or any other
        // number shows a zero badge and sends no request. A non-numeric flag makes
        // Integer.parseInt throw.
        if(!StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
            if(Integer.parseInt(ZmouPreferences.getIsLogin()) == 1){
                initMsgCount();
            }else{
                badgeView.setText("0");
            }
        }else{
            badgeView.setText("0");
        }

        tvToday = (TextView) parentView.findViewById(R.id.tv_today);
        tvTomorrow = (TextView) parentView.findViewById(R.id.tv_tomorrow);
        tvToday.setOnClickListener(this);
        tvTomorrow.setOnClickListener(this);

        // The active tab is made unclickable so tapping it again does not reload. Today is active
        // at start, so only the weekly and tomorrow controls respond.
        llToday.setClickable(false);
        llWeek.setClickable(true);
        tvToday.setClickable(false);
        tvTomorrow.setClickable(true);

        ivBanner = (ImageView) parentView.findViewById(R.id.iv_banner);
        llBannerView = (LinearLayout) parentView.findViewById(R.id.ll_banner_view);
        llBannerView.setVisibility(View.VISIBLE);

        viewBanner1 = parentView.findViewById(R.id.banner_view1);
        viewBanner2 = parentView.findViewById(R.id.banner_view2);
        viewBanner1.setOnClickListener(this);
        viewBanner2.setOnClickListener(this);

        tvScanning = (TextView) parentView.findViewById(R.id.tv_scanning);
        tvPay = (TextView) parentView.findViewById(R.id.tv_pay);
        tvReceivables = (TextView) parentView.findViewById(R.id.tv_receivables);
        tvrecharge = (TextView) parentView.findViewById(R.id.tv_recharge);//充值
        tvCheckIn = (TextView) parentView.findViewById(R.id.tv_check_in);//签到
        tvLottery = (TextView) parentView.findViewById(R.id.tv_lottery);//积分抽奖
        tvFish = (TextView) parentView.findViewById(R.id.tv_fish);//钓鱼
        tvGua = (TextView) parentView.findViewById(R.id.tv_gua);//刮刮乐
        tvScanning.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvReceivables.setOnClickListener(this);
        tvrecharge.setOnClickListener(this);
        tvCheckIn.setOnClickListener(this);
        tvLottery.setOnClickListener(this);
        tvFish.setOnClickListener(this);
        tvGua.setOnClickListener(this);
        llStopSale = (LinearLayout) parentView.findViewById(R.id.ll_time_stop_sale);
        llPay = (LinearLayout) parentView.findViewById(R.id.ll_pay);
        llPay2 = (LinearLayout) parentView.findViewById(R.id.ll_pay2);
        llTodayandTomorrow = (LinearLayout) parentView.findViewById(R.id.ll_todayandtomorrow);
        tvTime = (TextView) parentView.findViewById(R.id.tv_time_stop_sale);

        mPullRefreshScrollView = (PullToRefreshScrollView) parentView.findViewById(R.id.pull_scrollview);
        // BOTH allows a pull-down refresh and a pull-up load-more. After each load the mode drops
        // to PULL_FROM_START when no further page is expected.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The header shown means a pull from the top, which reloads from page 1. The
                // footer shown means a pull from the bottom, which fetches the next page of the
                // current type.
                if (mPullRefreshScrollView.isHeaderShown()) {
                    toRefresh(type);
                } else if (mPullRefreshScrollView.isFooterShown()) {
                    toLoadMore(type);
                }
            }
        });

        lvSale = (MyListView) parentView.findViewById(R.id.lv_sale);
        // The adapter starts with no data. toRefresh later fills it through setData, while
        // switchTab replaces it with a new adapter.
        adapter = new SaleAdapter(activity, null, type);
        lvSale.setAdapter(adapter);
        lvSale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only today ("1") and weekly ("3") items open the detail screen, and tomorrow
                // ("2") items ignore taps. The position indexes goods, so goods must match what
                // the adapter shows.
                if (type.equals("1") || type.equals("3")) {
                    Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
                    intent.putExtra("goodId", goods.get(position).getId());
                    startActivity(intent);
                }
            }
        });


        // The first load runs 600 ms after view setup instead of straight away, and it goes
        // through the refresh view's own refreshing state.
        lvSale.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 600);
    }

    /**
     * Requests the unread notice count for the stored user id and writes it into the badge. On
     * error the badge keeps whatever text it already had.
     */
    private void initMsgCount() {
        ActionHelp.zmouNoticeCount(activity, ZmouPreferences.getUID(), new ObjectCallback<Integer>() {
            @Override
            public void onError(int code) {

            }

            @Override
            public void onSuccess(Integer response) {
                // Counts above 99 are capped in the text: 150 shows "99+", while 42 shows "42".
                if(response > 99){
                    badgeView.setText("99+");
                }else{
                    badgeView.setText("" + response);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<Integer>(){}.getType();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(activity);
        if(!StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
            if(Integer.parseInt(ZmouPreferences.getIsLogin()) == 1){
                initMsgCount();
            }else{
                badgeView.setText("0");
            }
        }else{
            badgeView.setText("0");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    /**
     * Putting the scroll view into its refreshing state is how the first page gets loaded, so no
     * separate request is sent here.
     */
    private void loadData() {
        mPullRefreshScrollView.setRefreshing();
    }

    /**
     * Used by the tab controls. It empties the list and redraws it at once so the old tab's goods
     * do not linger, then loads page 1 of the given type. It ends no refresh indicator and starts
     * no countdown.
     */
    private void switchTab(final String type) {
        pageNum = 1;
        goods.clear();
        adapter.notifyDataSetChanged();

        ActionHelp.zmouIndexGoods(activity, pageNum, "", "", type, new ObjectCallback<GoodBean>() {
            @Override
            public void onError(int code) {
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(GoodBean info) {
                // Each list response also carries the banner image, which is loaded into the top
                // banner view with Picasso and resized to fit.
                Picasso.with(activity).load(info.getImg()).fit().into(ivBanner);

                // Moves the page on even for an empty response, so the next page request asks for
                // page 2.
                pageNum += 1;
                goods = info.getData() != null ? info.getData() : new ArrayList<GoodInfo>();
                if (goods != null && goods.size() > 0) {
                    // A new adapter is built around the fresh list and the type passed in, instead
                    // of calling setData on the old adapter.
                    adapter = new SaleAdapter(activity, goods, type);
                    lvSale.setAdapter(adapter);

                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<GoodBean>(){}.getType();
            }
        });
    }

    /**
     * Full reload for a pull from the top: it clears the list, asks for page 1 of the given type,
     * and ends the refresh indicator on both success and error. On success it also restarts the
     * countdown for type "1" and scrolls back to the top.
     */
    private void toRefresh(final String type) {
        pageNum = 1;
        goods.clear();
        adapter.notifyDataSetChanged();
        ActionHelp.zmouIndexGoods(activity, pageNum, "", "", type, new ObjectCallback<GoodBean>() {
            @Override
            public void onError(int code) {
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(GoodBean info) {
                pageNum += 1;
                mPullRefreshScrollView.onRefreshComplete();
                // goods is replaced by the list from the response (an empty one when it has
                // none), not refilled. Later load-more calls append to this list, and item clicks
                // read from it.
                goods = info.getData() != null ? info.getData() : new ArrayList<GoodInfo>();

                if (goods != null && goods.size() > 0){
                    adapter.setData(goods);
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                }else{
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Only the today list has a sale countdown. The first item's deadline and time
                // fields are parsed as whole seconds, and a value that does not parse as a long
                // makes Long.parseLong throw.
                if(type.equals("1") && goods != null && goods.size() > 0) {
                    long deadline = Long.parseLong(info.getData().get(0).getDeadline());
                    long sysTime = Long.parseLong(info.getData().get(0).getTime());
                    // Both values come from the same response, so the remaining time depends on
                    // the server's clock rather than the device's. For example, deadline 5000 and
                    // time 4400 leave 600 seconds. A zero or negative gap shows all zeros and
                    // starts no timer.
                    if(deadline - sysTime > 0){
                        tvTime.setText("距抢购结束 " + DateUtil.getTimeFromInt(deadline - sysTime));
                        if(time != null){
                            time.cancel();
                        }
                        // Seconds are turned into milliseconds for CountDownTimer, with one tick
                        // per second: 600 seconds becomes 600000 ms.
                        time = new GetCodeTimeCount((deadline - sysTime) * 1000, 1000);
                        time.start();
                    }else{
                        tvTime.setText("距抢购结束 00:00:00");
                    }
                }
                // Scrolls the inner ScrollView back to the top so the reloaded list is seen from
                // its first row.
                ScrollView sv = mPullRefreshScrollView.getRefreshableView();
                sv.scrollTo(0,0);

                Picasso.with(activity).load(info.getImg()).fit().into(ivBanner);
            }

            @Override
            public Type getType() {
                return new TypeToken<GoodBean>(){}.getType();
            }
        });
    }

    /**
     * Appends the next page for a pull from the bottom. It captures the requested page so a late
     * answer can be compared with the fragment's state when it arrives.
     */
    private void toLoadMore(final String type)  {
        // A page asked for before a tab was picked (again) belongs to no list now; it only ends
        // the footer.
        final int page = pageNum;
        ActionHelp.zmouIndexGoods(activity, pageNum, "", "", type, new ObjectCallback<GoodBean>() {
            @Override
            public void onError(int code) {
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(GoodBean info) {
                // The type passed in is compared with the fragment's current type field. A tab
                // change or any reload that has happened since the request makes either check
                // fail.
                if(!type.equals(SaleFragment.this.type) || page != pageNum){
                    mPullRefreshScrollView.onRefreshComplete();
                }else if(info.getData() != null){
                    pageNum += 1;
                    goods.addAll(info.getData());
                    adapter.setData(goods);

                    mPullRefreshScrollView.onRefreshComplete();

                    // Pages are taken to hold 6 items, so a shorter page ends pull-up loading. For
                    // example, 4 items switches to pull-down only, while 6 keeps both directions.
                    if (info.getData().size() < 6){//不足一页，不再上拉加载
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }else{
                    // A response with no data list also ends load-more until the next reload.
                    mPullRefreshScrollView.onRefreshComplete();
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<GoodBean>(){}.getType();
            }
        });
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.tv_recharge://充值
                // Opens the recharge screen for a logged-in user.
                if(!StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
                    if(Integer.parseInt(ZmouPreferences.getIsLogin()) == 1){
                        startActivity(new Intent(getActivity(), RechargeActivity.class));
                    }else{
                        ToastUtil.showToast(activity, "请先登录");
                    }
                }else{
                    ToastUtil.showToast(activity, "请先登录");
                }
                break;
            case R.id.tv_check_in://签到
                if(!StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
                    if(Integer.parseInt(ZmouPreferences.getIsLogin()) == 1){
                        // The check-in button stays disabled until the detail request answers.
                        // This stops repeated taps from sending duplicate requests.
                        tvCheckIn.setClickable(false);
                        getCheckInDetail();
                    }else{
                        ToastUtil.showToast(activity, "请先登录");
                    }
                }else{
                    ToastUtil.showToast(activity, "请先登录");
                }
                break;
            case R.id.tv_scanning:
                if(!StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
                    if(Integer.parseInt(ZmouPreferences.getIsLogin()) == 1){
                        Intent scanIntent = new Intent(activity, MipcaActivityCapture.class);
                        startActivity(scanIntent);
                    }else{
                        ToastUtil.showToast(activity, "请先登录");
                    }
                }else{
                    ToastUtil.showToast(activity, "请先登录");
                }
                break;
            case R.id.tv_receivables:
                if(!StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
                    if(Integer.parseInt(ZmouPreferences.getIsLogin()) == 1){
                        // The stored role must parse as an integer. Only roles 1 and 2 may open
                        // the receivables screen, and any other role gets a toast.
                        int role = Integer.parseInt(ZmouPreferences.getRole());
                        if(role == 2 || role == 1){//商户可以收款
                            startActivity(new Intent(getActivity(), ReceivablesActivity.class));
                        }else{
                            ToastUtil.showToast(activity, "只有商户可以收款");
                        }
                    }else{
                        ToastUtil.showToast(activity, "请先登录");
                    }
                }else{
                    ToastUtil.showToast(activity, "请先登录");
                }
                break;
            case R.id.tv_lottery:
                if(!StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
                    if(Integer.parseInt(ZmouPreferences.getIsLogin()) == 1){
                        // The web entries open CommonWebActivity with a title and a fixed page
                        // address that has the stored user id appended.
                        Intent intent = new Intent(activity, CommonWebActivity.class);
                        intent.putExtra("title", "积分抽奖");
                        intent.putExtra("url", "http://shop.example/app/index.php?i=3&c=entry&method=index&p=zp&m=ewei_shop&do=plugin&pageid=6&sort=sort&uid=" + ZmouPreferences.getUID());
                        startActivity(intent);
                    }else{
                        ToastUtil.showToast(activity, "请先登录");
                    }
                }else{
                    ToastUtil.showToast(activity, "请先登录");
                }
                break;
            case R.id.iv_msg:
                if(!StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
                    if(Integer.parseInt(ZmouPreferences.getIsLogin()) == 1){
                        Intent msgIntent = new Intent(activity, MessageActivity.class);
                        startActivity(msgIntent);
                    }else{
                        ToastUtil.showToast(activity, "请先登录");
                    }
                }else{
                    ToastUtil.showToast(activity, "请先登录");
                }
                break;
            case R.id.ll_today://抢购
                // Switching to the sale tab shows the countdown row, the today/tomorrow selector
                // and both pay rows again, and resets the selector to today.
                tvTitleToday.setTextColor(0xffff3333);
                tvTitleWeek.setTextColor(0xff000000);

                viewTop1.setVisibility(View.VISIBLE);
                viewTop2.setVisibility(View.GONE);

                llStopSale.setVisibility(View.VISIBLE);
                llTodayandTomorrow.setVisibility(View.VISIBLE);
                llPay.setVisibility(View.VISIBLE);
                llPay2.setVisibility(View.VISIBLE);

                // The type must be set before switchTab is called, because the item-click handler
                // and later refresh or load-more calls read the field, not the argument.
                type = "1";
                tvToday.setTextColor(0xffff3333);
                tvTomorrow.setTextColor(0xffb5b5b5);
                switchTab(type);
                llToday.setClickable(false);
                llWeek.setClickable(true);
                tvToday.setClickable(false);
                tvTomorrow.setClickable(true);

                llBannerView.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_week://周赠送
                tvTitleToday.setTextColor(0xff000000);
                tvTitleWeek.setTextColor(0xffff3333);

                viewTop1.setVisibility(View.GONE);
                viewTop2.setVisibility(View.VISIBLE);

                // The weekly tab hides the countdown, the day selector, the pay rows and the
                // banner area. The timer keeps running in the background, and the label is only
                // hidden.
                llStopSale.setVisibility(View.GONE);
                llTodayandTomorrow.setVisibility(View.GONE);
                llPay.setVisibility(View.GONE);
                llPay2.setVisibility(View.GONE);
                type = "3";
                switchTab(type);

                llToday.setClickable(true);
                llWeek.setClickable(false);

                llBannerView.setVisibility(View.GONE);
                break;
            case R.id.tv_fish://钓鱼
                if(!StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
                    if(Integer.parseInt(ZmouPreferences.getIsLogin()) == 1){
                        Intent intent = new Intent(activity, CommonWebActivity.class);
                        intent.putExtra("title", "钓鱼");
                        intent.putExtra("url", "http://shop.example/app/index.php?i=3&c=entry&p=diaoyu&do=member&m=ewei_shop&sort=sort&uid=" + ZmouPreferences.getUID());
                        startActivity(intent);
                    }else{
                        ToastUtil.showToast(activity, "请先登录");
                    }
                }else{
                    ToastUtil.showToast(activity, "请先登录");
                }
                break;
            case R.id.tv_gua://刮刮乐
                if(!StringUtil.isEmpty(ZmouPreferences.getIsLogin())){
                    if(Integer.parseInt(ZmouPreferences.getIsLogin()) == 1){
                        Intent intent = new Intent(activity, CommonWebActivity.class);
                        intent.putExtra("title", "刮刮乐");
                        intent.putExtra("url", "http://shop.example/app/index.php?i=3&c=entry&method=index&p=scratch&m=ewei_shop&do=plugin&sort=sort&uid=" + ZmouPreferences.getUID());
                        startActivity(intent);
                    }else{
                        ToastUtil.showToast(activity, "请先登录");
                    }
                }else{
                    ToastUtil.showToast(activity, "请先登录");
                }
                break;

            // Switches within the sale tab to today's list. The clickability swap stops a reload
            // when the active day is tapped again.
            case R.id.tv_today:
                tvToday.setTextColor(0xffff3333);
                tvTomorrow.setTextColor(0xffaaaaaa);
                type = "1";
                switchTab(type);
                tvToday.setClickable(false);
                tvTomorrow.setClickable(true);
                break;

            // Tomorrow's list uses type "2", whose items do not open a detail screen when tapped.
            case R.id.tv_tomorrow:
                tvToday.setTextColor(0xffaaaaaa);
                tvTomorrow.setTextColor(0xffff3333);
                type = "2";
                switchTab(type);
                tvToday.setClickable(true);
                tvTomorrow.setClickable(false);
                break;
        }
    }

    /**
     * Fetches the user's check-in state and shows a dialog built from it. Both outcomes make the
     * check-in button clickable again, which ends the lock set when it was tapped.
     */
    private void getCheckInDetail() {
        ActionHelp.zmouCheckInDetail(activity, ZmouPreferences.getUID(), new ObjectCallback<CheckInDetailInfo>() {
            @Override
            public void onError(int code) {
                tvCheckIn.setClickable(true);
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(CheckInDetailInfo info) {
                tvCheckIn.setClickable(true);
                // A status of 1 builds the dialog with true, and any other number with false. The
                // lianxu value is passed as an int in both cases, and non-numeric fields make
                // Integer.parseInt throw.
                if(Integer.parseInt(info.getStatus()) == 1){
                    checkInDialog = new CheckInDialog(activity, true, Integer.parseInt(info.getLianxu()));
                }else{
                    checkInDialog = new CheckInDialog(activity, false, Integer.parseInt(info.getLianxu()));
                }
                checkInDialog.show();
            }

            @Override
            public Type getType() {
                return new TypeToken<CheckInDetailInfo>(){}.getType();
            }
        });
    }

    /**
     * Countdown for the today list's sale end. Each tick rewrites the label, and it is an inner
     * class so it can reach tvTime.
     */
    class GetCodeTimeCount extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public GetCodeTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvTime.setText("距抢购结束 " + DateUtil.getTimeFromInt(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            tvTime.setText("距抢购结束 00:00:00");
        }
    }
}
