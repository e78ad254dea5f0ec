/*
 * Shows orders awaiting receipt in an ExpandableListView. Each group row gives an order's id and
 * status text. Each child row shows one of the order's goods with picture, name, parameters,
 * quantity and price. Every child row carries a scan button and a confirm button, whose taps go to
 * the onButtonClick listener with the group and child indexes, so the screen that owns the
 * listener decides what they do. The caller's list is used as given and swapped wholesale by
 * setData.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.utils.NumberUtils;
import com.pelderex.R;
import com.pelderex.bean.GoodDetailInfo;
import com.pelderex.bean.OrderInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 待收货订单: each group is one order, its children the goods, each with express and confirm buttons.
 */
public class OrderInboundAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<OrderInfo> data;
    private onButtonClick listener;

    public OrderInboundAdapter(Context context, List<OrderInfo> data, onButtonClick listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    public void setData(List<OrderInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every order must carry a non-null goods list, since its size is read directly.
        return data.get(groupPosition).getGoods().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getGoods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions and hasStableIds is false, so the list keeps no row tied to an
        // item across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_head, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_order_code)).setText("订单号:" + data.get(groupPosition).getOrderid());
        ((TextView) convertView.findViewById(R.id.tv_order_status)).setText(data.get(groupPosition).getStatusstr());
        // A clickable group view takes its own taps, so they do not reach the list's group-click
        // handling that expands or collapses the order.
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_inbound, parent, false);
        }
        // For the price text, jifen "1" shows "¥ " plus the price. Any other value shows the price
        // parsed as a double, passed through NumberUtils.getIntegerTop and followed by 积分. jifen
        // must not be null and the price must parse as a number, or binding throws.
        GoodDetailInfo good = data.get(groupPosition).getGoods().get(childPosition);
        Picasso.with(context).load(good.getThumb()).fit().into((ImageView) convertView.findViewById(R.id.iv_item_img));
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(good.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_item_rule)).setText(good.getParameters());
        ((TextView) convertView.findViewById(R.id.tv_item_num)).setText("x" + good.getNum());
        ((TextView) convertView.findViewById(R.id.tv_item_price)).setText(good.getJifen().equals("1") ? "¥ " + good.getPrice() : NumberUtils.getIntegerTop(Double.parseDouble(good.getPrice())) + "积分");
        // Listeners are set anew on every bind because a recycled row would otherwise report the
        // positions it was first built for. For example, a row reused for order 1, good 0 must
        // call scan(1, 0), not its old pair.
        convertView.findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener passed to the constructor must not be null by the time a button is
                // tapped.
                listener.scan(groupPosition, childPosition);
            }
        });
        convertView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirm(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child-click listener.
        return true;
    }

    /** position: the order's group index; pos: the goods' index in it. */
    public interface onButtonClick {
        void scan(int position, int pos);

        void confirm(int position, int pos);
    }
}
