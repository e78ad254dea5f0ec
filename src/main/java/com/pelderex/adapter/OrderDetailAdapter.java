/*
 * Shows the goods of one order (GoodDetailInfo) in item_confirm_order rows plus a refund link.
 * Here the price is a string. When getJifen() is "1", it is shown unchanged after ¥. For any other
 * value, it is parsed and shown through getIntegerTop as 积分 points. The refund link appears only
 * for status "1" or "2", and tapping it passes the row position to onClickRefundListener. setData
 * swaps the list without notifying.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.utils.NumberUtils;
import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.bean.GoodDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

    private Context context;
    private List<GoodDetailInfo> data = new ArrayList<>();
    /**
     * Invoked without a null check when the refund link is tapped.
     */
    private onClickRefundListener listener;

    public OrderDetailAdapter(Context context, List<GoodDetailInfo> data, onClickRefundListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Replaces the list reference only; rows change after the caller calls notifyDataSetChanged.
     */
    public void setData(List<GoodDetailInfo> goodDetailInfos) {
        this.data = goodDetailInfos;
    }

    public interface onClickRefundListener {
        void refund(int position);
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            // Uses the same layout as ConfirmOrderAdapter, so that layout must also contain
            // tv_refund for the setVisibility call below to have a view.
            view = LayoutInflater.from(context).inflate(R.layout.item_confirm_order, null);
            vh = new ViewHolder();

            vh.ivGoodImg = (ImageView) view.findViewById(R.id.iv_item_img);
            vh.tvName = (TextView) view.findViewById(R.id.tv_item_name);
            vh.tvPrice = (TextView) view.findViewById(R.id.tv_item_price);
            vh.tvNum = (TextView) view.findViewById(R.id.tv_item_num);
            vh.tvRule = (TextView) view.findViewById(R.id.tv_item_rule);
            vh.tvRefund = (TextView) view.findViewById(R.id.tv_refund);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }


        Picasso.with(context).load(data.get(position).getThumb()).fit().into(vh.ivGoodImg);
        vh.tvName.setText(data.get(position).getTitle());
        // A null getJifen() throws a NullPointerException on this equals call.
        if (data.get(position).getJifen().equals("1")) {
            vh.tvPrice.setText("¥ " + data.get(position).getPrice());
        } else {
            // The price string must parse as a number; for example, "12.5" becomes 12.5 before
            // getIntegerTop, while a non-numeric value throws NumberFormatException.
            vh.tvPrice.setText(NumberUtils.getIntegerTop(Double.parseDouble(data.get(position).getPrice())) + "积分");
        }

        vh.tvNum.setText("x " + data.get(position).getNum());
        vh.tvRule.setText(data.get(position).getParameters());
        // Example: status "2" shows the refund link and status "0" hides it; it is set both ways
        // on each bind so recycled rows don't keep a stale state.
        if (data.get(position).getStatus().equals("1") || data.get(position).getStatus().equals("2")){
            vh.tvRefund.setVisibility(View.VISIBLE);
        }else {
            vh.tvRefund.setVisibility(View.GONE);
        }

        // The listener is attached even when the link is hidden, which does no harm because a GONE
        // view receives no taps.
        vh.tvRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.refund(position);
            }
        });

        return view;
    }



    class ViewHolder {
        ImageView ivGoodImg;
        TextView tvName, tvPrice, tvNum, tvRule, tvRefund;
    }
}
