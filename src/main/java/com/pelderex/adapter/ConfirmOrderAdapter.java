/*
 * Lists ShopCar entries on the order-confirmation screen, one item_confirm_order row each, showing
 * thumbnail, name, price, quantity and two rule names. The stored price is in hundredths. When
 * getJifen() is "1", the price is shown as a ¥ money amount. For any other value, it is shown as a
 * points figure ending in 积分. setData swaps the list without notifying.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.utils.MoneyUtil;
import com.classic.core.utils.NumberUtils;
import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.greendao.entity.ShopCar;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter {
    private Context context;
    private List<ShopCar> data = new ArrayList<>();

    public ConfirmOrderAdapter(Context context, List<ShopCar> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list reference only; the caller has to call notifyDataSetChanged for the rows
     * to change.
     */
    public void setData(List<ShopCar> shopCarList) {
        this.data = shopCarList;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_confirm_order, null);
            vh = new ViewHolder();

            vh.ivGoodImg = (ImageView) view.findViewById(R.id.iv_item_img);
            vh.tvName = (TextView) view.findViewById(R.id.tv_item_name);
            vh.tvPrice = (TextView) view.findViewById(R.id.tv_item_price);
            vh.tvNum = (TextView) view.findViewById(R.id.tv_item_num);
            vh.tvRule = (TextView) view.findViewById(R.id.tv_item_rule);
            view.setTag(vh);

        } else {
            vh = (ViewHolder) view.getTag();
        }

        Picasso.with(context).load(data.get(position).getThumb()).fit().into(vh.ivGoodImg);
        vh.tvName.setText(data.get(position).getName());
        // Compares with "1" by calling equals on getJifen(), so a null value throws a
        // NullPointerException here.
        if(data.get(position).getJifen().equals("1")){
            // Example: a price of 12345 is divided by 100 to 123.45 and then formatted by
            // getMoneyFormat behind "¥ ".
            vh.tvPrice.setText("¥ " + NumberUtils.getMoneyFormat(MoneyUtil.divide(data.get(position).getPrice(),100)));
        }else{
            // Dividing by 100.0 keeps the fraction even if getPrice returns an integer type, e.g.
            // 12345 / 100.0 = 123.45 before getIntegerTop is applied.
            double v = (data.get(position).getPrice() / 100.0);

            vh.tvPrice.setText(NumberUtils.getIntegerTop(v) + "积分") ;
        }

        vh.tvNum.setText("x " + data.get(position).getNum());
        // ruleName1 follows the 规格 label and ruleName2 the 颜色 label, with two spaces between them.
        vh.tvRule.setText("规格:" + data.get(position).getRuleName1() + "  颜色:" + data.get(position).getRuleName2());

        return view;
    }

    class ViewHolder {
        ImageView ivGoodImg;
        TextView tvName, tvPrice;
        TextView tvNum, tvRule;
    }
}
