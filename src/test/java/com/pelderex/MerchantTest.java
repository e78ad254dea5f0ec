/*
 * Drives the merchant order screens against the test backend: the form where an order is filled in
 * and paid for on a member's behalf, the reviewer's list that passes or refuses pending orders,
 * and the to-do list that shows orders by state. Fixture orders are created with makeOrder and
 * settled with review straight through backend.handle, with no screen involved. Results are
 * checked on the screens' texts and toasts and on the backend's makeorders table and member
 * balances. Some tests hold or replace a backend handler to control when or how a call is
 * answered.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelderex.activity.CheckAndDolistActivity;
import com.pelderex.activity.CheckMakeOrderActivity;
import com.pelderex.activity.DoListActivity;
import com.pelderex.activity.DoMakeOrderActivity;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.Backend;

/** Merchant: making an order for a member, the to-do list, reviewing made orders. */
public class MerchantTest extends AppTest {

    /** Member 2 makes and reviews orders (accesss "2,3"), as MineFragmentNew saves it. */
    @Before
    public void loginMerchant() {
        // The area and role are stored after the login, before any test builds a screen.
        login("2", "13800000002");
        ZmouPreferences.saveArea("101");
        ZmouPreferences.saveRole("1");
    }

    /** Merchant 2's order for member 1: 100 gift points, 8 paid in points; answers its status. */
    private Object makeOrder(String product) throws Exception {
        Map<String, String> p = new HashMap<>();
        // The whole order travels as one JSON string in the json field: merchant 2 as appid,
        // member 1 by mobile, 100 gift points, 8 paid in points, one item, and pay password
        // 123456, the one the password prompt accepts in the other tests.
        p.put("json", "{\"appid\":\"2\",\"username\":\"13800000001\",\"account\":\"100\",\"payamountjifen\":\"8\","
                + "\"productname\":\"" + product + "\",\"productcount\":\"1\",\"producttype\":\"1\",\"paypwd\":\"123456\"}");
        return ((Map<?, ?>) ((Map<?, ?>) backend.handle("Domakeorder", p)).get("data")).get("status");
    }

    private void review(String name, String id) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("id", id);
        // Calls the named review handler with just the order id; ids count from 1 in creation
        // order.
        backend.handle(name, p);
    }

    private DoMakeOrderActivity fillOrder(String mobile, String gift, String pay) throws Exception {
        DoMakeOrderActivity a = Robolectric.buildActivity(DoMakeOrderActivity.class).setup().get();
        type(a, R.id.et_member_account, mobile);
        // Lets the member lookup for the typed mobile finish before the amounts go in, so
        // tv_member_name is already filled when the test reads it.
        settle();
        type(a, R.id.et_good_buy, "保温杯");
        type(a, R.id.et_good_count, "2");
        type(a, R.id.et_gift_score, gift);
        type(a, R.id.et_pay_by_score, pay);
        return a;
    }

    private void submit(Activity a, String password) throws Exception {
        a.findViewById(R.id.btn_submit).performClick();
        // The pay password is asked for only after the submit click, so it is confirmed second.
        confirmPassword(password);
    }

    @Test
    public void makingAnOrderRecordsItForReviewAndTakesTheFee() throws Exception {
        DoMakeOrderActivity a = fillOrder("13800000001", "100", "8");
        assertEquals("张三", text(a, R.id.tv_member_name));
        // Gift 100 and pay 8 give a 16.00 fee; the gift splits 30 to the store and 70 to the
        // member, and 9.28 is left to pay in cash.
        assertEquals("需支付做单费用16.00元", text(a, R.id.tv_pay_money));
        assertEquals("30", text(a, R.id.tv_gift_store_score));
        assertEquals("70", text(a, R.id.tv_gift_user_score));
        assertEquals("9.28元", text(a, R.id.tv_pay_by_cash));
        submit(a, "123456");
        assertEquals("做单成功", ShadowToast.getTextOfLatestToast());
        // Result code 200 is what the to-do list screen reloads on.
        assertEquals(200, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        Map<String, Object> order = backend.table("makeorders").get(0);
        assertEquals("0", order.get("status"));
        assertEquals("100", order.get("account"));
        // The fee comes off merchant 2: cash 300.00 − 9.28 = 290.72, and its point balance drops
        // to 492, while the order waits for review with status 0.
        assertEquals("290.72", backend.member("2").get("amounthuo"));
        assertEquals("492", backend.member("2").get("amountjifen"));
    }

    @Test
    public void pointsAboveTheFeeUnknownMemberAndWrongPasswordAreRefused() throws Exception {
        DoMakeOrderActivity a = fillOrder("13800000009", "100", "8");
        assertEquals("账号不存在", text(a, R.id.tv_member_name));
        // Lowering the gift to 10 makes the 8 points more than the fee, which a toast refuses.
        type(a, R.id.et_gift_score, "10");
        assertEquals("积分支付金额不能超过实际需要支付金额", ShadowToast.getTextOfLatestToast());
        // An unknown member is refused at submit, and so is a wrong pay password for a known one;
        // neither writes an order or touches the 300.00 cash.
        submit(a, "123456");
        assertEquals("会员账号不存在", ShadowToast.getTextOfLatestToast());
        a = fillOrder("13800000001", "100", "8");
        submit(a, "654321");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.table("makeorders").isEmpty());
        assertEquals("300.00", backend.member("2").get("amounthuo"));
    }

    @Test
    public void reviewPassesOrRefusesAndTheOrderLeavesTheList() throws Exception {
        makeOrder("保温杯");
        makeOrder("雨伞");
        final Activity a = Robolectric.buildActivity(CheckMakeOrderActivity.class).setup().get();
        later(600);
        final ListView list = (ListView) a.findViewById(R.id.lv_check_dolist);
        waitCount(list, 2);
        // The list shows the newest order first, so row 0 is 雨伞.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("购买商品  雨伞 x1", text(first, R.id.tv_good_name));
        first.findViewById(R.id.btn_to_pass).performClick();
        waitCount(list, 1);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1070", backend.member("1").get("amountjifen"));
        assertEquals("514", backend.member("2").get("amountjifen"));
        // Row 0 is now 保温杯; refusing it empties the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_to_refuse).performClick();
        waitCount(list, 0);
        // Statuses follow creation order: 保温杯, refused, is 98 and 雨伞, passed, is 1; the refuse
        // adds back the 8 points that order paid, 514 + 8 = 522, and leaves the 290.72 cash.
        assertEquals("98", backend.table("makeorders").get(0).get("status"));
        assertEquals("1", backend.table("makeorders").get(1).get("status"));
        assertEquals("290.72", backend.member("2").get("amounthuo"));
        assertEquals("522", backend.member("2").get("amountjifen"));
    }

    @Test
    public void toDoListShowsTheOrdersByState() throws Exception {
        makeOrder("保温杯");
        makeOrder("雨伞");
        makeOrder("水杯");
        // Passing order 1 and refusing order 2 leave 水杯 as the only pending order, so each of the
        // three state tabs holds one row.
        review("DoMakeOrderPass", "1");
        review("DoMakeOrderRefuse", "2");
        final Activity a = Robolectric.buildActivity(DoListActivity.class).setup().get();
        later(600);
        final ListView list = (ListView) a.findViewById(R.id.lv_dolist);
        waitCount(list, 1);
        assertEquals("审核中", text(list.getAdapter().getView(0, null, list), R.id.tv_check_status));
        assertEquals("会员账号  13800000001", text(list.getAdapter().getView(0, null, list), R.id.tv_store_account));
        // The tab switch reloads the same list, so the wait is on both the count and the new state
        // text.
        a.findViewById(R.id.tv_pass).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1
                && text(list.getAdapter().getView(0, null, list), R.id.tv_check_status).equals("已通过"));
        assertEquals("购买商品  保温杯x1", text(list.getAdapter().getView(0, null, list), R.id.tv_good_name));
        a.findViewById(R.id.tv_unpass).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1
                && text(list.getAdapter().getView(0, null, list), R.id.tv_check_status).equals("未通过"));
    }

    @Test
    public void doListScreenMakesAnOrderAndReloadsOnItsResult() throws Exception {
        makeOrder("保温杯");
        final Activity a = Robolectric.buildActivity(DoListActivity.class).setup().get();
        later(600);
        final ListView list = (ListView) a.findViewById(R.id.lv_dolist);
        waitCount(list, 1);
        assertEquals("做单", text(a, R.id.tv_title));
        // The edit button opens the order form; a result of 200 makes the list load again and pick
        // up the order made meanwhile.
        a.findViewById(R.id.tv_edit).performClick();
        Intent make = shadowOf(a).getNextStartedActivity();
        assertEquals(DoMakeOrderActivity.class.getName(), make.getComponent().getClassName());
        makeOrder("雨伞");
        shadowOf(a).receiveResult(make, 200, new Intent());
        waitCount(list, 2);
    }

    @Test
    public void tabsSwitchFragmentsAndTheMakeOrderButton() throws Exception {
        makeOrder("保温杯");
        final Activity a = Robolectric.buildActivity(CheckAndDolistActivity.class).setup().get();
        later(600);
        // The make-order button is hidden on the review tab and shown on the to-do tab.
        assertEquals(View.GONE, a.findViewById(R.id.tv_edit).getVisibility());
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_check_dolist)).getAdapter().getCount() == 1);
        a.findViewById(R.id.tv_tab_dolist).performClick();
        later(600);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_edit).getVisibility());
        waitFor(() -> a.findViewById(R.id.lv_dolist) != null
                && ((ListView) a.findViewById(R.id.lv_dolist)).getAdapter().getCount() == 1);
        a.findViewById(R.id.tv_edit).performClick();
        Intent make = shadowOf(a).getNextStartedActivity();
        assertEquals(DoMakeOrderActivity.class.getName(), make.getComponent().getClassName());
        makeOrder("雨伞");
        shadowOf(a).receiveResult(make, 200, new Intent());
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_dolist)).getAdapter().getCount() == 2);
        a.findViewById(R.id.tv_tab_check).performClick();
        later(600);
        assertEquals(View.GONE, a.findViewById(R.id.tv_edit).getVisibility());
        // Back on the review tab, the to-do fragment's views are gone from the screen.
        assertTrue(a.findViewById(R.id.lv_dolist) == null);
    }

    @Test
    public void overlongEntriesCountAsNoneAndALowerGiftHoldsThePaymentToItsCap() throws Exception {
        // Eleven-digit amounts count as none, giving a 0.00 fee.
        DoMakeOrderActivity a = fillOrder("13800000001", "12345678901", "12345678901");
        assertEquals("需支付做单费用0.00元", text(a, R.id.tv_pay_money));
        type(a, R.id.et_gift_score, "100");
        type(a, R.id.et_pay_by_score, "8");
        // Lowering the gift to 40 after 8 points were entered cuts the points payment to 3 on its
        // own, leaving 3.88 to pay in cash.
        type(a, R.id.et_gift_score, "40");
        assertEquals("3", text(a, R.id.et_pay_by_score));
        assertEquals("3.88元", text(a, R.id.tv_pay_by_cash));
        Backend.Api make = backend.api("Domakeorder");
        // A failing make call shows 做单失败; once the saved handler is back, the same filled form
        // submits and stores the reduced 3 points.
        backend.on("Domakeorder", r -> Backend.status(0));
        submit(a, "123456");
        assertEquals("做单失败", ShadowToast.getTextOfLatestToast());
        backend.on("Domakeorder", make);
        submit(a, "123456");
        assertEquals("做单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", backend.table("makeorders").get(0).get("payamountjifen"));
    }

    @Test
    public void reviewAnswersRemoveTheirOwnRowsAndFailedLoadsEndThePull() throws Exception {
        makeOrder("保温杯");
        makeOrder("雨伞");
        makeOrder("水杯");
        final Activity a = Robolectric.buildActivity(CheckMakeOrderActivity.class).setup().get();
        later(600);
        final ListView list = (ListView) a.findViewById(R.id.lv_check_dolist);
        waitCount(list, 3);
        // Row 1, 雨伞, is captured before the pass changes the list.
        View second = list.getAdapter().getView(1, null, list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_to_pass).performClick();
        // The pass is answered before the refuse is tapped, so its row goes first.
        while (!"1".equals(backend.table("makeorders").get(2).get("status"))) {
            Thread.sleep(10);
        }
        // The captured view refuses 雨伞; after both answers only 保温杯 is left at row 0, so each
        // answer removed its own row and not whatever sat at its old position.
        second.findViewById(R.id.btn_to_refuse).performClick();
        settle();
        assertEquals("购买商品  保温杯 x1", text(list.getAdapter().getView(0, null, list), R.id.tv_good_name));
        // A failed pass shows 操作失败.
        backend.on("DoMakeOrderPass", r -> Backend.status(0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_to_pass).performClick();
        settle();
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        PullToRefreshScrollView p = (PullToRefreshScrollView) a.findViewById(R.id.pull_scrollview);
        // The shared helper is pointed at Quyulog, the call this list loads through.
        failedAndListlessPullsEnd(p, "Quyulog");
    }

    @Test
    public void toDoTabsWaitForALoadAndSurviveNullAndFailedPages() throws Exception {
        makeOrder("保温杯");
        makeOrder("雨伞");
        review("DoMakeOrderPass", "1");
        final CountDownLatch held = new CountDownLatch(1);
        final Backend.Api log = backend.api("Makelog");
        // Makelog answers block on the latch until it is released, so the first tab's load is
        // still open when a state tab is tapped.
        backend.on("Makelog", r -> {
            held.await();
            // Once released, the saved handler answers as usual.
            return log.call(r);
        });
        final Activity a = Robolectric.buildActivity(DoListActivity.class).setup().get();
        later(600);
        // Tapped while the first tab's load is held in flight.
        a.findViewById(R.id.tv_pass).performClick();
        held.countDown();
        settle();
        a.findViewById(R.id.tv_pass).performClick();
        settle();
        final ListView list = (ListView) a.findViewById(R.id.lv_dolist);
        // After the held load ends and the tab is tapped again, the list shows the passed order.
        assertEquals("已通过", text(list.getAdapter().getView(0, null, list), R.id.tv_check_status));
        PullToRefreshScrollView p = (PullToRefreshScrollView) a.findViewById(R.id.pull_scrollview);
        failedAndListlessPullsEnd(p, "Makelog");
    }

    @Test
    public void toDoTabComesBackOnItsFirstStateAndARecreatedScreenShowsOneFragment() throws Exception {
        makeOrder("保温杯");
        makeOrder("雨伞");
        review("DoMakeOrderRefuse", "1");
        ActivityController<CheckAndDolistActivity> c = Robolectric.buildActivity(CheckAndDolistActivity.class).setup();
        final Activity a = c.get();
        a.findViewById(R.id.tv_tab_dolist).performClick();
        later(600);
        settle();
        // The not-passed state is chosen, then the screen leaves the to-do tab and comes back to
        // it.
        a.findViewById(R.id.tv_unpass).performClick();
        settle();
        a.findViewById(R.id.tv_tab_check).performClick();
        later(0);
        a.findViewById(R.id.tv_tab_dolist).performClick();
        later(600);
        settle();
        ListView list = (ListView) a.findViewById(R.id.lv_dolist);
        // Coming back, the to-do tab shows its first state, pending, not the not-passed state
        // chosen before.
        assertEquals("审核中", text(list.getAdapter().getView(0, null, list), R.id.tv_check_status));
        a.findViewById(R.id.tv_edit).performClick();
        Intent make = shadowOf(a).getNextStartedActivity();
        // Recreating the activity must not leave a second fragment in fl_content, and the form's
        // result, started from the old instance, is handed to the new one.
        Activity b = c.recreate().get();
        later(0);
        assertEquals(1, ((ViewGroup) b.findViewById(R.id.fl_content)).getChildCount());
        shadowOf(b).receiveResult(make, 200, new Intent());
    }
}
