/*
 * Binds messages to item_message rows showing title, formatted creation time and content. The
 * title is common_red when status is 0 and common_text otherwise. A null list given to the
 * constructor becomes an empty one, so getCount starts at 0.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.classic.core.utils.DateUtil;
import com.pelderex.R;
import com.pelderex.bean.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表，未读的标题为红色
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<Message> data;

    public MessageAdapter(Context context, List<Message> data) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<Message>();
    }

    /**
     * Unlike the constructor, this does not replace null. Pass an empty list rather than null,
     * since getCount reads size directly.
     */
    public void setData(List<Message> data) {
        this.data = data;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        }
        Message msg = data.get(position);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
        tvTitle.setText(msg.getTitle());
        // For example, status 0 gives a red title and status 1 the normal colour. The colour is
        // set on every bind so a reused row loses an earlier red.
        tvTitle.setTextColor(context.getResources().getColor(msg.getStatus() == 0 ? R.color.common_red : R.color.common_text));
        ((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(DateUtil.formatDate(DateUtil.FORMAT, Long.parseLong(msg.getCreate_time())));
        ((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(msg.getContent());
        return convertView;
    }
}
