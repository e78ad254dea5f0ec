/*
 * Shows a pageable list of shops, either near the device's position or all shops, inside a
 * pull-to-refresh scroll view. After the views and listeners are set up, a one-shot AMap location
 * request starts. Its callback stores the coordinates, saves them through ZmouPreferences and
 * triggers the first load 600 ms later. Pulling down calls toRefresh, which restarts at page 1,
 * and pulling up calls toLoadMore, which appends the next page; both send the shared pageNum, type
 * and coordinates. The Near and All tabs change type and reload, and a location picked on the
 * location-change screen replaces the coordinates and reloads.
 */
package com.pelderex.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.classic.core.fragment.BaseFragment;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase;
import com.peldera.gbb.uikit.ui.widget.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.activity.SearchShopActivity;
import com.pelderex.activity.ShopDetailActivity;
import com.pelderex.activity.ShopLocationChangeActivity;
import com.pelderex.adapter.ShopAdapter;
import com.pelderex.bean.ShopInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近
 */

public class NearFragment extends BaseFragment implements AMapLocationListener{

    private RelativeLayout rlSearch;
    private TextView tvLocationAdderss;
    private MyListView lvShop;
    /**
     * Backing list for item clicks, so it must match the adapter's order; a refresh replaces it
     * and a load-more appends to it.
     */
    private List<ShopInfo> shops = new ArrayList<>();
    private RelativeLayout rlEmpty;

    /**
     * Next page to request: toRefresh resets it to 1 and each successful response adds 1, so after
     * the first page a load-more asks for page 2.
     */
    private int pageNum = 1;
    private int type = 1;   //类型（0全部，1附近）
    private TextView tvNear,tvAll;
    private View viewNear,viewAll;

    /**
     * Sent with every request; 0 until a fix arrives, set back to 0 when locating fails, or
     * replaced by a picked location.
     */
    private double mLatitude, mLongitude;
    /**
     * City from the last fix or picked location, passed on to the location-change screen.
     */
    private String city;

    private PullToRefreshScrollView mPullRefreshScrollView;
    private ShopAdapter shopAdapter;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    //声明mLocationClient对象
    private AMapLocationClient mlocationClient;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_near;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tvLocationAdderss = (TextView) view.findViewById(R.id.tv_location_address);
        tvLocationAdderss.setOnClickListener(this);
        rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        rlSearch.setOnClickListener(this);
        tvNear = (TextView) view.findViewById(R.id.tv_near);
        tvNear.setOnClickListener(this);
        tvAll = (TextView) view.findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);

        viewNear = view.findViewById(R.id.view_near);
        viewAll = view.findViewById(R.id.view_all);
        viewNear.setVisibility(View.VISIBLE);
        viewAll.setVisibility(View.GONE);

        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_scrollview);
        // BOTH enables pull-down (header) and pull-up (footer); the listener below tells them
        // apart by which one is shown.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A shown header means a pull-down, so the list restarts from page 1; a shown
                // footer means a pull-up for the next page.
                if(mPullRefreshScrollView.isHeaderShown()){
                    toRefresh();
                }else if(mPullRefreshScrollView.isFooterShown()){
                    toLoadMore();
                }
            }
        });

        rlEmpty = (RelativeLayout) view.findViewById(R.id.rl_empty);

        lvShop = (MyListView) view.findViewById(R.id.lv_shop);
        // Starts with no data; setData fills it after each response.
        shopAdapter = new ShopAdapter(activity,null);
        lvShop.setAdapter(shopAdapter);
        lvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity,ShopDetailActivity.class);
                // The clicked position indexes shops directly, so shops must hold the adapter's
                // items in the same order.
                intent.putExtra("shop",shops.get(position));
                startActivity(intent);
            }
        });

        // Shops are not loaded here; loading waits for the location callback.
        Locate();
    }

    /**
     * Puts the scroll view into its refreshing state instead of calling toRefresh directly; its
     * only caller is the location callback.
     */
    private void loadData(){
        mPullRefreshScrollView.setRefreshing();
    }

    private void toRefresh(){
        // Clearing shops and passing it to the adapter empties the visible list while the request
        // is in flight.
        pageNum = 1;
        shops.clear();
        shopAdapter.setData(shops);
        ActionHelp.zmouShopList(activity, "", mLatitude, mLongitude, pageNum, type, new ObjectCallback<List<ShopInfo>>() {
            @Override
            public void onError(int code) {
                // On failure pageNum stays 1 and the list stays empty; only the spinner is stopped
                // and a toast shown.
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(List<ShopInfo> response) {
                // After page 1 arrives, pageNum becomes 2 for the next load-more.
                pageNum++;
                mPullRefreshScrollView.onRefreshComplete();
                // The list now becomes the response object itself (a null list is taken as empty).
                // Item clicks index into shops, so it must hold the same items, in the same order,
                // as the adapter.
                shops = response != null ? response : new ArrayList<ShopInfo>();
                // An empty first page shows the empty view and turns off pull-up, since there is
                // no further page to fetch.
                if(shops != null && shops.size() > 0){
                    shopAdapter.setData(response);
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    rlEmpty.setVisibility(View.GONE);
                }else{
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    rlEmpty.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public Type getType() {
                // The TypeToken keeps the full generic type List<ShopInfo> for the callback, which
                // a plain class literal would lose to erasure.
                return new TypeToken<List<ShopInfo>>(){}.getType();
            }
        });
    }

    private void toLoadMore(){
        // Uses the current pageNum without resetting it, so the results continue from the pages
        // already shown.
        ActionHelp.zmouShopList(activity, "", mLatitude, mLongitude, pageNum, type, new ObjectCallback<List<ShopInfo>>() {
            @Override
            public void onError(int code) {
                // pageNum is not advanced on failure, so the next pull-up asks for the same page
                // again.
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(List<ShopInfo> response) {
                pageNum++;
                // A null page adds nothing; the whole accumulated list is then handed to the
                // adapter again.
                shops.addAll(response != null ? response : new ArrayList<ShopInfo>());
                shopAdapter.setData(shops);
                mPullRefreshScrollView.onRefreshComplete();
                // Fewer than 6 shops in a page is taken as the last page: pull-up is turned off so
                // only pull-down refresh stays. For example, a page of 4 (or none) leaves
                // PULL_FROM_START only, while a page of 6 keeps BOTH.
                if(response == null || response.size() < 6){
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else{
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<List<ShopInfo>>(){}.getType();
            }
        });
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.rl_search:
                Intent intent = new Intent(activity,SearchShopActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_location_address:
                Intent i = new Intent(activity,ShopLocationChangeActivity.class);
                i.putExtra("city",city);
                // Request code 1000 is matched in onActivityResult, where the picked location
                // comes back.
                startActivityForResult(i,1000);
                break;
            case R.id.tv_near:
                // The chosen tab gets the highlight colour and its underline; the other tab is
                // greyed and its underline hidden.
                tvNear.setTextColor(0xFFFF3333);
                tvAll.setTextColor(0xFFB5B5B5);
                viewNear.setVisibility(View.VISIBLE);
                viewAll.setVisibility(View.GONE);
                // Type 1 asks for nearby shops; the list then restarts from page 1.
                type = 1;
                shops.clear();
                toRefresh();
                break;
            case R.id.tv_all:
                tvNear.setTextColor(0xFFB5B5B5);
                tvAll.setTextColor(0xFFFF3333);
                viewNear.setVisibility(View.GONE);
                viewAll.setVisibility(View.VISIBLE);
                // Type 0 asks for all shops; the list then restarts from page 1.
                type = 0;
                shops.clear();
                toRefresh();
                break;
            default:
                break;

        }
    }

    /**
     * Builds a new client on each call, set to high accuracy with this fragment as listener, so
     * the fix arrives in onLocationChanged.
     */
    private void Locate() {
        mlocationClient = new AMapLocationClient(activity);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a single fix rather than continuous updates.
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();// 启动定位
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // 定位回调监听
        if (null != amapLocation) {
            // Error code 0 means success; any other code resets both coordinates to 0 and shows a
            // failure toast.
            if (amapLocation.getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                String address = amapLocation.getPoiName();
                mLongitude = amapLocation.getLongitude();//获取经度
                mLatitude = amapLocation.getLatitude();//获取纬度

                city = amapLocation.getCity();
                // Names longer than 5 characters are cut to their first 5 plus an ellipsis, so a
                // 7-character name shows 5 characters and "...".
                if (address.length() > 5) {
                    tvLocationAdderss.setText(address.substring(0, 5) + "...");
                } else {
                    tvLocationAdderss.setText(address);
                }
            } else {
                mLongitude = 0;
                mLatitude = 0;
                ToastUtil.showToast(activity, "定位失败");
            }
        }

        // 赋值全局变量
        ZmouPreferences.saveLat(mLatitude + "");
        ZmouPreferences.saveLng(mLongitude + "");

        // Posted on the list view with a 600 ms delay, so the first load runs on the UI thread
        // after the coordinates are set.
        lvShop.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        },600);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this fragment's request code is handled: 200 carries a picked location, while 201
        // asks to locate the device again.
        if (requestCode == 1000) {
            if (resultCode == 200) {
                // Missing extras fall back to 0 for both coordinates.
                mLongitude = data.getDoubleExtra("lng", 0);
                mLatitude = data.getDoubleExtra("lat", 0);
                String title = data.getStringExtra("title");
                city = data.getStringExtra("city");

                // Shortened the same way as the place name in the location callback.
                if (title.length() > 5) {
                    tvLocationAdderss.setText(title.substring(0, 5) + "...");
                } else {
                    tvLocationAdderss.setText(title);
                }
                // Reloads with the picked coordinates directly, without the refreshing state and
                // without saving them to preferences.
                toRefresh();
            }else if (resultCode == 201) {
                // Starts a new fix; its callback reloads the list after the delay.
                Locate();
            }

        }
    }
}
