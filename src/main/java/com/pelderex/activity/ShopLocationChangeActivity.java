/*
 * Lets the user pick a place by keyword within a city and hands it back to the caller as an
 * activity result. initData loads the comma-separated search history from preferences and asks the
 * server for hot cities, building the city dialog when that succeeds. Each edit of the search box
 * requests map input tips for the current city to fill the dropdown. The finish button runs a POI
 * search and records the keyword in history. When places come back, the first one is returned with
 * result code 200, while the location row returns code 201 with no extras.
 */
package com.pelderex.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.CommonAdapter;
import com.pelderex.adapter.ViewHolder;
import com.pelderex.bean.HotCityBean;
import com.pelderex.dialog.HotCityDialog;
import com.pelderex.fragment.NearFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShopLocationChangeActivity extends BaseActivity implements TextWatcher, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {

    private ImageView ivClose;
    private TextView tvCity;
    private TextView tvFinish;
    private RelativeLayout rlLocation;
    private AutoCompleteTextView actvSearch;
    private ListView lvHistory;
    private HotCityDialog hotCityDialog;

    private List<String> citys;
    private HistoryAdapter adapter;

    private String mCity;
    /**
     * Split from searchHistory once in initData and not refreshed afterwards, so the trimming in
     * viewClick works on the history as it stood when the screen opened.
     */
    private String[] historys;
    private String keyWord = "";
    private String searchHistory;

    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    /**
     * Backs the history list; it stays empty when no history is stored, and initView then hides
     * the list.
     */
    private List<String> data = new ArrayList<String>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_location_change;
    }

    @Override
    public void initData() {
        super.initData();

        //获取搜索历史
        searchHistory = ZmouPreferences.getSearchHistory();
        if (!StringUtil.isEmpty(searchHistory)) {
            historys = searchHistory.split(",");
            for (String s : historys) {
                data.add(s);
            }
        }

        mCity = getIntent().getStringExtra("city");

        // Asynchronous; until it succeeds hotCityDialog stays null, which viewClick checks before
        // showing it. onError ignores failures without any message.
        ActionHelp.zmouHotCity(activity, new ObjectCallback<HotCityBean>() {
            @Override
            public void onError(int code) {
            }

            @Override
            public void onSuccess(HotCityBean response) {
                if (response.getStatus() == 1) {
                    citys = response.getData();
                    // MyListener writes the chosen city back into mCity, so every later tips
                    // request and POI search uses it.
                    hotCityDialog = new HotCityDialog(activity, citys, new MyListener());
                } else {
                    ToastUtil.showToast(activity, "获取地址列表失败");
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<HotCityBean>() {
                }.getType();
            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCity.setOnClickListener(this);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);
        rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        rlLocation.setOnClickListener(this);

        actvSearch = (AutoCompleteTextView) findViewById(R.id.actv_search);
        actvSearch.addTextChangedListener(this);
        //添加搜索历史
        lvHistory = (ListView) findViewById(R.id.lv_history);

        tvCity.setText(mCity);

        if (data != null && data.size() > 0) {
            adapter = new HistoryAdapter(activity, data);
            lvHistory.setAdapter(adapter);
            lvHistory.setVisibility(View.VISIBLE);
            lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The two leading spaces match the padding on tip entries. viewClick trims the
                    // text before searching, so the spaces never reach the query.
                    actvSearch.setText("  " + data.get(position));
                    keyWord = data.get(position);
                }
            });
        } else {
            lvHistory.setVisibility(View.GONE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed so edits that leave only whitespace send no request; each non-empty change
        // starts a new asynchronous tips request.
        String newText = s.toString().trim();
        if (!StringUtil.isEmpty(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText, mCity);
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // 1000 is treated as success; any other code is shown raw in a toast.
        if (rCode == 1000) {// 正确返回
            List<String> listString = new ArrayList<String>();
            for (int i = 0; i < tipList.size(); i++) {
                listString.add("  " + tipList.get(i).getName());
            }
            // A fresh adapter replaces the previous dropdown contents on every response.
            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.route_inputs, listString);
            actvSearch.setAdapter(aAdapter);
            aAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.showToast(activity, "" + rCode);
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only the first POI is used; an empty result leaves the screen open with no message.
        if (poiResult != null && poiResult.getPois().size() > 0) {
            // This intent is never started; setResult hands its extras back to the activity that
            // launched this one.
            Intent intent = new Intent(activity, NearFragment.class);
            intent.putExtra("lat", poiResult.getPois().get(0).getLatLonPoint().getLatitude());
            intent.putExtra("lng", poiResult.getPois().get(0).getLatLonPoint().getLongitude());
            intent.putExtra("title", poiResult.getPois().get(0).getTitle());
            intent.putExtra("city", poiResult.getPois().get(0).getCityName());
            setResult(200, intent);
            finish();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;

            case R.id.tv_city:
                //弹出城市列表
                if (hotCityDialog != null) {
                    hotCityDialog.show();
                } else {
                    ToastUtil.showToast(activity, "城市列表获取失败");
                }
                break;

            case R.id.tv_finish:
                //跳转到地址页面显示搜索结果
                keyWord = actvSearch.getText().toString().trim();
                // Uses an empty category string and the current city, at most ten results per
                // page. Results arrive in onPoiSearched.
                query = new PoiSearch.Query(keyWord, "", mCity);
                query.setPageSize(10);
                poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();

                // The keyword is saved before the search result arrives, newest first. With fewer
                // than five stored entries it is simply prepended. Otherwise entry index 4 is
                // dropped, so stored "a,b,c,d,e" plus keyword "k" becomes "k,a,b,c,d".
                if (StringUtil.isEmpty(searchHistory)) {
                    ZmouPreferences.saveSearchHistory(keyWord);
                } else {
                    if (historys.length < 5) {
                        ZmouPreferences.saveSearchHistory(keyWord + "," + searchHistory);
                    } else {
                        String newHistory = keyWord;
                        for (int i = 0; i < historys.length; i++) {
                            if (i != 4) {
                                newHistory = newHistory + "," + historys[i];
                            }
                        }
                        ZmouPreferences.saveSearchHistory(newHistory);
                    }
                }

                break;

            case R.id.rl_location:
                //重新定位
                Intent i = new Intent(activity, NearFragment.class);
                // Code 201 carries no coordinates, which tells the caller this is a re-locate
                // request rather than a search result (200).
                setResult(201, i);
                finish();
                break;
        }
    }

    public class HistoryAdapter extends CommonAdapter<String> {

        public HistoryAdapter(Context context, List<String> mDatas) {
            super(context, R.layout.item_history, mDatas);
        }

        @Override
        public void convert(ViewHolder helper, String item, int position) {
            TextView tvItemHistory = helper.getView(R.id.tv_history);
            tvItemHistory.setText(mDatas.get(position));
        }
    }

    /**
     * Callback from the hot city dialog that updates both mCity and the city label.
     */
    public class MyListener implements HotCityDialog.SelectListener {
        @Override
        public void ok(String city) {
            mCity = city;
            tvCity.setText(mCity);
        }
    }

}
