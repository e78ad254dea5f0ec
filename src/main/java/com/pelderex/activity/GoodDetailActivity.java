/*
 * Shows one product. initData fetches the product by the "goodId" intent extra and fills the upper
 * views. A WebView loads a detail page for the same id in the lower half. Both halves sit in a
 * SlideMoreScrollView, and each is sized to the screen height. Dragging the upper half, or tapping
 * the two title tabs, moves the scroll between offset 0 and screenHeight, and isOpen records which
 * half is showing. The option pop-up opens only when stock is nonzero and reports the chosen
 * options back through addToShopCar. That listener either merges the item into the local cart
 * table or starts checkout, sending the user through login first when needed.
 */
package com.pelderex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.NumberUtils;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.classic.okhttp.zmoumall.utils.MD5;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.peldera.gbb.uikit.ui.widget.SlideMoreScrollView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.GoodDetailBean;
import com.pelderex.bean.GoodDetailInfo;
import com.pelderex.dialog.GoodsPropPopView;
import com.pelderex.greendao.GreenDaoManager;
import com.pelderex.greendao.entity.ShopCar;
import com.pelderex.greendao.gen.ShopCarDao;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.List;

public class GoodDetailActivity extends BaseActivity {
    
    public static final String TAG = "GoodDetailActivity";
    private ImageView ivBack, ivImageDetail,ivShopcar;

    private TextView tvGoodTitle, tvDetailTitle, tvGoodName, tvGoodPrice, tvGiftScore, tvGoodSale, tvAddShopCar, tvBuy;

    private RelativeLayout rlSelectRule;
    private WebView webView;
    /**
     * offsetsum is the net vertical drag since the last ACTION_DOWN, and a positive value means
     * the finger moved down. stock stays 0 until a successful response sets it, and while it is 0
     * no pop-up can open.
     */
    private int offsetsum, stock = 0;

    private View view1, view2;
    private ShopCarDao shopCarDao;

    /**
     * Only point.y is used; it holds the raw Y of the last touch event handled.
     */
    private Point point = new Point();
    /**
     * True while the scroll sits at screenHeight, which shows the lower web detail half.
     */
    private boolean isOpen = false;
    /**
     * The height given to the upper half, and also the scroll target that reveals the lower half.
     */
    private int screenHeight = 0;
    private SlideMoreScrollView slideMoreScrollView;
    private LinearLayout llTopView, swipeRefreshLayout;
    private GoodsPropPopView goodsPropPopView;
    private String goodId;
    /**
     * Starts as an empty object so the pop-up and cart code always have an instance; a successful
     * fetch replaces it.
     */
    private GoodDetailInfo good = new GoodDetailInfo();
    /**
     * Holds the item chosen for purchase while the login screen is open, and onActivityResult
     * reads it afterwards.
     */
    private ShopCar buyAfterLogin = new ShopCar();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_good_detail;
    }

    public void initData() {
        super.initData();
        shopCarDao = GreenDaoManager.getInstance().getSession().getShopCarDao();
        goodId = getIntent().getStringExtra("goodId");
        // The callback assigns good and stock before initText runs, so every later click sees the
        // fetched values.
        ActionHelp.zmouGoodDetail(activity, goodId, new ObjectCallback<GoodDetailBean>() {
            @Override
            public void onError(int code) {

            }

            @Override
            public void onSuccess(GoodDetailBean response) {
                if (response.getStatus() == 1) {
                    good = response.getData();
                    // The stock text must be integer text, otherwise parseInt throws inside the
                    // callback.
                    stock = Integer.parseInt(good.getStock());
                    initText(response.getData());
                }else{
                    ToastUtil.showToast(activity, "请求出错");
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<GoodDetailBean>() {
                }.getType();
            }
        });
    }

    /**
     * Loads the thumbnail into the image view and writes the name, price, gift points and sales
     * count.
     */
    private void initText(GoodDetailInfo data) {
        Picasso.with(activity).load(data.getThumb()).fit().into(ivImageDetail);
        tvGoodName.setText(data.getTitle());
        // Reads the jifen flag from the field good, which is the same object as data on the only
        // call path. When the flag is "1" only the price is shown; any other value appends the
        // point amount that NumberUtils derives from the parsed price.
        if (good.getJifen().equals("1")){
            tvGoodPrice.setText("¥ "+data.getPrice());
        }else {
            tvGoodPrice.setText("¥ "+data.getPrice()+"("+ NumberUtils.getIntegerTop(Double.parseDouble(data.getPrice())) +"积分)" );
        }
        tvGiftScore.setText("最高赠送积分  " + data.getMaxamountjifen());
        tvGoodSale.setText("销量  " + data.getSale());
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvGoodTitle = (TextView) findViewById(R.id.tv_title_good);
        tvDetailTitle = (TextView) findViewById(R.id.tv_title_detail);
        tvGoodTitle.setOnClickListener(this);
        tvDetailTitle.setOnClickListener(this);
        tvGoodTitle.getPaint().setFakeBoldText(true);
        tvDetailTitle.getPaint().setFakeBoldText(true);
        view1 = findViewById(R.id.detail_title_view1);
        view2 = findViewById(R.id.detail_title_view2);
        ivImageDetail = (ImageView) findViewById(R.id.iv_gooddetail_img);
        tvGoodName = (TextView) findViewById(R.id.tv_gooddetail_name);
        tvGoodPrice = (TextView) findViewById(R.id.tv_gooddetail_price);
        tvGiftScore = (TextView) findViewById(R.id.tv_gooddetail_score);
        tvGoodSale = (TextView) findViewById(R.id.tv_gooddetail_sales);
        tvAddShopCar = (TextView) findViewById(R.id.tv_add_shopcar);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        tvAddShopCar.getPaint().setFakeBoldText(true);
        tvBuy.getPaint().setFakeBoldText(true);
        ivShopcar = (ImageView)findViewById(R.id.iv_shopcar);
        tvAddShopCar.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        ivShopcar.setOnClickListener(this);
        rlSelectRule = (RelativeLayout) findViewById(R.id.rl_select_rule);
        rlSelectRule.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        initWebView();
        slideMoreScrollView = (SlideMoreScrollView) findViewById(R.id.smsv_detail);
        llTopView = (LinearLayout) findViewById(R.id.ll_top);
        swipeRefreshLayout = (LinearLayout) findViewById(R.id.swipe_refresh_layout);
        // The upper block gets the full display height. The lower container gets that height minus
        // the status bar, and getStatusBarHeight falls back to 0.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llTopView.getLayoutParams();
        screenHeight = measureHeight();
        lp.height = screenHeight;
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
        lp2.height = screenHeight - getStatusBarHeight();
        swipeRefreshLayout.setLayoutParams(lp2);
        llTopView.setLayoutParams(lp);

        // Drags move the scroll view directly, and on release it snaps to offset 0 or to
        // screenHeight.
        llTopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        point.y = (int) event.getRawY();
                        // Resets the running total so each gesture is judged on its own.
                        offsetsum = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int rawY = (int) event.getRawY();
                        // The per-move delta is applied with its sign flipped so the content
                        // follows the finger. A finger moving down 20 px scrolls the view up 20
                        // px, and point.y is then moved forward so the next delta counts only new
                        // movement.
                        int offsety = rawY - point.y;
                        offsetsum += offsety;
                        point.y = (int) event.getRawY();
                        slideMoreScrollView.scrollBy(0, -offsety);
                        break;
                    // The 300 px threshold works in both directions. With the upper half showing,
                    // a net drag of -350 opens the detail half and highlights its tab, while -200
                    // snaps back to 0. With the detail half showing, +350 closes it and +200 snaps
                    // back to screenHeight. A net drag of 0 takes the else branch.
                    case MotionEvent.ACTION_UP:
                        if (offsetsum > 0) {
                            if (isOpen) {
                                if (offsetsum > 300) {
                                    slideMoreScrollView.smoothScrollTo(0, 0);
                                    isOpen = false;
                                } else {
                                    slideMoreScrollView.smoothScrollTo(0, screenHeight);
                                    isOpen = true;
                                }
                            } else {
                                slideMoreScrollView.smoothScrollTo(0, 0);
                                isOpen = false;
                            }
                        } else {
                            if (!isOpen) {
                                if (offsetsum < -300) {
                                    view1.setVisibility(View.GONE);
                                    view2.setVisibility(View.VISIBLE);
                                    tvGoodTitle.setTextColor(0xffaaaaaa);
                                    tvDetailTitle.setTextColor(0xffff3333);
                                    slideMoreScrollView.smoothScrollTo(0, screenHeight);
                                    isOpen = true;
                                } else {
                                    slideMoreScrollView.smoothScrollTo(0, 0);
                                    isOpen = false;
                                }
                            } else {
                                slideMoreScrollView.smoothScrollTo(0, screenHeight);
                                isOpen = true;
                            }
                        }
                        break;
                }
                // Returning true claims the whole gesture, so MOVE and UP events keep arriving
                // here.
                return true;
            }
        });
        // The listener only prints positions; it has no effect on layout or state.
        slideMoreScrollView.setOnScrollChangedListeneer(new SlideMoreScrollView.OnScrollChangedListeneer() {
            @Override
            public void onScrollChanged(int l, int t, int old_l, int old_t) {
                System.out.println(l + "--" + t + "--" + old_l + "--" + old_t);
            }
        });
    }

    private void initWebView() {
        // The URL joins goodId with a token made as the MD5 of a fixed string, and it is logged
        // before it is loaded.
        Log.e(TAG, "http://shop.example/index.php/api/port/showGoodDetail?id=" + goodId + "&token=" + MD5.MD5Encode("showGoodDetail"));
        webView.loadUrl("http://shop.example/index.php/api/port/showGoodDetail?id=" + goodId + "&token=" + MD5.MD5Encode("showGoodDetail"));
        // 设置Web视图
        webView.setWebViewClient(new webViewClient());
    }

    // Web视图
    private class webViewClient extends WebViewClient {
        /**
         * Loading the requested URL itself and returning true keeps link navigation inside this
         * WebView.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


    /*
     * 获取屏幕的高
     */
    public int measureHeight() {
        // Reads heightPixels from the default display's metrics through the window manager.
        WindowManager wManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /*
     * 根据手机分辨率从dp转成px
     */
    public int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to nearest. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; an identifier of 0 means it was not
        // found, and the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Dispatches clicks from every view that registered this activity as its listener in initView.
     */
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Mirrors the snap logic of the touch handler: this tab scrolls to 0 and clears
            // isOpen.
            case R.id.tv_title_good:
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                tvGoodTitle.setTextColor(0xffff3333);
                tvDetailTitle.setTextColor(0xffaaaaaa);
                slideMoreScrollView.smoothScrollTo(0, 0);
                isOpen = false;
                break;
            // Scrolls to screenHeight and sets isOpen, matching the open path of the touch
            // handler.
            case R.id.tv_title_detail:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                tvGoodTitle.setTextColor(0xffaaaaaa);
                tvDetailTitle.setTextColor(0xffff3333);
                slideMoreScrollView.smoothScrollTo(0, screenHeight);
                isOpen = true;
                break;
            case R.id.rl_select_rule:
                // The add-to-cart and buy buttons use this same stock check and open the same
                // pop-up. Whether the choice is added or bought is decided later by the addType
                // the pop-up reports.
                if (stock == 0) {
                    ToastUtil.showToast(activity, "库存不足");
                } else {
                    goodsPropPopView = new GoodsPropPopView(activity, good, new addToShopCar());
                    goodsPropPopView.show();
                }
                break;
            case R.id.iv_shopcar:
                Intent shopcarIntent = new Intent(activity,ShopcarActivity.class);
                startActivity(shopcarIntent);
                break;
            case R.id.tv_add_shopcar:
                if (stock == 0) {
                    ToastUtil.showToast(activity, "库存不足");
                } else {
                    goodsPropPopView = new GoodsPropPopView(activity, good, new addToShopCar());
                    goodsPropPopView.show();
                }
                break;
            case R.id.tv_buy:
                if (stock == 0) {
                    ToastUtil.showToast(activity, "库存不足");
                } else {
                    goodsPropPopView = new GoodsPropPopView(activity, good, new addToShopCar());
                    goodsPropPopView.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the login started by addToShopCar. Only result code 200 continues to
        // checkout with the stored buyAfterLogin item; any other result, such as leaving login
        // with back, does nothing.
        if (resultCode == 200 && requestCode == 1000) {
            Intent intent = new Intent(activity,ConfirmOrderActivity.class);
            intent.putExtra("fromType", 2);
            intent.putExtra("goods",buyAfterLogin);
            startActivity(intent);
        }
    }

    class addToShopCar implements GoodsPropPopView.addToShopCarListener {
        @Override
        public void add(int num, String ruleId, String ruleName, String colorId, String colorName, int stock, String price, int addType) {
            // The price is converted to whole cents. The pattern has no fraction digits, so format
            // rounds, half-even by default, instead of truncating. For example, "19.99" times 100
            // gives 1998.9999999999998, which formats as "1999"; a plain cast would give 1998.
            double priceCents = Double.parseDouble(price)*100;
            DecimalFormat df = new DecimalFormat("######0");
            int priceInteger = Integer.parseInt(df.format(priceCents));
            ShopCar info = new ShopCar();
            // good.getId() must be numeric text, because the cart row keys on it as a long.
            info.setGoodId(Long.parseLong(good.getId()));
            info.setName(good.getTitle());
            info.setPrice(priceInteger);
            info.setStock(stock);
            info.setThumb(good.getThumb());
            info.setNum(num);
            info.setRuleId1(ruleId);
            info.setRuleName1(ruleName);
            info.setRuleId2(colorId);
            info.setRuleName2(colorName);
            info.setIsSelected(1);
            info.setIsDelete(0);
            info.setJifen(good.getJifen());
            info.setBaoyou(good.getBaoyou());
            // An addType of 1 means add to cart; every other value means buy now.
            if (addType == 1) {
                int isfind = 0;
                // Loads all cart rows for this product. A row whose two option names both equal
                // the chosen ones gets its quantity raised by num and is saved. Only the first
                // match is changed, and when nothing matches a new row is inserted.
                List<ShopCar> findGood = shopCarDao.queryBuilder().where(ShopCarDao.Properties.GoodId.eq(info.getGoodId())).build().list();
                if (findGood != null && findGood.size() > 0) {
                    // This loop variable hides the field good inside the loop, so good here means
                    // the stored cart row.
                    for (ShopCar good : findGood) {
                        // equals is called on the stored option names, so those rows must hold
                        // non-null names.
                        if (good.getRuleName1().equals(ruleName) && good.getRuleName2().equals(colorName)) {
                            good.setNum(good.getNum() + num);
                            shopCarDao.update(good);
                            isfind += 1;
                            break;
                        }
                    }
                    if (isfind == 0) {
                        shopCarDao.insert(info);
                    }
                } else {
                    shopCarDao.insert(info);
                }
                ToastUtil.showToast(activity,"加入购物车成功");
            } else {
                // The login flag must be empty or parse as an int. A value of 1 goes straight to
                // checkout with fromType 2. An empty flag or any other number saves the item in
                // buyAfterLogin and opens login with request code 1000, and onActivityResult then
                // resumes the purchase.
                if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
                    if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1) {
                        Intent intent = new Intent(activity,ConfirmOrderActivity.class);
                        intent.putExtra("fromType", 2);
                        intent.putExtra("goods",info);
                        startActivity(intent);
                    } else {
                        buyAfterLogin = info;
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivityForResult(intent, 1000);
                    }
                } else {
                    buyAfterLogin = info;
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 1000);
                }
            }
        }
    }
}
