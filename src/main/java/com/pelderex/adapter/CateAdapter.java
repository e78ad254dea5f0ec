/*
 * Binds category names to item_cate rows. The row at the stored selection index gets common_red
 * text and every other row gets common_text. The selection lives only in this adapter, and the
 * caller moves it with setSelection.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelderex.R;
import com.pelderex.bean.CategoryInfo;

import java.util.List;

/**
 * The categories of the points tab's bar; the selected one is shown in red.
 */
public class CateAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryInfo> data;
    private int selection;

    public CateAdapter(Context context, List<CategoryInfo> data, int selection) {
        this.context = context;
        this.data = data;
        this.selection = selection;
    }

    /**
     * Only stores the index; the list shows the new colour after the caller calls
     * notifyDataSetChanged. An index outside 0..count-1 leaves no row red.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null root, so the layout params of the row's root are not resolved
            // against a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cate, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_cate_name);
        tvName.setText(data.get(position).getName());
        // The colour is set on every bind because a recycled row may still be red. For example,
        // selection 2 makes row 2 red and rows 0, 1 and 3 common_text.
        tvName.setTextColor(context.getResources().getColor(position == selection ? R.color.common_red : R.color.common_text));
        return convertView;
    }
}
