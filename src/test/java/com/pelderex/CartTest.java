/*
 * Drives the cart, order confirmation and payment screens under Robolectric against the test
 * backend: cart rows go straight into the greenDAO ShopCarDao, and goods, rules, addresses and
 * members go into the backend's tables. Orders are made through backend.handle without HTTP, then
 * handed to OrderPayActivity in the same extras the confirm screen passes. Each test reads the
 * results from three places: the started intents, toasts and view texts; the backend's rows; and
 * ZmouPreferences, which has to agree with the backend for balance and points checks. Amounts
 * travel in hundredths as ints and are shown as yuan strings.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelderex.activity.ConfirmOrderActivity;
import com.pelderex.activity.OrderPayActivity;
import com.pelderex.activity.PayOrderSuccessActivity;
import com.pelderex.activity.ShopcarActivity;
import com.pelderex.bean.AddressInfo;
import com.pelderex.bestpay.Util;
import com.pelderex.greendao.GreenDaoManager;
import com.pelderex.greendao.entity.ShopCar;
import com.pelderex.greendao.gen.ShopCarDao;
import com.pelderex.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import bestpay.OrderService;

public class CartTest extends AppTest {

    /**
     * Fetched anew on each call from the shared greenDAO session, so rows inserted here are the
     * ones ShopcarActivity and ConfirmOrderActivity load.
     */
    private ShopCarDao dao() {
        return GreenDaoManager.getInstance().getSession().getShopCarDao();
    }

    /** A selected cart row; price in hundredths. */
    private ShopCar car(long goodId, String name, int price, int num, int stock, String jifen, int baoyou) {
        // Each row starts selected and not marked for deletion, so a freshly opened cart counts it
        // at once. Its "默认" rule names are what later show up in an order's parameters.
        ShopCar c = new ShopCar();
        c.setGoodId(goodId);
        c.setName(name);
        c.setPrice(price);
        c.setNum(num);
        c.setStock(stock);
        c.setJifen(jifen);
        c.setBaoyou(baoyou);
        c.setRuleId1("");
        c.setRuleName1("默认");
        c.setRuleId2("");
        c.setRuleName2("默认");
        c.setIsSelected(1);
        c.setIsDelete(0);
        dao().insert(c);
        return c;
    }

    private void good(String id, String title, String price, String jifen, String baoyou) {
        // Stock is fixed at "9", so stock limits in these tests come from the cart row's own stock
        // rather than from this row.
        backend.table("goods").add(Backend.row("id", id, "title", title, "thumb", "", "price", price,
                "jifen", jifen, "baoyou", baoyou, "stock", "9"));
    }

    /** Member 1's only address, his default. */
    private AddressInfo address() {
        // Clearing first leaves member 1 with exactly this one default address. Its id "3" is the
        // addressid that order sends.
        backend.table("address").clear();
        backend.table("address").add(Backend.row("id", "3", "uid", "1", "realname", "张三",
                "cellphone", "13800000001", "provinces", "广东省", "citys", "广州市", "areas", "天河区",
                "address", "天河路1号", "isdefault", "1"));
        // The returned copy carries no id and is only passed as the pay screen's address extra.
        AddressInfo a = new AddressInfo();
        a.setRealname("张三");
        a.setCellphone("13800000001");
        a.setProvinces("广东省");
        a.setCitys("广州市");
        a.setAreas("天河区");
        a.setAddress("天河路1号");
        return a;
    }

    /** An unpaid order of member 1 made on the stand-in; returns its id. */
    private String order(String goodsid) throws Exception {
        // Calls the backend's CreateOrder handler directly and digs the new id out of
        // data.message. Prices come from goods rows, so "701,,2|" with 701 at 19.99 pairs with a
        // money of 4998.
        Map<String, String> p = new HashMap<>();
        p.put("uid", "1");
        p.put("addressid", "3");
        p.put("goodsid", goodsid);
        p.put("score", "0");
        return (String) ((Map<?, ?>) ((Map<?, ?>) backend.handle("CreateOrder", p)).get("data")).get("message");
    }

    private Activity pay(String orderId, int money, int rmb, AddressInfo address) {
        // money is in hundredths. rmb 1 shows the amount in yuan ("49.98元"), while rmb 0 shows it
        // in points ("20积分" for 1950).
        Intent intent = new Intent().putExtra("orderId", orderId).putExtra("money", money)
                .putExtra("rmb", rmb).putExtra("address", address);
        return Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
    }

    private View row(Activity activity, int position, int id) {
        ListView lv = (ListView) activity.findViewById(R.id.lv_shopcar);
        // Robolectric lays out no list rows by itself; without populateItems, getChildAt would
        // return null.
        shadowOf(lv).populateItems();
        return lv.getChildAt(position).findViewById(id);
    }

    @Test
    public void cartTotalsSelectionAndCheckout() throws Exception {
        // The total traces as 1999 × 2 + 1950 × 1 = 5948, shown as "¥ 59.48".
        car(1, "茶杯", 1999, 2, 5, "1", 0);
        car(2, "围巾", 1950, 1, 5, "0", 1);
        Activity a = Robolectric.buildActivity(ShopcarActivity.class).setup().get();
        assertEquals("¥ 59.48", text(a, R.id.tv_price));
        // Deselecting the cup leaves only the scarf, whose jifen is "0", and the total then reads
        // in points: 20 for its 19.50.
        row(a, 0, R.id.iv_item_selected).performClick();
        assertEquals("20积分", text(a, R.id.tv_price));
        a.findViewById(R.id.iv_selected).performClick();
        assertEquals("¥ 59.48", text(a, R.id.tv_price));
        a.findViewById(R.id.iv_selected).performClick();
        assertEquals("¥ 0.00", text(a, R.id.tv_price));
        // With nothing selected, checkout is refused with a toast before the login check is
        // reached.
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_selected).performClick();
        login("1", "13800000001");
        // Logging in only after the refusal shows that the selection is checked first; the confirm
        // screen is then started with fromType 1.
        a.findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("fromType", 0));
    }

    @Test
    public void cartEditCountsAndDelete() throws Exception {
        // Stock 3 and count 1 let two plus clicks through (to 3); the third is refused with 库存不足.
        // One minus click then leaves 2 in the DAO.
        car(1, "茶杯", 1999, 1, 3, "1", 0);
        car(2, "围巾", 1950, 1, 5, "0", 1);
        Activity a = Robolectric.buildActivity(ShopcarActivity.class).setup().get();
        a.findViewById(R.id.tv_edit).performClick();
        assertEquals("删除", text(a, R.id.tv_confirm));
        View plus = row(a, 0, R.id.iv_shopcar_plus);
        plus.performClick();
        plus.performClick();
        plus.performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        row(a, 0, R.id.iv_shopcar_subtract).performClick();
        assertEquals(2, dao().loadAll().get(0).getNum());
        row(a, 0, R.id.tv_delete).performClick();
        assertEquals(1, dao().loadAll().size());
        // In edit mode, selecting all and confirming deletes every row, so the empty view shows
        // once the table is empty.
        a.findViewById(R.id.iv_selected).performClick();
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals(0, dao().loadAll().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_empty).getVisibility());
    }

    @Test
    public void cartEditMarksDoneAndResume() throws Exception {
        ShopCar cup = car(1, "茶杯", 1999, 1, 5, "1", 0);
        car(2, "围巾", 1950, 1, 5, "1", 0);
        ActivityController<ShopcarActivity> c = Robolectric.buildActivity(ShopcarActivity.class).setup();
        Activity a = c.get();
        a.findViewById(R.id.tv_edit).performClick();
        // In edit mode a row's selector sets isDelete to 1 while isSelected stays 1, so the delete
        // mark is kept apart from the checkout selection.
        row(a, 0, R.id.iv_item_selected).performClick();
        assertEquals(1, dao().load(cup.getId()).getIsDelete());
        assertEquals(1, dao().load(cup.getId()).getIsSelected());
        // After pause and resume the list still shows its delete buttons, so the edit mode
        // survives resume.
        c.pause().resume();
        assertEquals(View.VISIBLE, row(a, 1, R.id.tv_delete).getVisibility());
        // Deletes only the marked cup. Leaving edit mode then prices the scarf alone at 1950,
        // shown as "¥ 19.50".
        a.findViewById(R.id.tv_confirm).performClick();
        a.findViewById(R.id.tv_edit).performClick();
        assertEquals("¥ 19.50", text(a, R.id.tv_price));
        a.findViewById(R.id.tv_edit).performClick();
        a.findViewById(R.id.iv_selected).performClick();
        a.findViewById(R.id.tv_confirm).performClick();
        c.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_empty).getVisibility());
        // A row added while the screen is paused appears on resume, and the button reads 结算 again,
        // so the edit mode has been left by then.
        car(3, "茶壶", 5000, 1, 5, "1", 0);
        c.pause().resume();
        assertEquals("结算", text(a, R.id.tv_confirm));
    }

    @Test
    public void emptyCartShowsEmptyView() {
        Activity a = Robolectric.buildActivity(ShopcarActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_empty).getVisibility());
        // An empty cart hides the bottom bar that holds the total and the confirm button.
        assertEquals(View.GONE, a.findViewById(R.id.rl_bottom).getVisibility());
    }

    @Test
    public void confirmOrderCreatesTheOrder() throws Exception {
        login("1", "13800000001");
        good("701", "茶杯", "25.00", "1", "0");
        // The rule's 19.99 rather than the good's 25.00 sets the price: 1999 × 2 = 3998, shown as
        // "¥ 49.98" and stored as total_money "49.98".
        backend.table("rules").add(Backend.row("id", "7011", "goodsid", "701", "upid", "0", "typename", "大号",
                "price", "19.99", "stock", "5"));
        address();
        ShopCar car = car(701, "茶杯", 1999, 2, 5, "1", 0);
        // Only rule 1 points at 7011, so the parameters read 规格:大号 with the default 颜色 name from
        // car.
        car.setRuleId1("7011");
        dao().update(car);
        final Activity a = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        // Waits for the default address to load, since the confirm click is only checked once an
        // address is shown.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.tv_name).contains("张三");
            }
        });
        assertEquals("¥ 49.98", text(a, R.id.tv_total_money));
        a.findViewById(R.id.tv_confirm).performClick();
        Intent next = nextStarted(a);
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> order = backend.find("orders", "id", next.getStringExtra("orderId"));
        assertEquals("1", order.get("uid"));
        assertEquals("49.98", order.get("total_money"));
        assertEquals("规格:大号  颜色:默认", ((Map<?, ?>) ((List<?>) order.get("goods")).get(0)).get("parameters"));
        // A new order is saved unpaid as status "-1", and the cart is emptied only once the order
        // exists.
        assertEquals("-1", order.get("status"));
        assertEquals(0, dao().loadAll().size());
    }

    @Test
    public void confirmOrderFailsAndKeepsTheCart() throws Exception {
        login("1", "13800000001");
        address();
        car(701, "茶杯", 1999, 1, 5, "1", 0);
        final Activity a = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_name).contains("张三"));
        // Stopping the backend after the address has loaded makes only the order call fail. The
        // button must stay clickable and the cart row must stay, so a retry is possible.
        backend.stop();
        a.findViewById(R.id.tv_confirm).performClick();
        waitToast("下单失败");
        assertTrue(a.findViewById(R.id.tv_confirm).isClickable());
        assertEquals(1, dao().loadAll().size());
    }

    @Test
    public void confirmOrderDeduction() throws Exception {
        login("1", "13800000001");
        // Enables the score field. Typing 10 takes 49.98 down to 39.98, which reaches the pay
        // screen as 3998 and is stored as the order's total.
        ZmouPreferences.saveBack("1");
        good("701", "茶杯", "19.99", "1", "0");
        address();
        car(701, "茶杯", 1999, 2, 5, "1", 0);
        final Activity a = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_name).contains("张三"));
        type(a, R.id.et_sale_score, "10");
        assertEquals("¥ 39.98", text(a, R.id.tv_total_money));
        a.findViewById(R.id.tv_confirm).performClick();
        Intent next = nextStarted(a);
        assertEquals(3998, next.getIntExtra("money", 0));
        assertEquals("39.98", backend.find("orders", "id", next.getStringExtra("orderId")).get("total_money"));
        // a total of 1.00 leaves nothing to deduct
        car(702, "贴纸", 100, 1, 5, "1", 1);
        Activity b = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        type(b, R.id.et_sale_score, "1");
        assertEquals("0", text(b, R.id.et_sale_score));
        assertEquals("¥ 1.00", text(b, R.id.tv_total_money));
    }

    @Test
    public void confirmOrderWithoutAddress() throws Exception {
        backend.table("address").clear();
        login("1", "13800000001");
        car(701, "茶杯", 1999, 1, 5, "1", 0);
        // Counted before the screen opens, so an equal count afterwards proves that no order was
        // created without an address.
        int orders = backend.table("orders").size();
        final Activity a = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.rl_no_address).getVisibility() == View.VISIBLE;
            }
        });
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, backend.table("orders").size());
    }

    @Test
    public void payByBalance() throws Exception {
        login("1", "13800000001");
        good("701", "茶杯", "19.99", "1", "0");
        AddressInfo address = address();
        String id = order("701,,2|");
        // The backend's balance and the saved one are set alike, because the pay screen checks the
        // saved one first.
        backend.member("1").put("account", "100.00");
        ZmouPreferences.saveAccount("100.00");
        Activity a = pay(id, 4998, 1, address);
        assertEquals("49.98元", text(a, R.id.tv_money));
        a.findViewById(R.id.btn_to_pay).performClick();
        Intent next = nextStarted(a);
        assertEquals(1, next.getIntExtra("status", 0));
        // 100.00 − 49.98 = 50.02 on both sides, and the order's status becomes "1".
        assertEquals("50.02", backend.member("1").get("account"));
        assertEquals("50.02", ZmouPreferences.getAccount());
        assertEquals("1", backend.find("orders", "id", id).get("status"));
        Activity done = Robolectric.buildActivity(PayOrderSuccessActivity.class, next).setup().get();
        assertEquals("付款成功", text(done, R.id.tv_status));
        assertEquals("¥49.98", text(done, R.id.tv_money));
    }

    @Test
    public void payByPoints() throws Exception {
        login("1", "13800000001");
        good("702", "围巾", "19.50", "0", "1");
        AddressInfo address = address();
        String id = order("702,,1|");
        // 30 points less the 20 shown for 1950 leaves "10". The order's ispay becomes "2" rather
        // than a status change.
        backend.member("1").put("amountjifen", "30");
        ZmouPreferences.saveScore("30");
        Activity a = pay(id, 1950, 0, address);
        assertEquals("20积分", text(a, R.id.tv_money));
        a.findViewById(R.id.btn_to_pay).performClick();
        assertEquals(1, nextStarted(a).getIntExtra("status", 0));
        assertEquals("10", backend.member("1").get("amountjifen"));
        assertEquals("2", backend.find("orders", "id", id).get("ispay"));
    }

    @Test
    public void payTheExactBalanceOrFailToReachTheServer() throws Exception {
        login("1", "13800000001");
        good("703", "书签", "4.35", "1", "1");
        AddressInfo address = address();
        String id = order("703,,1|");
        backend.member("1").put("account", "4.35");
        ZmouPreferences.saveAccount("4.35");
        Activity a = pay(id, 435, 1, address);
        a.findViewById(R.id.btn_to_pay).performClick();
        assertEquals(1, nextStarted(a).getIntExtra("status", 0));
        // An exact balance is allowed and leaves "0.00".
        assertEquals("0.00", ZmouPreferences.getAccount());
        // Restoring the saved balance gets the second try past the local check, so its failure
        // comes from the stopped backend and shows 支付失败.
        ZmouPreferences.saveAccount("4.35");
        backend.stop();
        Activity b = pay(id, 435, 1, address);
        b.findViewById(R.id.btn_to_pay).performClick();
        waitToast("支付失败");
    }

    @Test
    public void tooLittleBalanceOrPoints() throws Exception {
        login("1", "13800000001");
        good("701", "茶杯", "19.99", "1", "0");
        AddressInfo address = address();
        String id = order("701,,2|");
        // 10.00 is below 49.98, so the local check refuses with a toast before any request is
        // sent.
        ZmouPreferences.saveAccount("10.00");
        Activity a = pay(id, 4998, 1, address);
        a.findViewById(R.id.btn_to_pay).performClick();
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        // the app believes the balance is enough; the stand-in holds less and refuses
        ZmouPreferences.saveAccount("100.00");
        backend.member("1").put("account", "10.00");
        a.findViewById(R.id.btn_to_pay).performClick();
        Intent next = nextStarted(a);
        assertEquals(0, next.getIntExtra("status", 1));
        assertEquals("10.00", backend.member("1").get("account"));
        assertEquals("-1", backend.find("orders", "id", id).get("status"));
        Activity done = Robolectric.buildActivity(PayOrderSuccessActivity.class, next).setup().get();
        assertEquals("付款失败", text(done, R.id.tv_status));

        // 5 points fall short of the 4998 amount in points, so the refusal comes from the local
        // check, even with an empty AddressInfo.
        ZmouPreferences.saveScore("5");
        Activity b = pay(id, 4998, 0, new AddressInfo());
        b.findViewById(R.id.btn_to_pay).performClick();
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payByWeChatStaysUnpaid() throws Exception {
        login("1", "13800000001");
        good("701", "茶杯", "19.99", "1", "0");
        AddressInfo address = address();
        String id = order("701,,2|");
        Activity a = pay(id, 4998, 1, address);
        a.findViewById(R.id.rl_pay_way).performClick();
        // Picking rl_wechat in the pay-way dialog sends the pay click to WXPayEntryActivity
        // instead of a balance call.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_wechat).performClick();
        a.findViewById(R.id.btn_to_pay).performClick();
        Intent wx = nextStarted(a);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        // The entry screen reports status 0 to the result screen, and the order stays unpaid at
        // "-1".
        Intent next = nextStarted(entry);
        assertEquals(PayOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("status", 1));
        assertEquals("-1", backend.find("orders", "id", id).get("status"));
    }

    @Test
    public void weChatAnswerUncheckedForLackOfServer() throws Exception {
        login("1", "13800000001");
        backend.stop();
        // The intent carries only errcode 0, and the backend is stopped, so the check after that
        // errcode cannot reach a server.
        Intent wx = new Intent().putExtra("_wxapi_baseresp_errcode", 0);
        for (int from = 1; from <= 3; from++) {
            // PAY_FROM is static state read by the entry screen, and the loop leaves it at 3. Only
            // 2 gives 充值失败; 1 and 3 give 支付失败.
            Const.PAY_FROM = from;
            ShadowToast.reset();
            final Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
            waitFor(() -> entry.isFinishing());
            assertEquals(from == 2 ? "充值失败" : "支付失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void payByBestPayStaysUnpaid() throws Exception {
        // The order service listens on a free loopback port that Util is pointed at, and it
        // records each order posted to it. It is stopped in finally even when an assertion fails.
        OrderService service = new OrderService();
        Util.setOrderUrl("http://127.0.0.1:" + service.start(0) + "/order");
        try {
            login("1", "13800000001");
            good("701", "茶杯", "19.99", "1", "0");
            AddressInfo address = address();
            String id = order("701,,2|");
            Activity a = pay(id, 4998, 1, address);
            a.findViewById(R.id.rl_pay_way).performClick();
            // BestPay's row is laid out hidden in the dialog; its click still picks BestPay
            ShadowDialog.getLatestDialog().findViewById(R.id.rl_yizhifu).performClick();
            a.findViewById(R.id.btn_to_pay).performClick();
            Intent next = nextStarted(a);
            // The result screen gets status 0 and the order stays at "-1". The recorded request
            // pairs the backend's orderid with the amount 4998 in hundredths.
            assertEquals(0, next.getIntExtra("status", 1));
            List<Map<String, String>> orders = service.orders;
            assertEquals(backend.find("orders", "id", id).get("orderid"), orders.get(0).get("ORDERSEQ"));
            assertEquals("4998", orders.get(0).get("ORDERAMOUNT"));
            assertEquals("-1", backend.find("orders", "id", id).get("status"));
        } finally {
            service.stop();
        }
    }
}
