/*
 * Shows the shopping cart stored in the local greenDAO ShopCarDao table as a list, with a bottom
 * bar that has two modes: settle mode (pageStatus 1) totals the selected rows and leads to order
 * confirmation, and edit mode (pageStatus 2) deletes the rows marked for deletion. Selection and
 * delete marks live in each row's isSelected and isDelete fields and are written through the DAO.
 * After each change, shopcarGoodInfos is replaced by a fresh loadAll() and handed to the adapter.
 * The adapter reports row-level changes back through onChangeListener, which reloads the rows and
 * refreshes the bottom bar. initView relies on the adapter that initData builds when rows exist,
 * and onResume creates it later if the cart was empty at first.
 */
package com.pelderex.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.fragment.BaseFragment;
import com.classic.core.utils.MoneyUtil;
import com.classic.core.utils.NumberUtils;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.activity.ConfirmOrderActivity;
import com.pelderex.activity.LoginActivity;
import com.pelderex.adapter.ShopcarAdapter;
import com.pelderex.greendao.GreenDaoManager;
import com.pelderex.greendao.entity.ShopCar;
import com.pelderex.greendao.gen.ShopCarDao;

import java.util.ArrayList;
import java.util.List;

public class ShopCarFragment extends BaseFragment {
    // view
    private TextView tvTitle, tvEdit, tvTotal, tvTotalPrice, tvConfirm; // tvTotal, tvConfirm分别用于底部的合计与结算（或删除）的切换显示
    private ListView lvShopcar;
    private RelativeLayout rlBottom;
    private LinearLayout llPrice;   // 商品合计的金额部分
    private ImageView ivSelected, ivEmpty;   // ivEmpty: 购物车为空时的显示
    private ShopcarAdapter adapter;
    // data
    private ShopCarDao shopCarDao;
    /**
     * Mirrors the DAO table; it is replaced by loadAll() after every write rather than edited in
     * place, so the adapter and the counters always read what the database holds.
     */
    private List<ShopCar> shopcarGoodInfos = new ArrayList<>();
    /**
     * totalMoney is in hundredths and is divided by 100 for display. unSelected counts unselected
     * rows, and 0 means the check-all icon shows as selected. deleteUnSelected counts rows not
     * marked for deletion, and 0 means every row is marked.
     */
    private int totalMoney = 0, unSelected = 0, deleteUnSelected = 1, pageStatus = 1;    // pageStatus: 1 结算, 2 编辑

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_shopcar;
    }

    @Override
    public void initData() {
        super.initData();
        shopCarDao = GreenDaoManager.getInstance().getSession().getShopCarDao();
        shopcarGoodInfos = shopCarDao.loadAll();
        // The adapter is only built when rows exist, so it stays null for an empty cart until
        // onResume creates it.
        if (shopcarGoodInfos != null && shopcarGoodInfos.size() > 0) {
            adapter = new ShopcarAdapter(activity, shopcarGoodInfos, shopCarDao, new onChangeListener(), pageStatus);
        }
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        tvTitle = (TextView) parentView.findViewById(R.id.tv_title);
        tvTitle.setText("购物车");
        tvTitle.getPaint().setFakeBoldText(true);
        tvEdit = (TextView) parentView.findViewById(R.id.tv_edit);
        tvEdit.setText("编辑");
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setOnClickListener(this);

        llPrice = (LinearLayout) parentView.findViewById(R.id.ll_price);
        tvTotal = (TextView) parentView.findViewById(R.id.tv_total);
        rlBottom = (RelativeLayout) parentView.findViewById(R.id.rl_bottom);
        tvTotalPrice = (TextView) parentView.findViewById(R.id.tv_price);
        tvConfirm = (TextView) parentView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        ivSelected = (ImageView) parentView.findViewById(R.id.iv_selected);
        ivSelected.setOnClickListener(this);
        lvShopcar = (ListView) parentView.findViewById(R.id.lv_shopcar);
        ivEmpty = (ImageView) parentView.findViewById(R.id.iv_empty);
        // 初始化界面
        if (shopcarGoodInfos != null && shopcarGoodInfos.size() > 0) {
            lvShopcar.setAdapter(adapter);
            initBottom();
            rlBottom.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            ivEmpty.setVisibility(View.GONE);
        } else {
            rlBottom.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes the total of the selected rows and the check-all icon from shopcarGoodInfos.
     * unSelected is only added to here, so callers that want a fresh count set it to 0 first, as
     * the edit toggle and onChange do.
     */
    private void initBottom() {
        totalMoney = 0;
        int hasRMB = 0;
        for (ShopCar good : shopcarGoodInfos) {
            if (good.getIsSelected() == 1) {
                // Price times quantity in hundredths. For example, selected rows of 250×2 and
                // 100×1 give totalMoney 600, which shows as ¥ 6.00 when some selected row needs
                // RMB.
                totalMoney += good.getPrice() * good.getNum();
                if (good.getJifen().equals("1")) {  // 需要支付人民币
                    hasRMB++;
                }
            } else {
                unSelected++;
            }
        }
        // When no selected row has getJifen() equal to "1", a non-zero total is shown as points:
        // 600 becomes 6.0, is passed through NumberUtils.getIntegerTop and gets "积分" appended. A
        // zero total is still shown in the ¥ format.
        if (hasRMB == 0) {
            if (totalMoney == 0) {
                tvTotalPrice.setText("¥ " + NumberUtils.getMoneyFormat(MoneyUtil.divide(totalMoney, 100)));
            } else {
                double price = totalMoney / 100.0;
                tvTotalPrice.setText((NumberUtils.getIntegerTop(price) + "") + "积分");
            }
        } else {
            tvTotalPrice.setText("¥ " + NumberUtils.getMoneyFormat(MoneyUtil.divide(totalMoney, 100)));
        }
        // The check-all icon is selected only when every row is selected; an empty list also
        // leaves unSelected at 0.
        if (unSelected == 0) {
            ivSelected.setImageResource(R.mipmap.icon_xuanze_s);
        } else {
            ivSelected.setImageResource(R.mipmap.icon_weixuanze);
        }
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.tv_edit:
                // 当前为结算状态，切换到编辑状态
                if (pageStatus == 1) {
                    tvEdit.setText("完成");
                    pageStatus = 2;
                    adapter.setData(shopcarGoodInfos, 2);
                    adapter.notifyDataSetChanged();
                    llPrice.setVisibility(View.GONE);
                    tvTotal.setVisibility(View.GONE);
                    tvConfirm.setText("删除");
                    ivSelected.setImageResource(R.mipmap.icon_weixuanze);
                } else {
                    tvEdit.setText("编辑");
                    pageStatus = 1;
                    // Switching the adapter back to mode 1 makes the rows render their selection
                    // state again instead of their delete marks.
                    adapter.setData(shopcarGoodInfos, 1);
                    adapter.notifyDataSetChanged();
                    llPrice.setVisibility(View.VISIBLE);
                    tvTotal.setVisibility(View.VISIBLE);
                    tvConfirm.setText("结算");
                    // Rows may have been deleted while editing, so the total is recomputed.
                    unSelected = 0;
                    initBottom();
                }
                break;
            case R.id.tv_confirm:
                // 当前为结算状态
                if (pageStatus == 1) {
                    // Checkout needs at least one selected row; otherwise the user only gets a
                    // toast.
                    int selectedCount = 0;
                    for (ShopCar good : shopcarGoodInfos) {
                        if (good.getIsSelected() == 1) {
                            selectedCount++;
                        }
                    }
                    if (selectedCount == 0) {
                        ToastUtil.showToast(activity, "请选择要购买的商品");
                    } else {
                        // An empty login flag or any value other than 1 opens LoginActivity with
                        // request code 1000. onActivityResult then continues to order confirmation
                        // when the login succeeds.
                        if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
                            if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1) {
                                Intent intent = new Intent(activity, ConfirmOrderActivity.class);
                                intent.putExtra("fromType", 1);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                startActivityForResult(intent, 1000);
                            }
                        } else {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivityForResult(intent, 1000);
                        }
                    }
                } else {
                    // 当商品全部选中删除时，整个购物车显示为空态
                    deleteUnSelected = 0;
                    // The count is rebuilt from zero here, so it reflects only the current rows'
                    // isDelete marks.
                    for (ShopCar good : shopcarGoodInfos) {
                        if (good.getIsDelete() == 0) {
                            deleteUnSelected++;
                        }
                    }
                    // When every item is marked for deletion, the whole table is cleared and the
                    // empty state is shown, instead of deleting row by row. The page returns to
                    // settle mode, as on the other empty path.
                    if (deleteUnSelected == 0) {
                        shopCarDao.deleteAll();
                        lvShopcar.setVisibility(View.GONE);
                        rlBottom.setVisibility(View.GONE);
                        tvEdit.setVisibility(View.GONE);
                        ivEmpty.setVisibility(View.VISIBLE);
                        tvEdit.setText("编辑");
                        pageStatus = 1;
                        llPrice.setVisibility(View.VISIBLE);
                        tvTotal.setVisibility(View.VISIBLE);
                        tvConfirm.setText("结算");
                    } else {
                        // 删除选中的商品
                        ivEmpty.setVisibility(View.GONE);
                        // Only the marked rows are deleted by key. The list is then reloaded so
                        // the adapter no longer holds the removed entities.
                        for (ShopCar good : shopcarGoodInfos) {
                            if (good.getIsDelete() == 1) {
                                shopCarDao.deleteByKey(good.getId());
                            }
                        }
                        shopcarGoodInfos = shopCarDao.loadAll();
                        adapter.setData(shopcarGoodInfos, 2);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.iv_selected:
                // In settle mode, the icon toggles between selecting all rows and clearing all
                // selections, based on whether unSelected is 0.
                if (pageStatus == 1) {
                    // 结算状态下
                    totalMoney = 0;
                    if (unSelected == 0) {
                        // 设置全部未选中状态
                        for (ShopCar good : shopcarGoodInfos) {
                            // Only rows whose flag actually changes are written back through the
                            // DAO.
                            if (good.getIsSelected() != 0) {
                                good.setIsSelected(0);
                                shopCarDao.update(good);
                            }
                        }
                        // The rows are reloaded after the updates so the adapter and initBottom
                        // see the persisted flags. unSelected stays 0 here, and initBottom then
                        // counts every row as unselected.
                        shopcarGoodInfos = shopCarDao.loadAll();
                        adapter.setData(shopcarGoodInfos, 1);
                        adapter.notifyDataSetChanged();
                        initBottom();
                    } else {
                        // 设置全选状态
                        for (ShopCar good : shopcarGoodInfos) {
                            if (good.getIsSelected() == 0) {
                                good.setIsSelected(1);
                                shopCarDao.update(good);
                            }
                        }
                        // Every row is now selected, so the count is reset before initBottom runs;
                        // that keeps the icon showing as selected.
                        unSelected = 0;
                        shopcarGoodInfos = shopCarDao.loadAll();
                        adapter.setData(shopcarGoodInfos, 1);
                        adapter.notifyDataSetChanged();
                        initBottom();
                    }
                } else {
                    // 删除状态下
                    for (ShopCar good : shopcarGoodInfos) {
                        if (good.getIsDelete() == 0) {
                            deleteUnSelected++;
                        }
                    }
                    // Zero means every row is already marked, so the tap clears all the marks and
                    // shows the icon as unselected.
                    if (deleteUnSelected == 0) {
                        for (ShopCar good : shopcarGoodInfos) {
                            if (good.getIsDelete() != 0) {
                                good.setIsDelete(0);
                                shopCarDao.update(good);
                            }
                        }
                        shopcarGoodInfos = shopCarDao.loadAll();
                        adapter.setData(shopcarGoodInfos, 2);
                        adapter.notifyDataSetChanged();
                        ivSelected.setImageResource(R.mipmap.icon_weixuanze);
                    } else {
                        // Otherwise every unmarked row is marked and written. Setting the count to
                        // 0 records that all rows are now marked.
                        for (ShopCar good : shopcarGoodInfos) {
                            if (good.getIsDelete() == 0) {
                                good.setIsDelete(1);
                                shopCarDao.update(good);
                            }
                        }
                        deleteUnSelected = 0;
                        shopcarGoodInfos = shopCarDao.loadAll();
                        adapter.setData(shopcarGoodInfos, 2);
                        adapter.notifyDataSetChanged();
                        ivSelected.setImageResource(R.mipmap.icon_xuanze_s);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on each resume so rows added or removed elsewhere appear, rendered
        // in the current pageStatus mode.
        MobclickAgent.onResume(activity);
        // Reload on every resume so rows added or removed while the fragment was paused are shown,
        // in the page's current mode.
        shopcarGoodInfos = shopCarDao.loadAll();
        // This branch needs an existing adapter. With an empty table, the empty state is shown
        // even when an adapter exists.
        if (shopcarGoodInfos != null && shopcarGoodInfos.size() > 0 && adapter != null) {
            adapter.setData(shopcarGoodInfos, pageStatus);
            adapter.notifyDataSetChanged();
            rlBottom.setVisibility(View.VISIBLE);
            lvShopcar.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            ivEmpty.setVisibility(View.GONE);
            initBottom();
        } else {
            tvEdit.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
            lvShopcar.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.VISIBLE);
        }
        // This covers a cart that was empty when initData ran: the adapter is created here in
        // settle mode (1) and attached to the list.
        if (adapter == null && shopcarGoodInfos != null && shopcarGoodInfos.size() > 0) {
            adapter = new ShopcarAdapter(activity, shopcarGoodInfos, shopCarDao, new onChangeListener(), 1);
            lvShopcar.setAdapter(adapter);
            initBottom();
            rlBottom.setVisibility(View.VISIBLE);
            lvShopcar.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            ivEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the login request (1000) with result code 200 continues to order
        // confirmation, with the same fromType extra as a direct checkout.
        if (resultCode == 200 && requestCode == 1000) {
            Intent intent = new Intent(activity, ConfirmOrderActivity.class);
            intent.putExtra("fromType", 1);
            startActivity(intent);
        }
    }

    /**
     * Receives callbacks from ShopcarAdapter. An onEdit value of 1 recomputes the settle total
     * from fresh rows; any other value handles a change in edit mode.
     */
    class onChangeListener implements ShopcarAdapter.onMoneyChangeListener {

        @Override
        public void onChange(int onEdit) {
            if (onEdit == 1) {
                totalMoney = 0;
                unSelected = 0;
                shopcarGoodInfos = shopCarDao.loadAll();
                initBottom();
            } else {
                // Recounts unmarked rows after the adapter changed a delete mark or removed a row,
                // so the check-all icon matches the table.
                deleteUnSelected = 0;
                shopcarGoodInfos = shopCarDao.loadAll();
                if (shopcarGoodInfos != null && shopcarGoodInfos.size() > 0) {
                    for (ShopCar good : shopcarGoodInfos) {
                        if (good.getIsDelete() == 0) {
                            deleteUnSelected++;
                        }
                    }
                    adapter.setData(shopcarGoodInfos, 2);
                    adapter.notifyDataSetChanged();
                    ivEmpty.setVisibility(View.GONE);
                } else {
                    // When the last row is gone, the page shows the empty state and goes back to
                    // settle mode. A non-zero count keeps the check-all icon unselected.
                    deleteUnSelected = 1;
                    lvShopcar.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                    tvEdit.setVisibility(View.GONE);
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEdit.setText("编辑");
                    pageStatus = 1;
                    llPrice.setVisibility(View.VISIBLE);
                    tvTotal.setVisibility(View.VISIBLE);
                    tvConfirm.setText("结算");
                }
                if (deleteUnSelected == 0) {
                    ivSelected.setImageResource(R.mipmap.icon_xuanze_s);
                } else {
                    ivSelected.setImageResource(R.mipmap.icon_weixuanze);
                }
            }
        }
    }
}
