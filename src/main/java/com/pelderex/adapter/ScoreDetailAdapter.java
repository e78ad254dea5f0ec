/*
 * Lists ScoreInfo records in one row layout, and the int type fixed in the constructor chooses
 * which fields fill each row. Type 1 shows the input time, the amount and the status text and
 * hides the balance view. Every other type shows the created time, the mark, a signed amount and a
 * balance line, and that line uses one label and field for type 2 and another for the rest.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.classic.core.utils.StringUtil;
import com.pelderex.R;
import com.pelderex.bean.ScoreInfo;

import java.util.ArrayList;
import java.util.List;

public class ScoreDetailAdapter extends BaseAdapter {

    private List<ScoreInfo> data = new ArrayList<ScoreInfo>();
    private Context context;
    /**
     * 1 selects the first set of fields; 2 and every other value use the second set, which differs
     * only in its balance line.
     */
    private int type;

    public ScoreDetailAdapter(Context context, List<ScoreInfo> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    public void setData(List<ScoreInfo> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the list from the constructor or setData, which must be non-null and modifiable.
     */
    public void addData(List<ScoreInfo> datas){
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_detail, null);
            vh = new ViewHolder();
            vh.tvScoreDetail = (TextView) convertView.findViewById(R.id.tv_item_score_detail);
            vh.tvScoreTime = (TextView) convertView.findViewById(R.id.tv_item_score_time);
            vh.tvScoreNum = (TextView) convertView.findViewById(R.id.tv_item_score_num);
            vh.tvScoreLeft = (TextView) convertView.findViewById(R.id.tv_item_score_left);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The amount and status are written as they are, with no sign or fallback, and the balance
        // view is hidden.
        if(type==1){
            vh.tvScoreTime.setText(data.get(position).getInputtime());
            vh.tvScoreNum.setText(data.get(position).getAmountjifen());
            vh.tvScoreDetail.setText(data.get(position).getStatus());
            vh.tvScoreLeft.setVisibility(View.GONE);
        }else{
            vh.tvScoreTime.setText(data.get(position).getCtime());
            if(data.get(position).getType().equals(3)){
                // The \s* pattern strips every whitespace character from the mark, e.g. "a b\n c"
                // becomes "abc".
                vh.tvScoreDetail.setText(data.get(position).getMark().replaceAll("\\s*",""));
            }else{
                vh.tvScoreDetail.setText(data.get(position).getMark());
            }
            // A fuhao of "1" puts a minus sign before the money and any other value a plus sign,
            // so money "5" shows as "-5" or "+5".
            if(data.get(position).getFuhao().equals("1")){
                vh.tvScoreNum.setText("-"+data.get(position).getMoney());
            }else{
                vh.tvScoreNum.setText("+"+data.get(position).getMoney());
            }
            if(type==2){
                // An empty balance shows "0" instead of a blank; StringUtil.isEmpty decides what
                // counts as empty.
                vh.tvScoreLeft.setText("余额 "+(StringUtil.isEmpty(data.get(position).getAccount())?"0":data.get(position).getAccount()));
            }else{
                vh.tvScoreLeft.setText("货款余额 "+(StringUtil.isEmpty(data.get(position).getAmounthuo())?"0":data.get(position).getAmounthuo()));
            }


            vh.tvScoreLeft.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvScoreTime;
        TextView tvScoreDetail;
        TextView tvScoreNum;
        TextView tvScoreLeft;
    }
}
