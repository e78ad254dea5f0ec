/*
 * Drives the order screens with Robolectric against the in-process backend: listing, deleting and
 * paying orders, order detail, shipment tracking, refunds, after-sale and confirming receipt.
 * Every test runs logged in as member 1 and reads or edits that member's stored order rows, so
 * each assertion can be checked against what the backend holds afterwards. The helpers start a
 * fully set-up activity, turn a stored order row into the OrderInfo bean that screens take as an
 * extra, find a button inside the list row showing a goods name, and confirm the app's common
 * dialog. Money passes between screens in cents, so a total of 0.29 arrives as the int extra 29.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelderex.activity.AfterMarketActivity;
import com.pelderex.activity.AfterMarketDetailActivity;
import com.pelderex.activity.ExpressActivity;
import com.pelderex.activity.OrderDetailActivity;
import com.pelderex.activity.OrderInboundListActivity;
import com.pelderex.activity.OrderListActivity;
import com.pelderex.activity.OrderPayActivity;
import com.pelderex.activity.RefundActivity;
import com.pelderex.activity.SubmitSuccessActivity;
import com.pelderex.bean.OrderInfo;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Orders of the seeded member 1 (seed.json): 1 unpaid, 2 paid, 3 shipped (SF1001), 4 done. */
public class OrderTest extends AppTest {

    /**
     * Runs before each test so every screen sees member 1's session; all the order ids queried
     * below belong to this member.
     */
    @Before
    public void loginMember() {
        login("1", "13800000001");
    }

    /**
     * Drives the activity through setup (create, start, resume) with the given intent, so its
     * views exist and its first requests have been sent on return.
     */
    private <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Serialises the stored row to JSON and parses it back as OrderInfo, giving the bean shape the
     * detail and tracking screens receive as an extra.
     */
    private OrderInfo order(String id) {
        return Backend.GSON.fromJson(Backend.GSON.toJson(backend.find("orders", "id", id)), OrderInfo.class);
    }

    /**
     * Reads the status column as text straight from the backend, so tests check what the server
     * stored rather than what a screen shows; for a deleted order find returns null and this call
     * throws.
     */
    private String status(String id) {
        return Backend.text(backend.find("orders", "id", id).get("status"));
    }

    /** The view with the id in the list row that shows text. */
    private View inRow(View list, String text, int id) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match only, so the text must pick out one row; with no match this throws
        // IndexOutOfBoundsException.
        View row = found.get(0);
        // Climbs from the text view towards the root until an ancestor contains the wanted id,
        // which is the row holding both the goods name and its buttons; if no ancestor has it, the
        // cast or the lookup fails with an exception instead of returning null.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    private void clickDialogOk() {
        // Uses whichever dialog opened last, so it must follow the click that opens the
        // confirmation; with no dialog shown this throws.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.common_dialog_ok).performClick();
    }

    /** The all-orders tab once its first page is shown. */
    private ExpandableListView allOrders() throws Exception {
        OrderListActivity a = start(OrderListActivity.class, new Intent().putExtra("fromType", 0));
        later(600);
        final ExpandableListView elv = a.findViewById(R.id.elv_order);
        // Member 1's four orders fill the first page as four groups; waiting on that count is what
        // makes the rows ready for inRow.
        waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 4);
        settle();
        return elv;
    }

    @Test
    public void listShowsOrdersDeletesAndPays() throws Exception {
        // With this total the pay intent must carry 29, checked at the end of the test.
        backend.find("orders", "id", "1").put("total_money", "0.29");
        final ExpandableListView elv = allOrders();
        final Activity a = (Activity) elv.getContext();
        // The row showing this goods belongs to order 4; after confirming, that order is gone from
        // the backend and the list drops from 4 groups to 3.
        inRow(elv, "牙刷", R.id.btn_delete).performClick();
        clickDialogOk();
        waitToast("删除成功");
        assertNull(backend.find("orders", "id", "4"));
        assertEquals(3, elv.getExpandableListAdapter().getGroupCount());

        settle();
        // Unpaid order 1 carries the pay button; its intent gets the total in cents (0.29 becomes
        // 29), the order id and rmb 1.
        inRow(elv, "保温杯", R.id.btn_to_pay).performClick();
        Intent pay = nextStarted(a);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(29, pay.getIntExtra("money", 0));
        assertEquals("1", pay.getStringExtra("orderId"));
        assertEquals(1, pay.getIntExtra("rmb", 0));
    }

    @Test
    public void listLoadsThatFailEndAndKeepRows() throws Exception {
        // Two copies of order 4 raise member 1's orders to six, so the list has rows that must
        // survive the failing loads.
        backend.insert("orders", new HashMap<>(backend.find("orders", "id", "4")));
        backend.insert("orders", new HashMap<>(backend.find("orders", "id", "4")));
        // Keeps the real handler so the override below can fall back to it once down[0] is
        // cleared.
        final Backend.Api real = backend.api("GetOrderList");
        final boolean[] down = {true};
        OrderListActivity a = start(OrderListActivity.class, new Intent());
        later(600);
        ExpandableListView elv = a.findViewById(R.id.elv_order);
        PullToRefreshScrollView p = a.findViewById(R.id.pull_scrollview);
        waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 6);
        // Installed only after the first page is shown, so the initial load succeeds; every later
        // list request answers status 0 until down[0] turns false.
        backend.on("GetOrderList", r -> down[0] ? Backend.status(0) : real.call(r));
        // A failed refresh must still hide the pull header and keep the six rows already shown.
        pull(p, 1);
        waitToast("加载失败");
        assertFalse(p.isHeaderShown());
        // A failed load-more must hide the footer as well; after the real handler is restored, a
        // further load-more also ends with the footer hidden and the list still at six groups.
        pullUp(a);
        settle();
        assertFalse(p.isFooterShown());
        down[0] = false;
        pullUp(a);
        settle();
        assertFalse(p.isFooterShown());
        assertEquals(6, elv.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void paidOrderIsNotDeleted() throws Exception {
        final ExpandableListView elv = allOrders();
        // Order 2 is paid but not shipped, so the backend refuses the delete with the
        // waiting-to-ship message and its status stays 1.
        inRow(elv, "雨伞", R.id.btn_delete).performClick();
        clickDialogOk();
        waitToast("订单待发货，不能删除");
        assertEquals("1", status("2"));
    }

    @Test
    public void detailShowsOrderPaysAndCancels() throws Exception {
        backend.find("orders", "id", "1").put("total_money", "0.29");
        // The detail screen fills receiver, address, status and the total, formatted with the
        // currency sign as ¥ 0.29.
        OrderDetailActivity a = start(OrderDetailActivity.class, new Intent().putExtra("order", order("1")));
        assertEquals("收货人: 张三", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("收货地址: 广东省广州市天河区天河路1号", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("待付款", ((TextView) a.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("¥ 0.29", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
        a.findViewById(R.id.tv_pay).performClick();
        // Paying from the detail passes the same cents value as the list does: 29.
        assertEquals(29, nextStarted(a).getIntExtra("money", 0));

        // A fresh detail for the same order checks cancel: after confirming, the screen finishes
        // and order 1 is removed from the backend.
        OrderDetailActivity b = start(OrderDetailActivity.class, new Intent().putExtra("order", order("1")));
        b.findViewById(R.id.tv_cancle).performClick();
        clickDialogOk();
        waitFor(b::isFinishing);
        assertNull(backend.find("orders", "id", "1"));
    }

    @Test
    public void expressShowsSteps() throws Exception {
        // fromType 1 and the first goods of shipped order 3 select that shipment; the backend
        // answers two tracking steps, the first being the signed-for step, and the header joins
        // carrier and waybill SF1001 on two lines.
        ExpressActivity a = start(ExpressActivity.class, new Intent().putExtra("fromType", 1)
                .putExtra("good", order("3").getGoods().get(0)));
        final ListView lv = a.findViewById(R.id.lv_express);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("快件已签收", ((com.pelderex.bean.ExpressAddressInfo) lv.getAdapter().getItem(0)).getAcceptStation());
        assertEquals("承运来源:顺丰速运\n运单编号:SF1001", ((TextView) a.findViewById(R.id.tv_express_msg)).getText().toString());
    }

    @Test
    public void refundMovesOrderToAfterSale() throws Exception {
        // Paid order 2 offers a refund per goods row; the started intent is reused unchanged to
        // open the refund screen.
        OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("order", order("2")));
        settle();
        inRow(d.findViewById(R.id.lv_orderlist), "雨伞", R.id.tv_refund).performClick();
        Intent refund = shadowOf(d).getNextStartedActivity();

        RefundActivity a = start(RefundActivity.class, refund);
        ((EditText) a.findViewById(R.id.et_refund)).setText("不想要了");
        a.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        Intent done = nextStarted(a);
        assertEquals(SubmitSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(1, done.getIntExtra("status", 0));
        assertEquals("4", status("2"));

        SubmitSuccessActivity s = start(SubmitSuccessActivity.class, done);
        assertEquals("提交成功", ((TextView) s.findViewById(R.id.tv_submit)).getText().toString());
    }

    @Test
    public void refundNeedsReasonAndPaidGoods() throws Exception {
        // The confirmation dialog still opens for an empty reason; confirming it only yields the
        // enter-a-reason toast.
        RefundActivity a = start(RefundActivity.class, new Intent().putExtra("id", "2"));
        a.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        assertEquals("请输入退货原因", ShadowToast.getTextOfLatestToast());

        // Order 1 is unpaid: the result screen gets status 0 and the stored status becomes -1.
        RefundActivity b = start(RefundActivity.class, new Intent().putExtra("id", "1"));
        ((EditText) b.findViewById(R.id.et_refund)).setText("不想要了");
        b.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        assertEquals(0, nextStarted(b).getIntExtra("status", 1));
        assertEquals("-1", status("1"));
    }

    @Test
    public void afterSaleListsRefundsAndDetail() throws Exception {
        // Status 4 lists order 2 under after-sale, and a goods price of 0.29 fixes the refund
        // amount: the list passes 29 and the detail shows ¥ 0.29 with the stored reason.
        backend.find("orders", "id", "2").put("status", "4");
        ((List<Map<String, Object>>) backend.find("orders", "id", "2").get("goods")).get(0).put("price", "0.29");
        AfterMarketActivity a = start(AfterMarketActivity.class, new Intent());
        final ListView lv = a.findViewById(R.id.lv_order);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        settle();
        shadowOf(lv).performItemClick(0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(29, detail.getIntExtra("money", 0));

        AfterMarketDetailActivity d = start(AfterMarketDetailActivity.class, detail);
        assertEquals("退款金额: ¥ 0.29\r\n退款原因: 7天无理由退换货", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        // With the backend stopped, a fresh after-sale screen must report the load failure.
        backend.stop();
        start(AfterMarketActivity.class, new Intent());
        waitToast("加载失败");
    }

    @Test
    public void inboundConfirmsReceiptAndShowsExpress() throws Exception {
        // The row's price label comes from these two fields: with 0 points and price 59.90 it
        // reads 60 points.
        Map<String, Object> good = ((List<Map<String, Object>>) backend.find("orders", "id", "3").get("goods")).get(0);
        good.put("jifen", "0");
        good.put("price", "59.90");
        OrderInboundListActivity a = start(OrderInboundListActivity.class, new Intent());
        final ExpandableListView elv = a.findViewById(R.id.elv_order);
        waitFor(() -> elv.getExpandableListAdapter() != null);
        assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
        settle();
        assertEquals("60积分", ((TextView) inRow(elv, "毛巾", R.id.tv_item_price)).getText().toString());
        // The scan button on the same row opens the tracking screen.
        inRow(elv, "毛巾", R.id.btn_scan).performClick();
        assertEquals(ExpressActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Confirming receipt sets order 3's stored status to 3; a second confirm on the same row
        // is refused because the goods is no longer awaiting receipt.
        inRow(elv, "毛巾", R.id.btn_confirm).performClick();
        waitToast("操作成功");
        assertEquals("3", status("3"));
        inRow(elv, "毛巾", R.id.btn_confirm).performClick();
        waitToast("该商品不是待收货状态");
    }
}
