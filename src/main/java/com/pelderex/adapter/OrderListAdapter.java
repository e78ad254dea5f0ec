/*
 * Binds a list of orders to an expandable list. Each order is a group whose header shows its code
 * and status, and each of its goods is a child row. getChildType gives the last child of a group a
 * second view type, so that row also carries the order footer with the amount and the buttons.
 * fromType is fixed in the constructor and chooses between the full footer, used for 0 and 2, and
 * the waiting-to-pay footer, used for any other value. Delete and pay clicks go out through
 * onDeleteListener with the group position and the order id.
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
import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.bean.GoodDetailInfo;
import com.pelderex.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseExpandableListAdapter {

    /**
     * Replaced by the constructor's list, so it is null when null is passed in; the count methods
     * then return 0.
     */
    private List<OrderInfo> data = new ArrayList<OrderInfo>();
    private Context context;
    /**
     * Receives the footer's delete and pay clicks. It is called without a null check, so it must
     * be set whenever those buttons can be shown.
     */
    private onDeleteListener listener;
    /**
     * Controls the footer layout and the buttons: 0 always shows delete, 2 hides both buttons, and
     * any other value uses the waiting-to-pay footer.
     */
    private int fromType = 0;


    /**
     * Keeps the caller's list object itself, so a later addData appends to that same list.
     */
    public OrderListAdapter(Context context, List<OrderInfo> data, onDeleteListener listener, int fromType) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.fromType = fromType;
    }

    /**
     * Swaps in a new list reference and redraws; passing null makes the group count 0.
     */
    public void setData(List<OrderInfo> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Appends in place to the current list, which must be non-null and modifiable.
     */
    public void addData(List<OrderInfo> datas){
        this.data.addAll(datas);
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each order's goods list sets its child count. An order with no goods gets no rows, so no
        // footer is drawn for it.
        return data != null ? data.get(groupPosition).getGoods().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data != null ? data.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data != null ? data.get(groupPosition).getGoods().get(childPosition) : null;
    }

    /**
     * Ids are plain positions, which is why hasStableIds returns false: the same id can name
     * another order after setData or addData.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; the first child of every group returns 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses convertView when the list offers one, otherwise inflates the header layout with
     * parent's layout params, then writes the order code with a fixed prefix and the status text.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order_head, parent, false);
        } else {
            view = convertView;
        }
        TextView tvOrderCode = (TextView) view.findViewById(R.id.tv_order_code);
        TextView tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
        tvOrderCode.setText("订单号:" + data.get(groupPosition).getOrderid());
        tvOrderStatus.setText(data.get(groupPosition).getStatusstr());
        // A clickable view handles its own touches, so tapping the header does not reach the
        // list's group click handling that toggles expansion.
        view.setClickable(true);
        return view;
    }

    /**
     * These are the values getChildType returns, and 0 and 1 fall in the range 0 to
     * getChildTypeCount() - 1 that the list requires.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;


    /**
     * Creates or reuses the holder that matches the row's type, then fills it. The list offers a
     * recycled convertView only for the same child type, and fromType is set only in the
     * constructor, so the holder class found in a recycled tag matches the branch taken.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder1 vh1 = null;
        ViewHolder2 vh2 = null;
        ViewHolder3 vh3 = null;
        // With 3 goods, children 0 and 1 are TYPE_1 and child 2 is TYPE_2. With 1 good, the only
        // child is TYPE_2, so that row shows both the item and the footer.
        int type = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            if (type == TYPE_1) {
                // Inflated with a null parent, so the layout root's own layout params are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_order, null);
                vh1 = new ViewHolder1();
                vh1.ivGoodImg = (ImageView) convertView.findViewById(R.id.iv_item_img);
                vh1.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
                vh1.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
                vh1.tvNum = (TextView) convertView.findViewById(R.id.tv_item_num);
                vh1.tvRule = (TextView) convertView.findViewById(R.id.tv_item_rule);
                vh1.tvStatus = (TextView) convertView.findViewById(R.id.tv_refund_status);
                convertView.setTag(vh1);
            } else {
                // fromType 0 and 2 share the full footer layout; any other value gets the
                // waiting-to-pay layout.
                if (fromType == 0 || fromType == 2) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_order_foot_all, null);
                    vh2 = new ViewHolder2();
                    vh2.ivGoodImg = (ImageView) convertView.findViewById(R.id.iv_item_img);
                    vh2.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
                    vh2.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
                    vh2.tvNum = (TextView) convertView.findViewById(R.id.tv_item_num);
                    vh2.tvRule = (TextView) convertView.findViewById(R.id.tv_item_rule);
                    vh2.tvStatus = (TextView) convertView.findViewById(R.id.tv_refund_status);
                    vh2.tvPayMoney = (TextView) convertView.findViewById(R.id.tv_pay_money);
                    vh2.btnDelete = (TextView) convertView.findViewById(R.id.btn_delete);
                    vh2.btnToPay = (TextView) convertView.findViewById(R.id.btn_to_pay);
                    convertView.setTag(vh2);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_order_foot_waitpay, null);
                    vh3 = new ViewHolder3();
                    vh3.ivGoodImg = (ImageView) convertView.findViewById(R.id.iv_item_img);
                    vh3.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
                    vh3.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
                    vh3.tvNum = (TextView) convertView.findViewById(R.id.tv_item_num);
                    vh3.tvRule = (TextView) convertView.findViewById(R.id.tv_item_rule);
                    vh3.tvStatus = (TextView) convertView.findViewById(R.id.tv_refund_status);
                    // The total-money view goes into the field also named tvPayMoney, so the bind
                    // code below reads it under that name.
                    vh3.tvPayMoney = (TextView) convertView.findViewById(R.id.tv_total_money);
                    vh3.btnToPay = (TextView) convertView.findViewById(R.id.btn_to_pay);
                    vh3.tvTotalNum = (TextView) convertView.findViewById(R.id.tv_good_num);
                    convertView.setTag(vh3);
                }
            }
        } else {
            if (type == TYPE_1) {
                vh1 = (ViewHolder1) convertView.getTag();
            } else {
                if (fromType == 0 || fromType == 2) {
                    vh2 = (ViewHolder2) convertView.getTag();
                } else {
                    vh3 = (ViewHolder3) convertView.getTag();
                }
            }
        }
        if (type == TYPE_1) {
            Picasso.with(context).load(data.get(groupPosition).getGoods().get(childPosition).getThumb()).fit().into(vh1.ivGoodImg);
            vh1.tvName.setText(data.get(groupPosition).getGoods().get(childPosition).getTitle());
            // A jifen of "1" shows the raw price text with a currency sign. Any other value parses
            // the price as a double, passes it to NumberUtils.getIntegerTop and appends a suffix,
            // so here the price must be numeric.
            if(data.get(groupPosition).getGoods().get(childPosition).getJifen().equals("1")){
                vh1.tvPrice.setText("¥ "+data.get(groupPosition).getGoods().get(childPosition).getPrice());
            }else{
                vh1.tvPrice.setText(NumberUtils.getIntegerTop(Double.parseDouble(data.get(groupPosition).getGoods().get(childPosition).getPrice()))+"积分");
            }
            vh1.tvRule.setText(data.get(groupPosition).getGoods().get(childPosition).getParameters());
            vh1.tvNum.setText("x" + data.get(groupPosition).getGoods().get(childPosition).getNum());
            // Reset to VISIBLE first because a recycled row may have been hidden. Statuses 4, 5
            // and 6 each get a label and any other value hides it; the status must parse as an
            // integer.
            vh1.tvStatus.setVisibility(View.VISIBLE);
            if (Integer.parseInt(data.get(groupPosition).getGoods().get(childPosition).getStatus()) == 4) {
                vh1.tvStatus.setText("退款申请");
            } else if (Integer.parseInt(data.get(groupPosition).getGoods().get(childPosition).getStatus()) == 5) {
                vh1.tvStatus.setText("退款成功");
            } else if (Integer.parseInt(data.get(groupPosition).getGoods().get(childPosition).getStatus()) == 6) {
                vh1.tvStatus.setText("已拒绝");
            }else{
                vh1.tvStatus.setVisibility(View.GONE);
            }
        } else {
            if (fromType == 0 || fromType == 2) {
                Picasso.with(context).load(data.get(groupPosition).getGoods().get(childPosition).getThumb()).fit().into(vh2.ivGoodImg);
                vh2.tvName.setText(data.get(groupPosition).getGoods().get(childPosition).getTitle());
                if(data.get(groupPosition).getGoods().get(childPosition).getJifen().equals("1")){
                    vh2.tvPrice.setText("¥ "+data.get(groupPosition).getGoods().get(childPosition).getPrice());
                }else{
                    vh2.tvPrice.setText(NumberUtils.getIntegerTop(Double.parseDouble(data.get(groupPosition).getGoods().get(childPosition).getPrice()))+"积分");
                }
                vh2.tvRule.setText(data.get(groupPosition).getGoods().get(childPosition).getParameters());
                vh2.tvNum.setText("x" + data.get(groupPosition).getGoods().get(childPosition).getNum());
                vh2.tvStatus.setVisibility(View.VISIBLE);
                if (Integer.parseInt(data.get(groupPosition).getGoods().get(childPosition).getStatus()) == 4) {
                    vh2.tvStatus.setText("退款申请");
                } else if (Integer.parseInt(data.get(groupPosition).getGoods().get(childPosition).getStatus()) == 5) {
                    vh2.tvStatus.setText("退款成功");
                } else if (Integer.parseInt(data.get(groupPosition).getGoods().get(childPosition).getStatus()) == 6) {
                    vh2.tvStatus.setText("已拒绝");
                }else{
                    vh2.tvStatus.setVisibility(View.GONE);
                }
                // Order status "-1" shows pay and hides delete, and any other status does the
                // reverse; the fromType check below can override both.
                if (data.get(groupPosition).getStatus().equals("-1")) {
                    vh2.btnToPay.setVisibility(View.VISIBLE);
                    vh2.btnDelete.setVisibility(View.GONE);
                } else {
                    vh2.btnToPay.setVisibility(View.GONE);
                    vh2.btnDelete.setVisibility(View.VISIBLE);
                }
                // An ispay of 2 shows the pay value with the suffix, and any other integer shows
                // it with a currency sign, e.g. pay "30" becomes "¥ 30".
                if(Integer.parseInt(data.get(groupPosition).getIspay())==2){
                    vh2.tvPayMoney.setText(data.get(groupPosition).getPay() + "积分");
                }else{
                    vh2.tvPayMoney.setText("¥ " + data.get(groupPosition).getPay());
                }

                // Net effect: fromType 0 always shows delete and shows pay only for order status
                // "-1", while fromType 2 hides both buttons.
                if (fromType == 0) {
                    vh2.btnDelete.setVisibility(View.VISIBLE);
                } else {
                    vh2.btnDelete.setVisibility(View.GONE);
                    vh2.btnToPay.setVisibility(View.GONE);
                }
                // Listeners are set on every bind, replacing those left on a recycled row. They
                // capture groupPosition and read the id from data only at click time.
                vh2.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.delete(groupPosition, data.get(groupPosition).getId());
                    }
                });
                vh2.btnToPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.pay(groupPosition, data.get(groupPosition).getId());
                    }
                });
            } else {
                //待付款
                Picasso.with(context).load(data.get(groupPosition).getGoods().get(childPosition).getThumb()).fit().into(vh3.ivGoodImg);
                vh3.tvName.setText(data.get(groupPosition).getGoods().get(childPosition).getTitle());
                if(data.get(groupPosition).getGoods().get(childPosition).getJifen().equals("1")){
                    vh3.tvPrice.setText("¥ "+data.get(groupPosition).getGoods().get(childPosition).getPrice());
                }else{
                    vh3.tvPrice.setText(NumberUtils.getIntegerTop(Double.parseDouble(data.get(groupPosition).getGoods().get(childPosition).getPrice()))+"积分");
                }
                vh3.tvRule.setText(data.get(groupPosition).getGoods().get(childPosition).getParameters());
                vh3.tvNum.setText("x" + data.get(groupPosition).getGoods().get(childPosition).getNum());
                // Counts this order's goods whose jifen is "1". With none, the whole total is
                // shown in the suffixed form; with goods whose jifen values are "0" and "1", rmb
                // is 1 and the total is shown as currency.
                int rmb = 0;
                for (GoodDetailInfo good : data.get(groupPosition).getGoods()){
                   if(good.getJifen().equals("1")){
                       rmb++;
                   }
                }
                // This footer always hides the refund status label, whatever the item's status.
                vh3.tvStatus.setVisibility(View.GONE);
                if(rmb==0){
                    vh3.tvPayMoney.setText(NumberUtils.getIntegerTop(Double.parseDouble(data.get(groupPosition).getTotal_money())) + "积分");
                }else{
                    vh3.tvPayMoney.setText("¥ "+data.get(groupPosition).getTotal_money());
                }
                vh3.tvTotalNum.setText("共" + data.get(groupPosition).getGoodscount() + "件商品  合计:");
                // Only a pay listener is set, since this footer layout has no delete button.
                vh3.btnToPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.pay(groupPosition, data.get(groupPosition).getId());
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        // Must match the two values getChildType returns, because the list keeps a separate
        // recycle pool for each type.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Only the last index of the group's goods list yields TYPE_2.
        return childPosition != (data.get(groupPosition).getGoods().size() - 1) ? TYPE_1 : TYPE_2;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports selectable, so clicks on any child, footer rows included, reach the
        // list's child click listener.
        return true;
    }

    /**
     * Both callbacks receive the group position and the id returned by the order's getId.
     */
    public interface onDeleteListener {
        void delete(int pos, String Id);
        void pay(int pos,String id);
    }

    /**
     * Each holder is stored in its row's tag, so findViewById runs only when the row is first
     * inflated. This one serves goods rows that are not the last in their order.
     */
    class ViewHolder1 {
        ImageView ivGoodImg;
        TextView tvName;
        TextView tvPrice;
        TextView tvNum;
        TextView tvRule;
        TextView tvStatus;
    }

    /**
     * Holds the full footer's views, including both the delete and the pay button.
     */
    class ViewHolder2 {
        //全部订单
        ImageView ivGoodImg;
        TextView tvName;
        TextView tvPrice;
        TextView tvNum;
        TextView tvRule;
        TextView tvStatus;
        TextView tvPayMoney;
        TextView btnDelete;
        TextView btnToPay;
    }

    /**
     * Holds the waiting-to-pay footer's views, which include an item-count text and no delete
     * button.
     */
    class ViewHolder3 {
        //待支付订单
        ImageView ivGoodImg;
        TextView tvName;
        TextView tvPrice;
        TextView tvNum;
        TextView tvRule;
        TextView tvStatus;
        TextView tvPayMoney;
        TextView btnToPay;
        TextView tvTotalNum;
    }
}
