/*
 * Binds a list of AddressInfo entries to item_address_list rows for a ListView and sends row taps
 * back to a caller-supplied listener, always passing the row position. The type value given at
 * construction decides whether each row's edit/delete bar is shown (1) or hidden (any other
 * value). The selected-icon marking is based only on list order: the row at position 0 gets the
 * selected icon and every other row the unselected one. setData swaps the list reference without
 * refreshing, so the caller has to call notifyDataSetChanged itself.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelderex.R;
import com.pelderex.bean.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<AddressInfo> data = new ArrayList<>();
    /**
     * Called without a null check from every click handler, so it must be non-null before any row
     * is tapped.
     */
    private onAddressChangeListener listener;
    /**
     * 1 shows the edit/delete bar on every row; any other value hides it.
     */
    private int type;

    /**
     * Every callback receives the adapter position of the tapped row; delete also receives the
     * entry's id, read from the list at tap time.
     */
    public interface onAddressChangeListener {
        void defaultAddress(int position);

        void delete(int position, String id);

        void edit(int position);
    }

    public AddressAdapter(Context context, List<AddressInfo> data, onAddressChangeListener listener, int type) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.type = type;
    }

    /**
     * Stores the given list by reference and does not notify, so the list stays stale until
     * notifyDataSetChanged is called.
     */
    public void setData(List<AddressInfo> addressInfos) {
        this.data = addressInfos;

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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A new row caches its child views in a ViewHolder stored as the view tag, and a recycled
        // row reads that holder back instead of looking the views up again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_address_list, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) view.findViewById(R.id.tv_address_name);
            vh.tvPhone = (TextView) view.findViewById(R.id.tv_address_phone);
            vh.tvAddress = (TextView) view.findViewById(R.id.tv_address_detail);
            vh.ivSelect = (ImageView) view.findViewById(R.id.iv_address_default_select);
            vh.btnDelete = (Button) view.findViewById(R.id.btn_address_delete);
            vh.btnEdit = (Button) view.findViewById(R.id.btn_address_edit);
            vh.rlEdit = (RelativeLayout) view.findViewById(R.id.rl_edit);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Visibility is set on every bind, not only on inflation, so a recycled row never keeps a
        // state it did not get from this adapter.
        if (type == 1) {
            vh.rlEdit.setVisibility(View.VISIBLE);
        } else {
            vh.rlEdit.setVisibility(View.GONE);
        }

        vh.tvName.setText(data.get(i).getRealname());
        vh.tvPhone.setText(data.get(i).getCellphone());
        // The province, city, area and detail parts are concatenated with no separator between
        // them.
        vh.tvAddress.setText(data.get(i).getProvinces() + data.get(i).getCitys() + data.get(i).getAreas() + data.get(i).getAddress());

        // Listeners are replaced on each bind so they capture the current position i, which is why
        // the parameter is final; a recycled row would otherwise report its previous position.
        vh.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.defaultAddress(i);
            }
        });


        // Example: position 0 shows icon_xuanze_s and position 3 shows icon_weixuanze; the image
        // is reset on each bind because a recycled row keeps its last image.
        if (i == 0) {
            //默认地址
            vh.ivSelect.setImageResource(R.mipmap.icon_xuanze_s);
        } else {
            vh.ivSelect.setImageResource(R.mipmap.icon_weixuanze);
        }


        vh.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is looked up when the button is tapped, so it comes from whatever list
                // data holds at that moment.
                listener.delete(i, data.get(i).getId());
            }
        });

        vh.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.edit(i);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tvName, tvPhone, tvAddress;
        ImageView ivSelect;
        Button btnDelete, btnEdit;
        RelativeLayout rlEdit;

    }
}
