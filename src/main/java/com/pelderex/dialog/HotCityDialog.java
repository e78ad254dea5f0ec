/*
 * Shows a grid of city names in a dialog and reports the tapped name to a SelectListener. The
 * constructor stores the list and listener, then findViews builds the close button and binds the
 * list to the grid through CityAdapter. Tapping a city calls listener.ok with that string and then
 * dismisses the dialog.
 */
package com.pelderex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelderex.R;
import com.pelderex.adapter.CommonAdapter;
import com.pelderex.adapter.ViewHolder;

import java.util.List;

public class HotCityDialog extends Dialog {
    private CityAdapter adapter;
    private Context context;
    private ImageView ivClose;
    private GridView gvCitys;
    private SelectListener listener;
    private List<String> data;

    /**
     * The same list feeds the adapter and the click handler, so positions in both refer to the
     * same city.
     */
    public HotCityDialog(Context context, List<String> data, SelectListener listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.listener = listener;
        this.data = data;
        setCanceledOnTouchOutside(true);
        findViews();
    }

    private void findViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_city, null);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭对话框
                dismiss();
            }
        });
        gvCitys = (GridView) view.findViewById(R.id.gv_city);
        adapter = new CityAdapter(context, data);
        gvCitys.setAdapter(adapter);
        gvCitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called before dismiss, so it can still act while the dialog is
                // showing.
                listener.ok(data.get(position));
                dismiss();
            }
        });
        setContentView(view);
    }

    /**
     * Binds each city string to the tv_item_city text view of the item_city row layout.
     */
    public class CityAdapter extends CommonAdapter<String> {

        public CityAdapter(Context context, List<String> mDatas) {
            super(context, R.layout.item_city, mDatas);
        }

        @Override
        public void convert(ViewHolder helper, String item, int position) {
            TextView tvItemCity = helper.getView(R.id.tv_item_city);
            // Text is read by position from mDatas, the list handed to the super constructor,
            // which is the same list as data.
            tvItemCity.setText(mDatas.get(position));
        }

    }

    /**
     * Implemented by the caller to receive the tapped city name.
     */
    public interface SelectListener {
        void ok(String city);
    }
}
