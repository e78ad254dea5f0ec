/*
 * Shows sale goods in a list, one row per GoodInfo, and a type string fixed in the constructor
 * switches which parts of the row are visible. Each row shows the image, the title, two prices
 * with the second struck through, a sold count derived from stock and a gift amount. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.bean.GoodInfo;

import java.util.ArrayList;
import java.util.List;

public class SaleAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list; getCount returns 0 when that list is null.
     */
    private List<GoodInfo> data = new ArrayList<GoodInfo>();
    private Context context;
    /**
     * Only "1", "2" and "3" change visibility. Any other value leaves the state from the layout,
     * or from a recycled row's earlier binding.
     */
    private String type;


    public SaleAdapter(Context context, List<GoodInfo> data,String type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    public void setData(List<GoodInfo> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sale, null);
            vh = new ViewHolder();
            vh.ivGoodImg = (ImageView) convertView.findViewById(R.id.iv_sale_good_img);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_sale_good_name);
            vh.tvSalePrice = (TextView) convertView.findViewById(R.id.tv_sale_price);
            vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            vh.tvLable = (TextView) convertView.findViewById(R.id.tv_sale_lable);
            vh.pbSale = (ProgressBar) convertView.findViewById(R.id.pb_sale);
            vh.tvSale = (TextView) convertView.findViewById(R.id.tv_sale);
            vh.tvScoreGift = (TextView) convertView.findViewById(R.id.tv_sale_score_gift);
            vh.tvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
            vh.viewTop = convertView.findViewById(R.id.view_top);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Picasso.with(context).load(data.get(position).getThumb()).fit().into(vh.ivGoodImg);
        vh.tvName.setText(data.get(position).getTitle());
        vh.tvSalePrice.setText("¥ " + data.get(position).getMarketprice());
        // The view named tvPrice shows getPercent's text. setFlags replaces every paint flag with
        // STRIKE_THRU_TEXT_FLAG alone.
        vh.tvPrice.setText("¥ " + data.get(position).getPercent());
        vh.tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The sold count is 100 minus stock, so stock "30" gives progress 70 and a text showing
        // 70. Stock must parse as an integer.
        vh.pbSale.setProgress(100 - Integer.parseInt(data.get(position).getStock()));
        vh.tvSale.setText("已抢" + (100 - Integer.parseInt(data.get(position).getStock())) + "件");
        vh.tvScoreGift.setText("  赠送积分" + data.get(position).getMaxamountjifen() + "个  ");
        // type: 1 限时特价, 2 明日预告, 3 新品特价
        switch (type){
            case "1":
                vh.tvLable.setText("限时特价");
                vh.tvBuy.setVisibility(View.VISIBLE);
                vh.viewTop.setVisibility(View.GONE);
                vh.pbSale.setVisibility(View.VISIBLE);
                vh.tvSale.setVisibility(View.VISIBLE);
                break;
            case "2":
                vh.tvLable.setText("明日预告");
                vh.tvBuy.setVisibility(View.GONE);
                vh.viewTop.setVisibility(View.VISIBLE);
                vh.pbSale.setVisibility(View.GONE);
                vh.tvSale.setVisibility(View.GONE);
                break;
            case "3":
                vh.tvLable.setText("新品特价");
                vh.tvBuy.setVisibility(View.VISIBLE);
                vh.viewTop.setVisibility(View.GONE);
                vh.pbSale.setVisibility(View.VISIBLE);
                vh.tvSale.setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's views in its tag so findViewById runs only on first inflation.
     */
    class ViewHolder {
        ImageView ivGoodImg;
        TextView tvName;
        TextView tvSalePrice;
        TextView tvPrice;
        TextView tvLable;
        ProgressBar pbSale;
        TextView tvSale;
        TextView tvScoreGift;
        TextView tvBuy;
        View viewTop;
    }
}
