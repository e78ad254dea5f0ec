/*
 * Shows a list of shops, one row per ShopInfo, with the logo, name, address and distance. The logo
 * path is appended to a fixed host prefix before Picasso loads it. Distances up to 1000 show in
 * metres and larger ones in kilometres with one decimal.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.bean.ShopInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list; getCount returns 0 when that list is null.
     */
    private List<ShopInfo> data = new ArrayList<ShopInfo>();
    private Context context;


    public ShopAdapter(Context context, List<ShopInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<ShopInfo> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must be non-null and modifiable.
     */
    public void addData(List<ShopInfo> datas){
        this.data.addAll(datas);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shops, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            vh.tvAddress = (TextView) convertView.findViewById(R.id.tv_shop_address);
            vh.ivImage = (ImageView) convertView.findViewById(R.id.iv_shop_img);
            vh.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // getLogo must continue the fixed prefix as a path, and fit() scales the image to the
        // ImageView's size.
        Picasso.with(context).load("http://www.shop.example"+data.get(position).getLogo()).fit().into(vh.ivImage);
        vh.tvName.setText(data.get(position).getShopname());
        vh.tvAddress.setText(data.get(position).getShopaddress());
        // juli is treated as metres. 1234.0 becomes 1.234, rounds half-up to 1.2 and shows as
        // 1.2km; 1250.0 gives 1.25 and rounds to 1.3. Exactly 1000.0 stays in metres.
        if(data.get(position).getJuli()>1000.0){
            double distance = data.get(position).getJuli() / 1000.0;

            distance = new BigDecimal(distance)
                    .setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            vh.tvDistance.setText("  "+distance+"km  ");
        }else{
            // The int cast drops the fraction, so 999.9 shows as 999m.
            vh.tvDistance.setText("  "+(int)data.get(position).getJuli()+"m  ");
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivImage;
        TextView tvName;
        TextView tvAddress;
        TextView tvDistance;
    }
}
