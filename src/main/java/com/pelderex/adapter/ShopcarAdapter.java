/*
 * Backs a shopping-cart ListView whose rows are ShopCar entities, drawn in one of two modes chosen
 * by onEdit. In normal mode a row shows name, price, quantity and spec, and its check icon toggles
 * the isSelected flag. In edit mode those views give way to quantity buttons and a delete button,
 * and the check icon toggles isDelete instead. Clicks write straight to the ShopCarDao row looked
 * up by the item's id. Selection and delete clicks then call onMoneyChangeListener with the
 * current mode, so the owner can recount its total. The owner swaps list and mode together through
 * setData.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.core.utils.MoneyUtil;
import com.classic.core.utils.NumberUtils;
import com.classic.core.utils.ToastUtil;
import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.greendao.entity.ShopCar;
import com.pelderex.greendao.gen.ShopCarDao;

import java.util.ArrayList;
import java.util.List;

public class ShopcarAdapter extends BaseAdapter {

    /**
     * Callback fired after a selection toggle or a delete; edit receives the adapter's onEdit
     * value at that moment, so the receiver can tell which flag was changed.
     */
    public interface onMoneyChangeListener {
        void onChange(int edit);
    }

    private Context context;
    private List<ShopCar> data = new ArrayList<ShopCar>();
    private ShopCarDao shopCarDao;
    private onMoneyChangeListener listener;
    private int onEdit;//编辑模式 1正常  其他为编辑

    /**
     * data must be non-null, because getCount calls size() on it without a check; onEdit is the
     * value compared with 1 throughout getView to pick the mode.
     */
    public ShopcarAdapter(Context context, List<ShopCar> data, ShopCarDao shopCarDao,
                          onMoneyChangeListener listener, int onEdit) {
        this.context = context;
        this.data = data;
        this.shopCarDao = shopCarDao;
        this.listener = listener;
        this.onEdit = onEdit;
    }

    /**
     * 更新商品
     * @param data
     * @param onEdit
     */
    public void setData(List<ShopCar> data, int onEdit) {
        // Replaces list and mode without calling notifyDataSetChanged, so the caller must trigger
        // a redraw for the new list or mode to appear.
        this.data = data;
        this.onEdit = onEdit;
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
        // The row id is just the position, so ids shift whenever items before it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated once per recycled row and their children cached in a ViewHolder kept
        // as the tag; later calls reuse the tag and rebind every field below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcar, null);
            holder = new ViewHolder();
            holder.ivGoodImg = (ImageView) convertView.findViewById(R.id.iv_item_img);
            holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_item_selected);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_num);
            holder.tvRule = (TextView) convertView.findViewById(R.id.tv_item_rule);
            //编辑模式下
            holder.llChangeNum = (LinearLayout) convertView.findViewById(R.id.ll_change_num);
            holder.ivSubract = (ImageView) convertView.findViewById(R.id.iv_shopcar_subtract);
            holder.ivPlus = (ImageView) convertView.findViewById(R.id.iv_shopcar_plus);
            holder.tvEditNum = (TextView) convertView.findViewById(R.id.tv_shopcar_edit_num);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //加载图片
        Picasso.with(context).load(data.get(position).getThumb()).fit().into(holder.ivGoodImg);
        // Only onEdit equal to 1 is normal mode and any other value takes the edit branch; both
        // branches set every view's visibility because a recycled row may come from the other
        // mode.
        if (onEdit == 1) {
            //只有在select等于1的时候才显示选中数据
            if (data.get(position).getIsSelected() == 1) {
                holder.ivSelected.setImageResource(R.mipmap.icon_xuanze_s);
            } else {
                holder.ivSelected.setImageResource(R.mipmap.icon_weixuanze);
            }
            holder.tvName.setText(data.get(position).getName());
            // A getJifen of "1" means a cash price: the stored integer is divided by 100, so 1999
            // is shown as ¥ plus the formatted 19.99. Any other value shows price/100 as points
            // through getIntegerTop. getJifen must not be null, since equals is called on it.
            if (data.get(position).getJifen().equals("1")) {
                holder.tvPrice.setText("¥ " + NumberUtils.getMoneyFormat(MoneyUtil.divide(data.get(position).getPrice(),
                        100)));
            } else {
                double price = data.get(position).getPrice() / 100.0;
                holder.tvPrice.setText(NumberUtils.getIntegerTop(price) + "积分");
            }
            holder.tvNum.setText("x " + data.get(position).getNum());
            holder.tvRule.setText("规格:" + data.get(position).getRuleName1() + "  颜色:" + data.get(position).getRuleName2());
            //当编辑模式不一样的时候显示不一样的
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvRule.setVisibility(View.VISIBLE);
            holder.llChangeNum.setVisibility(View.GONE);
            holder.tvDelete.setVisibility(View.GONE);
        } else {
            //只有在isDelete等于1的时候才显示选中数据
            if (data.get(position).getIsDelete() == 1) {
                holder.ivSelected.setImageResource(R.mipmap.icon_xuanze_s);
            } else {
                holder.ivSelected.setImageResource(R.mipmap.icon_weixuanze);
            }
            // Edit mode hides the display fields and shows the quantity stepper and delete button;
            // tvEditNum is seeded from the item's num and is the value the stepper clicks read
            // back.
            holder.tvName.setVisibility(View.GONE);
            holder.tvPrice.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.GONE);
            holder.tvRule.setVisibility(View.GONE);
            holder.llChangeNum.setVisibility(View.VISIBLE);
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.tvEditNum.setText(data.get(position).getNum() + "");

            //编辑模式  减少商品数量
            holder.ivSubract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is parsed from tvEditNum rather than taken from the list item, so
                    // consecutive clicks build on each other while the list item keeps its
                    // original num.
                    int count = Integer.parseInt(holder.tvEditNum.getText().toString().trim());
                    // A count of 1 is the floor, and a click at 1 does nothing. Going from 2 to 1
                    // switches the minus icon to its disabled image; from 3 upward it stays
                    // enabled, and plus is re-enabled either way.
                    if (count > 1) {
                        if (count == 2) {
                            holder.ivSubract.setImageResource(R.mipmap.icon_subtract_disabled);
                        } else {
                            holder.ivSubract.setImageResource(R.mipmap.icon_subtract);
                        }
                        holder.ivPlus.setImageResource(R.mipmap.icon_plus);
                        count = count - 1;
                        holder.tvEditNum.setText(count + "");

                        //修改数据库中的数量
                        ShopCar shopCar = shopCarDao.queryBuilder().where(ShopCarDao.Properties.Id.eq(data
                                .get(position).getId())).build().unique();
                        // unique() gives the single row with this id, and it is used without a
                        // null check, so the row must still exist in the database.
                        shopCar.setNum(count);
                        shopCarDao.update(shopCar);
                    }
                }
            });
            //编辑模式  增加商品数量
            holder.ivPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(holder.tvEditNum.getText().toString().trim());
                    // The stock - 2 check splits three cases. With stock 5: count 3 fails it and
                    // takes the plain increment to 4; count 4 passes, is not equal to stock, so it
                    // goes to 5 and disables the plus icon; count 5 equals stock, so only the
                    // low-stock toast appears and nothing is written.
                    if (count > data.get(position).getStock() - 2) {
                        //提示库存不足
                        if (count == data.get(position).getStock()) {
                            ToastUtil.showToast(context, "库存不足");
                        } else {
                            holder.ivSubract.setImageResource(R.mipmap.icon_subtract);
                            holder.ivPlus.setImageResource(R.mipmap.icon_plus_disabled);
                            // The text is set before count is bumped, so the view and the database
                            // both end up with count + 1.
                            holder.tvEditNum.setText((count + 1) + "");

                            //修改数据库中的数量
                            count = count + 1;
                            ShopCar shopCar = shopCarDao.queryBuilder().where(ShopCarDao.Properties.Id.eq(data
                                    .get(position).getId())).build().unique();
                            shopCar.setNum(count);
                            shopCarDao.update(shopCar);
                        }
                    } else {
                        holder.ivSubract.setImageResource(R.mipmap.icon_subtract);
                        holder.ivPlus.setImageResource(R.mipmap.icon_plus);
                        holder.tvEditNum.setText((count + 1) + "");

                        //修改数据库中的数量
                        count = count + 1;
                        ShopCar shopCar = shopCarDao.queryBuilder().where(ShopCarDao.Properties.Id.eq(data
                                .get(position).getId())).build().unique();
                        shopCar.setNum(count);
                        shopCarDao.update(shopCar);
                    }
                }
            });
            //删除商品
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row from the database only; the adapter's list still holds the
                    // item, and the listener call is what lets the owner act on the removal.
                    shopCarDao.deleteByKey(data.get(position).getId());
                    //更新页面上的合计
                    listener.onChange(onEdit);
                }
            });
        }
        // Attached in both modes on every bind, so it replaces any listener left on a recycled
        // view by an earlier position. The branch reads the flag from the in-memory item, flips
        // the icon, writes the opposite value to the queried row and then notifies the listener.
        holder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Normal mode flips isSelected and edit mode flips isDelete, each between 0 and 1;
                // the icon changes before the database write.
                if (onEdit == 1) {
                    if (data.get(position).getIsSelected() == 1) {
                        holder.ivSelected.setImageResource(R.mipmap.icon_weixuanze);
                        //更改数据库
                        ShopCar shopCar = shopCarDao.queryBuilder().where(ShopCarDao.Properties.Id.eq(data
                                .get(position).getId())).build().unique();
                        shopCar.setIsSelected(0);
                        shopCarDao.update(shopCar);
                        listener.onChange(onEdit);
                    } else {
                        holder.ivSelected.setImageResource(R.mipmap.icon_xuanze_s);
                        //更改数据库
                        ShopCar shopCar = shopCarDao.queryBuilder().where(ShopCarDao.Properties.Id.eq(data
                                .get(position).getId())).build().unique();
                        shopCar.setIsSelected(1);
                        shopCarDao.update(shopCar);
                        listener.onChange(onEdit);
                    }
                } else {
                    if (data.get(position).getIsDelete() == 1) {
                        holder.ivSelected.setImageResource(R.mipmap.icon_weixuanze);
                        //更改数据库
                        ShopCar shopCar = shopCarDao.queryBuilder().where(ShopCarDao.Properties.Id.eq(data
                                .get(position).getId())).build().unique();
                        shopCar.setIsDelete(0);
                        shopCarDao.update(shopCar);
                        listener.onChange(onEdit);
                    } else {
                        holder.ivSelected.setImageResource(R.mipmap.icon_xuanze_s);
                        //更改数据库
                        ShopCar shopCar = shopCarDao.queryBuilder().where(ShopCarDao.Properties.Id.eq(data
                                .get(position).getId())).build().unique();
                        shopCar.setIsDelete(1);
                        shopCarDao.update(shopCar);
                        listener.onChange(onEdit);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Cache of the row's child views, created once per inflated row and kept in its tag so
     * rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView ivSelected, ivGoodImg, ivSubract, ivPlus;//选择,购物车商品图片,编辑数量的减少和增加按钮
        TextView tvName, tvPrice, tvNum, tvRule, tvEditNum, tvDelete;// 名称，价格，数量，规格，编辑数量，删除
        LinearLayout llChangeNum;
    }
}
