/*
 * Shows DoListInfo order records in item_dolist rows in one of two modes fixed at construction.
 * With type 1, rows show only the member's username, product, points and time, and both the second
 * account line and the pass/refuse bar are hidden. With any other type, rows show shop name and
 * username. In that mode the pass/refuse bar appears only while status is "0", and its buttons
 * report the row position to the OnCheckListener. setData and addData both refresh the list, and a
 * null list counts as empty.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.utils.DateUtil;
import com.pelderex.R;
import com.pelderex.bean.DoListInfo;

import java.util.ArrayList;
import java.util.List;

public class DoListAdapter extends BaseAdapter {
    private Context context;
    private List<DoListInfo> data = new ArrayList<>();
    private int type;
    /**
     * Stays null when the three-argument constructor is used; it is only read by the buttons wired
     * in the non-1 branch of getView.
     */
    private OnCheckListener listener;

    public DoListAdapter(Context context, List<DoListInfo> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    public DoListAdapter(Context context, List<DoListInfo> data, int type, OnCheckListener listener) {
        this.context = context;
        this.data = data;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Stores the list by reference and refreshes immediately; null is accepted because getCount
     * and getItem check for it.
     */
    public void setData(List<DoListInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * Creates a list only if none is set; otherwise addAll appends to the same list object handed
     * to the constructor or setData, and a null datas throws.
     */
    public void addData(List<DoListInfo> datas) {
        if (data == null){
            data = new ArrayList<>();
        }
        this.data.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position while data is
        // null.
        return data !=null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data !=null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dolist, null);
            vh = new ViewHolder();

            vh.tvStoreMember = (TextView) view.findViewById(R.id.tv_store_account);
            vh.tvMember = (TextView) view.findViewById(R.id.tv_member_account);
            vh.tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
            vh.tvScore = (TextView) view.findViewById(R.id.tv_gift_score);
            vh.tvStatus = (TextView) view.findViewById(R.id.tv_check_status);
            vh.tvTime = (TextView) view.findViewById(R.id.tv_dolist_time);
            vh.rlCheak = (RelativeLayout) view.findViewById(R.id.rl_check);
            vh.btnPass = (Button) view.findViewById(R.id.btn_to_pass);
            vh.btnRefuse = (Button) view.findViewById(R.id.btn_to_refuse);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }


        // Type 1 needs no listener because the pass/refuse bar is hidden and its buttons are never
        // wired in this branch.
        if (type == 1) {
            vh.tvMember.setVisibility(View.GONE);
            vh.rlCheak.setVisibility(View.GONE);

            vh.tvStoreMember.setText("会员账号  " + data.get(i).getUsername());
            vh.tvGoodName.setText("购买商品  " + data.get(i).getProductname() + "x" + data.get(i).getProductcount());
            vh.tvScore.setText("赠送积分  " + data.get(i).getAccount());
            // inputtime must be a numeric string; anything else throws NumberFormatException from
            // Long.parseLong while the row is bound.
            vh.tvTime.setText("做单时间  " + DateUtil.formatDate(DateUtil.FORMAT,(Long.parseLong(data.get(i).getInputtime()))));
            // Status "0" is shown as pending (blue) and "1" as passed (green); every other value,
            // including null-free unknown codes, falls to not passed (orange).
            if (data.get(i).getStatus().equals("0")) {
                vh.tvStatus.setText("审核中");
                // The colours are ARGB ints with full alpha (0xff prefix).
                vh.tvStatus.setTextColor(0xff488CFF);
            } else if (data.get(i).getStatus().equals("1")) {
                vh.tvStatus.setText("已通过");
                vh.tvStatus.setTextColor(0xff64CC44);

            } else {
                vh.tvStatus.setText("未通过");
                vh.tvStatus.setTextColor(0xfff29042);

            }
        } else {
            // The bar's visibility is recalculated on every bind because a recycled row may come
            // from a record with a different status.
            if (data.get(i).getStatus().equals("0")) {
                vh.tvStatus.setText("审核中");
                vh.tvStatus.setTextColor(0xff488CFF);
                vh.rlCheak.setVisibility(View.VISIBLE);
            } else if (data.get(i).getStatus().equals("1")) {
                vh.tvStatus.setText("已通过");
                vh.tvStatus.setTextColor(0xff64CC44);
                vh.rlCheak.setVisibility(View.GONE);
            } else {
                vh.tvStatus.setText("未通过");
                vh.tvStatus.setTextColor(0xfff29042);
                vh.rlCheak.setVisibility(View.GONE);
            }
            // Restored explicitly because the same holder could have been hidden if this adapter
            // ever bound it in type 1 mode.
            vh.tvMember.setVisibility(View.VISIBLE);

            vh.tvStoreMember.setText("商家账号  " + data.get(i).getShopname());
            vh.tvMember.setText("会员账号  " + data.get(i).getUsername());
            vh.tvGoodName.setText("购买商品  " + data.get(i).getProductname() + " x" + data.get(i).getProductcount());
            vh.tvScore.setText("赠送积分  " + data.get(i).getAccount());
            vh.tvTime.setText("做单时间  " + DateUtil.formatDate(DateUtil.FORMAT,(Long.parseLong(data.get(i).getInputtime()))));

            // Rebound on each bind so the click captures this row's position i; the listener must
            // be non-null here or a tap throws.
            vh.btnPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.pass(i);
                }
            });

            vh.btnRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.refuse(i);
                }
            });
        }

        return view;

    }

    class ViewHolder {
        TextView tvStoreMember, tvMember, tvGoodName, tvScore, tvStatus, tvTime;
        Button btnPass, btnRefuse;
        RelativeLayout rlCheak;

    }

    /**
     * Receives the adapter position of the record whose pass or refuse button was tapped.
     */
    public interface OnCheckListener {
        void pass(int position);

        void refuse(int position);
    }
}
