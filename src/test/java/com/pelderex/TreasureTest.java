/*
 * Drives the one-unit lottery screens with Robolectric: the goods grid with its banner and winners
 * notice, a goods' detail and share purchase, paying by balance, points or WeChat, the draw that
 * closes a round, the member's own entries and wins, the square of all wins, and claiming a prize
 * with an address. Purchases are set up by calling the backend's TreasurePay handler directly
 * through buy, so screens open on known share counts; the draw tests rely on a round of good 2
 * closing after five shares. answers replaces a backend call with one the test steers through a
 * one-element array: a set exception is thrown, a set answer returned, and a null slot defers to
 * the real handler. The load-ending tests cycle that slot through failures, empty lists and null
 * data, checking after each refresh or load-more that the pull header or footer is hidden.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.pelderex.activity.TreasureActivity;
import com.pelderex.activity.TreasureDetailActivity;
import com.pelderex.activity.TreasureLuckyMsgActivity;
import com.pelderex.activity.TreasureMineActivity;
import com.pelderex.activity.TreasureMineDetailActivity;
import com.pelderex.activity.TreasureRuleActivity;
import com.pelderex.activity.TreasureSquareActivity;
import com.pelderex.activity.TreasurePayActivity;
import com.pelderex.activity.TreasurePaySuccessActivity;
import com.google.gson.Gson;
import com.pelderex.bean.TreasureMineInfo;
import com.pelderex.dialog.LuckyAdverView;
import com.pelderex.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** The treasure (one-unit lottery) screens against the backend stand-in, WeChat's payment too. */
public class TreasureTest extends AppTest {

    /** The member buys num entries of the good with balance, through the backend. */
    private void buy(String uid, String goodid, int num) throws Exception {
        // Gives the member ample balance first so the purchase is not refused for funds; oid is
        // sent empty.
        backend.member(uid).put("account", "1000.00");
        Map<String, String> p = new HashMap<>();
        p.put("paytype", "account");
        p.put("uid", uid);
        p.put("goodsid", goodid);
        p.put("num", String.valueOf(num));
        p.put("oid", "");
        // Calls the handler in-process, so entries, draws and balances change before any screen
        // opens.
        backend.handle("TreasurePay", p);
    }

    /** The call answers next[0] (an exception: a server error), or as the backend does while it is null. */
    private Object[] answers(String name) {
        // The caller keeps this array and changes next[0] between steps; the handler reads the
        // slot anew on every call.
        final Object[] next = {null};
        final Backend.Api real = backend.api(name);
        backend.on(name, r -> {
            if (next[0] instanceof Exception) {
                // Rethrowing makes the call fail as a server error would for the app.
                throw (Exception) next[0];
            }
            return next[0] != null ? next[0] : real.call(r);
        });
        return next;
    }

    @Test
    public void listShowsBannerWinnersAndPagedGoods() throws Exception {
        login("1", "13800000001");
        // Member 2's five shares of good 2 close its round, giving a winner for the notice, which
        // shows member 2's phone.
        buy("2", "2", 5);
        TreasureActivity a = Robolectric.buildActivity(TreasureActivity.class).setup().get();
        final ViewPager pager = (ViewPager) ((ConvenientBanner) a.findViewById(R.id.convenientBanner)).getChildAt(0);
        final LuckyAdverView notice = (LuckyAdverView) a.findViewById(R.id.la_treasure);
        final AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_treasure);
        waitFor(() -> pager.getAdapter() != null && notice.getChildCount() == 1);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((TextView) notice.getChildAt(0)).getText().toString().contains("13800000002"));

        later(600);
        // The first page fills six grid cells and one load-more adds a seventh goods.
        waitCount(grid, 6);
        pullUp(a);
        waitCount(grid, 7);

        // Clicking position 1 opens the detail of goods id 2.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TreasureDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("goodId"));
    }

    @Test
    public void detailShowsProgressJoinersAndPastDrawsAndBuysShares() throws Exception {
        login("1", "13800000001");
        // Member 2's first five shares close round 1 of good 2, so one past draw is listed; the
        // next 1 + 2 shares put round 2 at 3 of 5 taken: 2 remain, member 1 joined 2 times,
        // progress 3/5 = 60, two joiners listed.
        buy("2", "2", 5);
        buy("2", "2", 1);
        buy("1", "2", 2);
        Intent start = new Intent().putExtra("goodId", "2");
        TreasureDetailActivity a = Robolectric.buildActivity(TreasureDetailActivity.class, start).setup().get();
        waitFor(() -> !text(a, R.id.tv_detail_name).isEmpty());
        assertEquals("还需2次", text(a, R.id.tv_detail_remained));
        assertEquals("已参加2次", text(a, R.id.tv_detail_join_num));
        assertEquals(60, ((ProgressBar) a.findViewById(R.id.pb_treasure_detail)).getProgress());
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_detail_join)).getAdapter().getCount());
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_detail_past)).getAdapter().getCount());

        a.findViewById(R.id.tv_detail_buy).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        // Two plus clicks bring the count to 2, which confirm passes to the pay screen together
        // with the goods id.
        pop.findViewById(R.id.iv_pop_plus).performClick();
        pop.findViewById(R.id.iv_pop_plus).performClick();
        assertEquals("2", ((TextView) pop.findViewById(R.id.et_pop_num)).getText().toString());
        pop.findViewById(R.id.tv_pop_confirm).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TreasurePayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("num", 0));
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void listEndsItsLoadsOnEmptyOrFailedAnswersAndDropsOldRows() throws Exception {
        // TreasureMine answers null data throughout, leaving only the Treasure call under the
        // test's control.
        backend.on("TreasureMine", r -> Backend.ok(null));
        Object[] next = answers("Treasure");
        TreasureActivity a = Robolectric.buildActivity(TreasureActivity.class).setup().get();
        PullToRefreshScrollView p = (PullToRefreshScrollView) a.findViewById(R.id.pull_scrollview);
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_treasure);
        later(600);
        waitCount(grid, 6);
        // From here the Treasure call fails; clicking tv_schedule then reports the failure and
        // leaves the grid empty, so earlier rows are dropped, not kept.
        next[0] = new Exception("down");
        a.findViewById(R.id.tv_schedule).performClick();
        waitToast("加载失败");
        assertEquals(0, grid.getChildCount());
        pull(p, 1);
        settle();
        assertFalse(p.isHeaderShown());
        // Reset so the toast awaited next comes from the load-more, not from the earlier reload.
        ShadowToast.reset();
        pullUp(a);
        waitToast("加载失败");
        assertFalse(p.isFooterShown());
        // An empty page ends load-more with the footer hidden, and a refresh answered the same way
        // hides the header.
        next[0] = Backend.ok(new ArrayList<>());
        pullUp(a);
        settle();
        assertFalse(p.isFooterShown());
        pull(p, 1);
        settle();
        assertFalse(p.isHeaderShown());
    }

    @Test
    public void detailThatFailsToLoadSaysSoAndSellsNothing() throws Exception {
        login("1", "13800000001");
        // Stopping the backend makes the detail request fail; the buy control then opens no dialog
        // because no goods was loaded.
        backend.stop();
        TreasureDetailActivity a = Robolectric.buildActivity(TreasureDetailActivity.class,
                new Intent().putExtra("goodId", "2")).setup().get();
        waitToast("加载失败");
        a.findViewById(R.id.tv_detail_buy).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    private Intent payIntent(String id, int num) {
        // Unit price 1 makes the total equal the share count, so 3 shares cost 3.
        return new Intent().putExtra("price", 1).putExtra("num", num).putExtra("name", "小米充电宝").putExtra("id", id);
    }

    @Test
    public void payByBalanceTakesFundsRecordsEntriesAndShowsShares() throws Exception {
        login("1", "13800000001");
        // Balance 10.00 minus 3 shares at price 1 leaves 7.00, and the entry row records num 3 as
        // a long.
        backend.member("1").put("account", "10.00");
        TreasurePayActivity a = Robolectric.buildActivity(TreasurePayActivity.class, payIntent("2", 3)).setup().get();
        assertEquals("3", text(a, R.id.tv_treasure_pay_total_price));
        a.findViewById(R.id.tv_treasure_pay_pay).performClick();
        waitFor(() -> a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TreasurePaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7.00", backend.member("1").get("account"));
        assertEquals(3L, backend.find("treasure_entries", "uid", "1").get("num"));

        Activity done = Robolectric.buildActivity(TreasurePaySuccessActivity.class, next).setup().get();
        assertEquals("参与人数: 3人", text(done, R.id.tv_treasure_pay_success_join));
    }

    @Test
    public void payByPointsIsRefusedWithoutEnoughPoints() throws Exception {
        login("1", "13800000001");
        // Two points cannot cover three shares at one point each; the refusal leaves the points
        // and the entry table untouched.
        backend.member("1").put("amountjifen", "2");
        TreasurePayActivity a = Robolectric.buildActivity(TreasurePayActivity.class, payIntent("2", 3)).setup().get();
        a.findViewById(R.id.ll_treasure_pay_score).performClick();
        a.findViewById(R.id.tv_treasure_pay_pay).performClick();
        waitToast("积分不足");
        assertEquals("2", backend.member("1").get("amountjifen"));
        assertTrue(backend.table("treasure_entries").isEmpty());
    }

    @Test
    public void payByWechatIsReportedUnpaid() throws Exception {
        login("1", "13800000001");
        TreasurePayActivity a = Robolectric.buildActivity(TreasurePayActivity.class, payIntent("2", 1)).setup().get();
        // Choosing WeChat starts WXPayEntryActivity, and the backend records the order id that the
        // pay screen holds in its static oid.
        a.findViewById(R.id.ll_treasure_pay_wechat).performClick();
        a.findViewById(R.id.tv_treasure_pay_pay).performClick();
        Intent wx = nextStarted(a);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals(TreasurePayActivity.oid, backend.table("treasure_wx").get(0).get("oid"));

        // The entry activity finishes reporting failure, no entry is recorded, and the pay screen
        // stays open.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        waitFor(() -> entry.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.table("treasure_entries").isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void theLastShareDrawsTheWinnerAndOpensTheNextRound() throws Exception {
        // Member 2 takes 3 of good 2's 5 shares, so member 1's 2 shares paid in points close the
        // round: 100 points become 98.
        buy("2", "2", 3);
        login("1", "13800000001");
        backend.member("1").put("amountjifen", "100");
        TreasurePayActivity a = Robolectric.buildActivity(TreasurePayActivity.class, payIntent("2", 2)).setup().get();
        a.findViewById(R.id.ll_treasure_pay_score).performClick();
        a.findViewById(R.id.tv_treasure_pay_pay).performClick();
        waitFor(() -> a.isFinishing());
        assertEquals("98", backend.member("1").get("amountjifen"));
        Map<String, Object> draw = backend.table("treasure_draws").get(0);
        // Winning numbers start at 10000001 and follow purchase order, so an offset of 0 to 2 is
        // one of member 2's shares and 3 or 4 one of member 1's; for example 10000004 gives 3,
        // member 1.
        int n = Integer.parseInt((String) draw.get("number")) - 10000001;
        assertEquals(n < 3 ? "2" : "1", draw.get("uid"));
        // qs 2 shows that the next round of good 2 was opened.
        assertEquals(2L, backend.find("treasure", "id", "2").get("qs"));
    }

    @Test
    public void rulesSquareAndMineOpenTheirScreens() throws Exception {
        login("1", "13800000001");
        TreasureActivity a = Robolectric.buildActivity(TreasureActivity.class).setup().get();
        // Each header control starts its own screen; only the rules screen is then built, to check
        // its title.
        a.findViewById(R.id.tv_treasure_rule).performClick();
        Intent rule = shadowOf(a).getNextStartedActivity();
        assertEquals(TreasureRuleActivity.class.getName(), rule.getComponent().getClassName());
        a.findViewById(R.id.tv_treasure_squre).performClick();
        assertEquals(TreasureSquareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_treasure_get).performClick();
        assertEquals(TreasureMineActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Activity rules = Robolectric.buildActivity(TreasureRuleActivity.class, rule).setup().get();
        assertEquals("夺宝规则", text(rules, R.id.tv_title));
    }

    @Test
    public void mineListsEntriesAndWinsAndOpensOnesDetail() throws Exception {
        login("1", "13800000001");
        ZmouPreferences.saveUserName("小明");
        // Member 1 alone buys all five shares of good 2, winning that round, plus two shares of
        // good 1.
        buy("1", "2", 5);
        buy("1", "1", 2);
        TreasureMineActivity a = Robolectric.buildActivity(TreasureMineActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.lv_treasure_mine);
        later(600);
        waitCount(list, 2);
        // Two entry rows are listed and the header counts one win.
        assertTrue(text(a, R.id.tv_treasure_mine).contains("已中奖1次"));

        // The wins tab leaves one row; its detail shows the five shares and five lucky numbers,
        // and buying again reopens good 2's detail.
        a.findViewById(R.id.ll_treasure_mine_lucky).performClick();
        waitCount(list, 1);
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TreasureMineDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(TreasureMineDetailActivity.class, detail).setup().get();
        assertEquals("我参与了5人次,以下是所有夺宝记录", text(d, R.id.tv_treasure_mine_detail_join));
        assertEquals(5, ((ViewGroup) d.findViewById(R.id.ll_add_lucky_number)).getChildCount());
        d.findViewById(R.id.tv_treasure_mine_detail_buy).performClick();
        Intent again = shadowOf(d).getNextStartedActivity();
        assertEquals(TreasureDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("2", again.getStringExtra("goodId"));
    }

    @Test
    public void mineEndsItsLoadsOnFailureOrEmptyPagesAndReloadsOnResume() throws Exception {
        login("1", "13800000001");
        // Six goods with one share each give six entry rows once loading works.
        for (int i = 1; i <= 6; i++) {
            buy("1", String.valueOf(i), 1);
        }
        Object[] next = answers("TreasureMine");
        // The first load fails: the failure toast shows and the header is hidden.
        next[0] = new Exception("down");
        ActivityController<TreasureMineActivity> c = Robolectric.buildActivity(TreasureMineActivity.class).setup();
        PullToRefreshScrollView p = (PullToRefreshScrollView) c.get().findViewById(R.id.pull_scrollview);
        ListView list = (ListView) c.get().findViewById(R.id.lv_treasure_mine);
        later(600);
        waitToast("加载失败");
        assertFalse(p.isHeaderShown());
        next[0] = null;
        // Pausing and resuming reloads the screen, now through the real handler, filling six rows.
        c.pause().resume();
        waitCount(list, 6);
        next[0] = Backend.ok(new ArrayList<>());
        pullUp(c.get());
        settle();
        assertFalse(p.isFooterShown());
        // A failing load on switching to the wins tab clears the list; a refresh with null data
        // then still hides the header.
        next[0] = new Exception("down");
        c.get().findViewById(R.id.ll_treasure_mine_lucky).performClick();
        settle();
        assertEquals(0, list.getChildCount());
        next[0] = Backend.ok(null);
        pull(p, 1);
        settle();
        assertFalse(p.isHeaderShown());
    }

    @Test
    public void squareEndsItsLoadsOnFailureEmptyOrListlessAnswers() throws Exception {
        // Six purchases of all five shares close six rounds of good 2, giving six wins for the
        // square.
        for (int i = 0; i < 6; i++) {
            buy("1", "2", 5);
        }
        // The square loads through the TreasureMine call, so that is the one steered here.
        Object[] next = answers("TreasureMine");
        next[0] = new Exception("down");
        TreasureSquareActivity a = Robolectric.buildActivity(TreasureSquareActivity.class).setup().get();
        PullToRefreshScrollView p = (PullToRefreshScrollView) a.findViewById(R.id.pull_scrollview);
        later(600);
        waitToast("加载失败");
        assertFalse(p.isHeaderShown());
        next[0] = null;
        pull(p, 1);
        waitCount((ListView) a.findViewById(R.id.lv_treasure_square), 6);
        // Reset so the toast awaited next comes from the failing load-more.
        ShadowToast.reset();
        next[0] = new Exception("down");
        pullUp(a);
        waitToast("加载失败");
        assertFalse(p.isFooterShown());
        next[0] = Backend.ok(new ArrayList<>());
        pullUp(a);
        settle();
        assertFalse(p.isFooterShown());
        next[0] = Backend.ok(null);
        pull(p, 1);
        settle();
        assertFalse(p.isHeaderShown());
    }

    @Test
    public void squareListsAllMembersWins() throws Exception {
        // The three purchases yield two wins, shown as two list rows and two notice entries; the
        // first row names member 2 by phone.
        buy("1", "2", 5);
        buy("2", "6", 8);
        buy("2", "1", 1);
        TreasureSquareActivity a = Robolectric.buildActivity(TreasureSquareActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.lv_treasure_square);
        later(600);
        waitCount(list, 2);
        assertEquals(2, ((LuckyAdverView) a.findViewById(R.id.la_treasure_square)).getChildCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tv_item_treasure_square_name)).getText().toString().contains("13800000002"));
    }

    @Test
    public void winnerSendsTheAddressForThePrize() throws Exception {
        login("2", "13800000002");
        // Member 2 wins good 2 and has a default address, so the entry row offers the claim
        // button.
        buy("2", "2", 5);
        backend.insert("address", Backend.row("uid", "2", "realname", "李四", "cellphone", "13800000002", "provinces", "广东省",
                "citys", "广州市", "areas", "天河区", "address", "体育西路1号", "isdefault", 1));
        TreasureMineActivity mine = Robolectric.buildActivity(TreasureMineActivity.class).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.lv_treasure_mine);
        later(600);
        waitCount(list, 1);
        TextView get = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_treasure_mine_buy);
        assertEquals("领奖", get.getText().toString());
        get.performClick();
        Intent lucky = shadowOf(mine).getNextStartedActivity();
        TreasureLuckyMsgActivity a = Robolectric.buildActivity(TreasureLuckyMsgActivity.class, lucky).setup().get();
        // The address box becomes visible once the default address is loaded.
        waitFor(() -> a.findViewById(R.id.rl_item_treasure_lucky_address).getVisibility() == View.VISIBLE);
        assertEquals("收货人:李四  13800000002", text(a, R.id.tv_item_treasure_lucky_name));
        // Submitting stores the joined province, city, district and street on member 2's entry and
        // finishes with a success toast.
        a.findViewById(R.id.tv_edit).performClick();
        waitFor(() -> a.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((String) backend.find("treasure_entries", "uid", "2").get("address")).contains("广东省广州市天河区体育西路1号"));
    }

    @Test
    public void winnerWithoutAnAddressIsAskedForOne() throws Exception {
        login("2", "13800000002");
        buy("2", "2", 5);
        Map<String, String> p = new HashMap<>();
        p.put("uid", "2");
        p.put("status", "3");
        p.put("page", "1");
        // The wins list is fetched from the handler directly (status 3, page 1) and its first item
        // is passed as the screen's data extra, without going through the list screen.
        Object answer = ((Map<?, ?>) backend.handle("TreasureMine", p)).get("data");
        TreasureMineInfo won = new Gson().fromJson(Backend.GSON.toJson(answer), TreasureMineInfo[].class)[0];
        TreasureLuckyMsgActivity a = Robolectric.buildActivity(TreasureLuckyMsgActivity.class,
                new Intent().putExtra("data", won)).setup().get();
        settle();
        // With no address the submit is refused with a toast and the entry's address stays null.
        a.findViewById(R.id.tv_edit).performClick();
        assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
        assertEquals(null, backend.find("treasure_entries", "uid", "2").get("address"));
    }
}
