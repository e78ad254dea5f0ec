/*
 * Lists tracking steps in item_express rows, each showing a step's station text and its time, and
 * reuses any row view the list hands back. The list is kept as given, so the caller's changes to
 * it show on the next redraw.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelderex.R;
import com.pelderex.bean.ExpressAddressInfo;

import java.util.List;

/**
 * The tracking steps of one shipment, in the order given.
 */
public class ExpressAdapter extends BaseAdapter {

    private Context context;
    private List<ExpressAddressInfo> data;

    public ExpressAdapter(Context context, List<ExpressAddressInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_express, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_express_station)).setText(data.get(position).getAcceptStation());
        ((TextView) view.findViewById(R.id.tv_express_time)).setText(data.get(position).getAcceptTime());
        return view;
    }
}
