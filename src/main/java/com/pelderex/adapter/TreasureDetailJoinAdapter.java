/*
 * Fills item_detail_join rows, one attendance record each. A row shows an avatar loaded by Picasso
 * from a fixed host plus the record's path, the user name, the formatted time, and the attendance
 * count in red through HTML.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.classic.core.utils.DateUtil;
import com.squareup.picasso.Picasso;
import com.peldera.gbb.uikit.ui.widget.asyncimageview.CircleImageView;
import com.pelderex.R;
import com.pelderex.bean.TreasureDetailInfo;

import java.util.List;

/**
 * 夺宝详情 参与记录adapter
 */
public class TreasureDetailJoinAdapter extends CommonAdapter<TreasureDetailInfo.Attend> {

    public TreasureDetailJoinAdapter(Context context, List<TreasureDetailInfo.Attend> data) {
        super(context, R.layout.item_detail_join, data);
    }

    @Override
    public void convert(ViewHolder helper, TreasureDetailInfo.Attend attend, int position) {
        Picasso.with(mContext).load("http://www.shop.example" + attend.getPath()).fit().into(helper.<CircleImageView>getView(R.id.iv_item_detail_join_head));
        helper.<TextView>getView(R.id.tv_item_detail_join_name).setText(attend.getUsername());
        // ctime must be a decimal whole number; otherwise Long.parseLong throws
        // NumberFormatException and the bind fails.
        helper.<TextView>getView(R.id.tv_item_detail_join_time).setText(DateUtil.formatDate(DateUtil.FORMAT, Long.parseLong(attend.getCtime())));
        // Html.fromHtml turns the font tag into coloured text. For example, num 3 shows 参与了3人次
        // with the 3 in #fe4052.
        helper.<TextView>getView(R.id.tv_item_detail_join_num).setText(Html.fromHtml("参与了<font color='#fe4052'>" + attend.getNum() + "</font>人次"));
    }
}
