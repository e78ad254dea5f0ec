/*
 * Shows a bottom-sheet dialog where a shopper picks a product spec, a color and a quantity, then
 * adds the item to the cart or buys it. initData fills the header from the product, then either
 * shows fixed default chips or selects the first spec through refreshRuleView. Selecting a spec
 * requests its colors with ActionHelp.zmouRules; that callback selects the first color through
 * refreshColorView, which sets the stock and price. The fields ruleId, ruleName, colorId,
 * colorName, stock, price and num hold the current choice and are passed to
 * addToShopCarListener.add when a buy button is tapped.
 */
package com.pelderex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.utils.NumberUtils;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.peldera.gbb.uikit.ui.widget.WordWrapView;
import com.pelderex.R;
import com.pelderex.bean.GoodDetailInfo;
import com.pelderex.bean.RuleBean;
import com.pelderex.bean.RuleInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The context must be an Activity, since setColorRules casts it for the network request.
 */
public class GoodsPropPopView extends Dialog implements View.OnClickListener {
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 根界面
     */
    private View view;

    /**
     * 商品数据
     */
    private GoodDetailInfo good = new GoodDetailInfo();

    /**
     * 规格、颜色
     */
    private TextView tvName;
    private TextView tvPrice;
    private ImageView imgCover;
    private ImageView btnSubtract;
    private ImageView btnPlus;
    private TextView tvToBuyCount;
    private WordWrapView ruleWordWraoview;
    private WordWrapView colorWordWraoview;
    private TextView tvStock;

    private ImageView ivClose;

    private TextView tvAddShopCar;
    private TextView tvBuy;

    /**
     * 选中的价格
     */
    private String price;
    /**
     * The selected spec and color IDs and names; they are empty IDs with the name "默认" when there
     * is no spec or color to choose.
     */
    private String ruleId;
    private String ruleName;
    private String colorId;
    private String colorName;
    /**
     * Upper bound for the quantity; set from the product first, then replaced by the selected
     * color's stock.
     */
    private int stock;

    /**
     * Chosen quantity; onClick reloads it from the count text on every tap, so the text view is
     * the real source of the value.
     */
    private int num = 1;

    /**
     * Receives the final choice; type 1 is sent from the add-to-cart button and type 2 from the
     * buy button.
     */
    private addToShopCarListener listener;

    public GoodsPropPopView(Context context) {
        super(context, R.style.goods_pop_dialog);
        this.mContext = context;
        initView();
        initData();
        initListener();
    }

    /**
     * Sets good and listener before the init calls, because initData reads good immediately.
     */
    public GoodsPropPopView(Context context, GoodDetailInfo good, addToShopCarListener listener) {
        super(context, R.style.goods_pop_dialog);
        this.mContext = context;
        this.good = good;
        this.listener = listener;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        //加载平铺浮动层view
        view = LayoutInflater.from(mContext).inflate(R.layout.goods_main_popwindow, null);
        imgCover = (ImageView) view.findViewById(R.id.goods_main_popup_image);
        tvName = (TextView) view.findViewById(R.id.goods_main_popup_name);
        tvPrice = (TextView) view.findViewById(R.id.goods_main_popup_price);
        btnSubtract = (ImageView) view.findViewById(R.id.goods_main_popup_subtract_btn);
        btnPlus = (ImageView) view.findViewById(R.id.goods_main_popup_plus_btn);
        tvToBuyCount = (TextView) view.findViewById(R.id.goods_main_popup_count_edt);
        ruleWordWraoview = (WordWrapView) view.findViewById(R.id.view_wordwrap);
        colorWordWraoview = (WordWrapView) view.findViewById(R.id.view_wordwrap_color);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        tvAddShopCar = (TextView) view.findViewById(R.id.goods_main_popup_add_shopcar);
        tvBuy = (TextView) view.findViewById(R.id.goods_main_popup_buy);
        //中文加粗
        tvAddShopCar.getPaint().setFakeBoldText(true);
        tvBuy.getPaint().setFakeBoldText(true);
        tvStock = (TextView) view.findViewById(R.id.tv_stock);
    }

    private void initData() {
        // The stock string must parse as an integer, otherwise Integer.parseInt throws and the
        // dialog is never built.
        stock = Integer.parseInt(good.getStock());
        tvStock.setText("(库存" + stock + ")");
        Picasso.with(mContext).load(good.getThumb()).fit().into(imgCover);
        tvName.setText(good.getTitle());
        price = good.getPrice();
        if (good.getJifen().equals("1")) {//积分商城商品
            tvPrice.setText("¥ " + good.getPrice());
        } else {
            // For regular goods the price must parse as a double, because it is also shown
            // converted by NumberUtils.getIntegerTop with the points label.
            tvPrice.setText("¥ " + good.getPrice() + "(" +
                    NumberUtils.getIntegerTop(Double.parseDouble(good.getPrice()))
                    + "积分" + ")");
        }

        //规格
        if (good.getRule() == null || good.getRule().size() <= 0) {
            // With no specs, both rows get a single selected default chip and no colors request is
            // made, so stock stays at the product stock.
            ruleId = "";
            ruleName = "默认";
            colorId = "";
            colorName = "默认";
            TextView textview = new TextView(mContext);
            textview.setText("默认");
            textview.setBackgroundResource(R.drawable.rule_item_background_red);
            textview.setTextColor(mContext.getResources().getColor(R.color.common_white));
            ruleWordWraoview.addView(textview);

            TextView textview2 = new TextView(mContext);
            textview2.setText("默认");
            textview2.setBackgroundResource(R.drawable.rule_item_background_red);
            textview2.setTextColor(mContext.getResources().getColor(R.color.common_white));
            colorWordWraoview.addView(textview2);

        } else {
            // The first spec is selected by default; the rule row is still empty here, which
            // refreshRuleView depends on because it only appends chips.
            refreshRuleView(0);
        }


        Window win = getWindow();
        // Zero decor padding plus full width, content height and bottom gravity make the dialog a
        // sheet that spans the screen bottom.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
        setContentView(view, lp);

        //后台加载城市数据
        new Thread() {
            @Override
            public void run() {
                // Runs SelectCityDialog.initData on a background thread so opening this dialog
                // does not wait for it.
                SelectCityDialog.initData(mContext);
            }
        }.start();
    }

    /**
     * 刷新规格列表，并获取规格下颜色
     *
     * @param selection 选中的规格位置
     */
    private void refreshRuleView(int selection) {
        // Callers must clear ruleWordWraoview first; this method only appends chips, so calling it
        // on a filled row would duplicate them.
        ruleId = good.getRule().get(selection).getId();
        ruleName = good.getRule().get(selection).getTypename();

        // The colors request starts before the chips are drawn; its callback is what updates the
        // shown price, stock and color row.
        setColorRules(good.getRule().get(selection).getId());

        for (int i = 0; i < good.getRule().size(); i++) {
            TextView textview = new TextView(mContext);
            textview.setText(good.getRule().get(i).getTypename());
            //价格要随之变化
            price = good.getRule().get(selection).getPrice();

            final int clickPosition = i;
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击后价格和数量改变
                    num = 1;
                    tvToBuyCount.setText("" + num);
                    btnPlus.setImageResource(R.mipmap.icon_plus);
                    ruleWordWraoview.removeAllViews();
                    refreshRuleView(clickPosition);
                }
            });

            // The selected chip is red with white text and the others white with grey text; the
            // colors row uses the same scheme.
            if (i == selection) {
                textview.setBackgroundResource(R.drawable.rule_item_background_red);
                textview.setTextColor(mContext.getResources().getColor(R.color.common_white));
            } else {
                textview.setBackgroundResource(R.drawable.rule_item_background_white);
                textview.setTextColor(0xFFB5B5B5);
            }
            ruleWordWraoview.addView(textview);
        }
    }

    /**
     * 获取规格下颜色
     */
    private void setColorRules(String ruleId) {
        // Each spec change sends a new request, and every result replaces the color row; the
        // chosen color's stock and price apply only on success with data.
        ActionHelp.zmouRules((Activity) mContext, ruleId, new ObjectCallback<RuleBean>() {
            @Override
            public void onError(int code) {
                //请求失败后，需要显示默认
                colorWordWraoview.removeAllViews();
                // On failure the color falls back to the default while price and stock stay as
                // they were.
                colorId = "";
                colorName = "默认";
                TextView textview = new TextView(mContext);
                textview.setText("默认");
                textview.setBackgroundResource(R.drawable.rule_item_background_red);
                textview.setTextColor(mContext.getResources().getColor(R.color.common_white));
                colorWordWraoview.addView(textview);

            }

            @Override
            public void onSuccess(RuleBean response) {
                // Only a non-empty color list leads to a selectable color row; null or empty data
                // takes the default-chip path below.
                if (response.getData() != null && response.getData().size() > 0) {
                    refreshColorView(0, response.getData());

                } else {
                    //颜色集合为空
                    colorWordWraoview.removeAllViews();
                    colorId = "";
                    colorName = "默认";
                    TextView textview = new TextView(mContext);
                    textview.setText("默认");
                    textview.setBackgroundResource(R.drawable.rule_item_background_red);
                    textview.setTextColor(mContext.getResources().getColor(R.color.common_white));
                    colorWordWraoview.addView(textview);
                    if (good.getJifen().equals("1")) {//积分商城商品
                        // With no colors, the spec price saved in refreshRuleView is shown, and
                        // stock keeps its earlier value.
                        tvPrice.setText("¥ " + price);
                    } else {
                        tvPrice.setText("¥ " + price
                                + "(" + NumberUtils.getIntegerTop(Double.parseDouble(price)) + "积分" + ")");
                    }

                }
            }

            @Override
            public Type getType() {
                return new TypeToken<RuleBean>() {
                }.getType();
            }
        });
    }

    /**
     * Makes the color at selection current; it sets colorId, colorName, stock and price, then
     * redraws the whole color row.
     */
    private void refreshColorView(int selection, List<RuleInfo> data) {
        colorId = data.get(selection).getId();
        colorName = data.get(selection).getTypename();

        // The selected color's stock replaces the product stock, so the plus button ceiling
        // follows the color.
        stock = Integer.parseInt(data.get(selection).getStock());
        tvStock.setText("(库存" + stock + ")");

        //刷新价格
        if (good.getJifen().equals("1")) {//积分商城商品
            tvPrice.setText("¥ " + data.get(selection).getPrice());
        } else {
            tvPrice.setText("¥ " + data.get(selection).getPrice()
                    + "(" + NumberUtils.getIntegerTop(Double.parseDouble(data.get(selection).getPrice())) + "积分" + ")");
        }
        price = data.get(selection).getPrice();

        // Unlike the rule row, this row is cleared here, so chip clicks can call this method
        // directly.
        colorWordWraoview.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            TextView textview = new TextView(mContext);
            textview.setText(data.get(i).getTypename());

            final int clickPosition = i;
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击后价格和数量改变
                    num = 1;
                    tvToBuyCount.setText("" + num);
                    btnPlus.setImageResource(R.mipmap.icon_plus);

                    // The same data list is reused on each click, so choosing another color needs
                    // no new request.
                    refreshColorView(clickPosition, data);
                }
            });

            if (i == selection) {
                textview.setBackgroundResource(R.drawable.rule_item_background_red);
                textview.setTextColor(mContext.getResources().getColor(R.color.common_white));
            } else {
                textview.setBackgroundResource(R.drawable.rule_item_background_white);
                textview.setTextColor(0xFFB5B5B5);
            }
            colorWordWraoview.addView(textview);
        }
    }


    private void initListener() {
        btnSubtract.setOnClickListener(this);
        btnPlus.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvAddShopCar.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The count text must hold an integer; it starts at whatever the layout sets and is only
        // written by this method and the chip click handlers.
        num = Integer.parseInt(tvToBuyCount.getText().toString().trim());

        switch (v.getId()) {
            case R.id.iv_close:
                this.dismiss();
                break;
            case R.id.goods_main_popup_subtract_btn:
                // Quantity never drops below 1; going from 2 to 1 shows the disabled subtract
                // icon, and any other decrease shows the enabled one.
                if (num > 1) {
                    if (num == 2)
                        btnSubtract.setImageResource(R.mipmap.icon_subtract_disabled);
                    else
                        btnSubtract.setImageResource(R.mipmap.icon_subtract);

                    btnPlus.setImageResource(R.mipmap.icon_plus);
                    tvToBuyCount.setText("" + (num - 1));
                    num--;
                }
                break;
            case R.id.goods_main_popup_plus_btn:
                // Ceiling is stock. For example, with stock 5: 3 to 4 keeps plus enabled, 4 to 5
                // shows plus disabled, and tapping at 5 (or at 1 with stock 0) only shows the toast.
                if (num <= stock - 2) {
                    btnSubtract.setImageResource(R.mipmap.icon_subtract);
                    btnPlus.setImageResource(R.mipmap.icon_plus);
                    tvToBuyCount.setText("" + (num + 1));
                    num++;
                } else {
                    if (num >= stock) {
                        ToastUtil.showToast(mContext, "库存不足");
                    } else {
                        btnSubtract.setImageResource(R.mipmap.icon_subtract);
                        btnPlus.setImageResource(R.mipmap.icon_plus_disabled);
                        tvToBuyCount.setText("" + (num + 1));
                        num++;

                    }

                }
                break;
            case R.id.goods_main_popup_add_shopcar:
                // num, the current choice and price are handed to the listener, and the dialog
                // then dismisses itself.
                listener.add(num, ruleId, ruleName, colorId, colorName, stock, price, 1);
                this.dismiss();
                break;
            case R.id.goods_main_popup_buy:
                listener.add(num, ruleId, ruleName, colorId, colorName, stock, price, 2);
                this.dismiss();
                break;
        }
    }

    /**
     * Callback that receives the final choice; the type argument tells which button was tapped.
     */
    public interface addToShopCarListener {
        void add(int num, String ruleId, String ruleName, String colorId, String colorName, int stock, String price, int type);
    }
}
