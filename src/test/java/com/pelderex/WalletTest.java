/*
 * Drives the wallet screens under Robolectric against an in-process backend. Each test logs a
 * member in, builds an activity and clicks its views, then checks toasts, the next started intent,
 * the backend's tables and member record, and the values kept in ZmouPreferences. Background work
 * is let run with settle, waitToast, waitCount or waitFor before asserting. Recharge tests follow
 * an order from RechargeActivity through WXPayEntryActivity to PaySuccessActivity and check that
 * the balance moves only once the order is marked paid. Withdraw and card tests walk each refusal
 * in turn, and the detail tests page through movements written with WalletApi.move.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bestpay.app.PaymentTask;
import com.google.gson.Gson;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.pelderex.activity.ChangeBankCardActivity;
import com.pelderex.activity.CreditRuleActivity;
import com.pelderex.activity.MyBalanceActivity;
import com.pelderex.activity.MyBankcardActivity;
import com.pelderex.activity.MyGoodMoneyActivity;
import com.pelderex.activity.MyScoreActivity;
import com.pelderex.activity.MyScoreDetailActivity;
import com.pelderex.activity.PaySuccessActivity;
import com.pelderex.activity.RechargeActivity;
import com.pelderex.activity.SubmitSuccessActivity;
import com.pelderex.activity.WithdrawActivity;
import com.pelderex.bestpay.Util;
import com.pelderex.bean.MemberInfo;
import com.pelderex.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;
import backend.WalletApi;
import bestpay.OrderService;

/** Wallet: balance, recharge (by WeChat too), withdraw, bank card, points, the detail lists, goods money. */
public class WalletTest extends AppTest {

    /**
     * Pops the next intent the activity started and returns its target class name. Robolectric
     * hands each started intent out once, so two calls in a row see two different starts, and a
     * call with nothing started fails on the null intent.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Member 2 as MineFragmentNew saves it, with a bound card and credit 10. */
    private void loginMerchantWithCard() {
        // Member 2 gets a card, bank and credit in the map backend.member returns. The same values
        // go into ZmouPreferences below, so screens that read the saved values and requests the
        // backend checks see the same member.
        Map<String, Object> m = backend.member("2");
        m.put("bankcard", "6222021234567890123");
        m.put("bankname", "工商银行");
        m.put("credit", "10");
        login("2", "13800000002");
        // Goods money 300.00 with credit 10 sets the withdraw tests' ceilings: 300.00 by balance
        // and, as the goods money screen shows, up to 1000.0 by credit.
        ZmouPreferences.saveGoodMoney("300.00");
        ZmouPreferences.saveBankCard("6222021234567890123");
        ZmouPreferences.saveBankName("工商银行");
        ZmouPreferences.saveCredit("10");
    }

    @Test
    public void balanceShowsTheSavedBalanceAndOpensRechargeAndDetail() {
        login("1", "13800000001");
        ZmouPreferences.saveAccount("500.00");
        Activity a = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        assertEquals("500.00", text(a, R.id.tv_balance));
        a.findViewById(R.id.tv_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), next(a));
        // The edit link opens the shared detail screen with type 2, the balance list; the points
        // screen uses 1 and goods money uses 3.
        a.findViewById(R.id.tv_edit).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MyScoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("type", 0));
    }

    @Test
    public void rechargeNeedsAnAmountAndMakesAnUnpaidOrderPaidByWechat() throws Exception {
        login("1", "13800000001");
        ZmouPreferences.saveAccount("500.00");
        Activity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Clicking before any amount is typed only toasts and makes no order, which is why the
        // first stored recharge below is the 50 one.
        a.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // The pay-way dialog picks WeChat, so the next step goes to the WeChat answer screen.
        a.findViewById(R.id.rl_pay_way).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_wechat).performClick();
        ((EditText) a.findViewById(R.id.et_money)).setText("50");
        a.findViewById(R.id.btn_next_step).performClick();
        settle();
        assertEquals("com.pelderex.wxapi.WXPayEntryActivity", next(a));
        // The order is stored as 50.00 with paid 0 and the account stays 500.00. The typed 50 is
        // kept with two decimals, and no money is credited when an order is only made.
        assertEquals("50.00", backend.table("recharges").get(0).get("money"));
        assertEquals("0", backend.table("recharges").get(0).get("paid"));
        assertEquals("500.00", backend.member("1").get("account"));
    }

    /** Recharges by WeChat up to WeChat's answer; returns the intent of WeChat's answer screen. */
    private Intent rechargeByWechat(String money) throws Exception {
        login("1", "13800000001");
        ZmouPreferences.saveAccount("500.00");
        Activity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_money)).setText(money);
        a.findViewById(R.id.btn_next_step).performClick();
        settle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void rechargeByWechatStaysUnpaid() throws Exception {
        // The answer screen finds the order still unpaid and forwards an empty money extra.
        // PaySuccessActivity turns that into the failure status, and neither the backend nor the
        // saved account moves from 500.00.
        Activity w = Robolectric.buildActivity(WXPayEntryActivity.class, rechargeByWechat("50")).setup().get();
        settle();
        Intent result = shadowOf(w).getNextStartedActivity();
        assertEquals("", result.getStringExtra("money"));
        Activity s = Robolectric.buildActivity(PaySuccessActivity.class, result).setup().get();
        assertEquals("充值失败", text(s, R.id.tv_status));
        assertEquals("500.00", backend.member("1").get("account"));
        assertEquals("500.00", ZmouPreferences.getAccount());
    }

    @Test
    public void aPaidRechargeCountsOnce() throws Exception {
        Intent wx = rechargeByWechat("19.99");
        // WeChat's report to the shop's server, which no stand-in sends: the order paid.
        backend.table("recharges").get(0).put("paid", "1");
        // The same answer intent is replayed twice and both screens forward 19.99. The account
        // still rises only once, 500.00 + 19.99 = 519.99, so a second report of one order must not
        // credit again.
        for (int i = 0; i < 2; i++) {
            Activity w = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
            settle();
            assertEquals("19.99", shadowOf(w).getNextStartedActivity().getStringExtra("money"));
        }
        assertEquals("519.99", backend.member("1").get("account"));
    }

    @Test
    public void aFailedRechargeSaysSoAndFreesTheButton() throws Exception {
        login("1", "13800000001");
        Activity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        View next = a.findViewById(R.id.btn_next_step);
        // A lone dot holds no amount, so it gets the same toast as an empty field.
        type(a, R.id.et_money, ".");
        next.performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_money, "50");
        // PostWechat answering status 0 makes the payment request fail. The button must be
        // clickable again so the user can retry.
        backend.on("PostWechat", r -> Backend.status(0));
        next.performClick();
        settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(next.isClickable());
        // BestPay, whose order service is not reachable here
        a.findViewById(R.id.rl_pay_way).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_yizhifu).performClick();
        next.performClick();
        waitToast("下单失败");
        assertTrue(next.isClickable());
        // With the backend stopped, the click must still not leave the button locked.
        backend.stop();
        next.performClick();
        settle();
        assertTrue(next.isClickable());
        // Switching back to WeChat with no backend gives the same order failure as BestPay.
        a.findViewById(R.id.rl_pay_way).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_wechat).performClick();
        next.performClick();
        settle();
        assertEquals("下单失败", ShadowToast.getTextOfLatestToast());
        assertTrue(next.isClickable());
    }

    @Test
    public void aPaidBestPayRechargeIsReported() throws Exception {
        // A local order service on a free port backs the BestPay order URL, and
        // PaymentTask.resultCode makes the payment come back as success. Both are undone in
        // finally, so later tests see a cancelled payment and no service.
        OrderService service = new OrderService();
        Util.setOrderUrl("http://127.0.0.1:" + service.start(0) + "/order");
        PaymentTask.resultCode = Activity.RESULT_OK;
        try {
            login("1", "13800000001");
            ZmouPreferences.saveAccount("0.29");
            // The original PayResult handler is kept so the override can first mark the recharge
            // paid, as the payment side would, and then let the real report credit it.
            final Backend.Api report = backend.api("PayResult");
            backend.on("PayResult", r -> {
                backend.table("recharges").get(0).put("paid", "1");
                return report.call(r);
            });
            for (int i = 0; i < 2; i++) {
                Activity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
                a.findViewById(R.id.rl_pay_way).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.rl_yizhifu).performClick();
                type(a, R.id.et_money, "1");
                a.findViewById(R.id.btn_next_step).performClick();
                if (i == 0) {
                    // In the first round the 1.00 order is paid and reported, so the saved account
                    // goes 0.29 + 1.00 = 1.29. PayResult is then made to fail for the second
                    // round.
                    assertEquals("1.00", nextStarted(a).getStringExtra("money"));
                    assertEquals("1.29", ZmouPreferences.getAccount());
                    backend.on("PayResult", r -> Backend.status(0));
                } else {
                    // In the second round the report answers status 0, so the screen toasts a
                    // submit failure.
                    waitToast("提交失败");
                }
            }
        } finally {
            PaymentTask.resultCode = Activity.RESULT_CANCELED;
            service.stop();
        }
    }

    /**
     * Types the amount and submits. A null password skips the password step, for cases refused
     * before the password is asked.
     */
    private Activity withdraw(String money, String password) throws Exception {
        Activity a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_money)).setText(money);
        a.findViewById(R.id.btn_submit).performClick();
        if (password != null) {
            confirmPassword(password);
        }
        return a;
    }

    @Test
    public void withdrawTakesTheGoodsMoneyToTheCard() throws Exception {
        loginMerchantWithCard();
        Activity a = withdraw("100", "123456");
        // The card ending 0123 is shown by its last four digits.
        assertEquals("尾号0123储蓄卡", text(a, R.id.tv_bankcard_code));
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmitSuccessActivity.class.getName(), done.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(SubmitSuccessActivity.class, done).setup().get();
        assertEquals("提交成功", text(s, R.id.tv_submit));
        // 300.00 goods money less 100 leaves 200.00 both in the backend and in the saved value,
        // and the withdrawal is recorded as 100.00.
        assertEquals("200.00", backend.member("2").get("amounthuo"));
        assertEquals("200.00", ZmouPreferences.getGoodMoney());
        assertEquals("100.00", backend.table("withdrawals").get(0).get("money"));
    }

    @Test
    public void withdrawRefusesNoAmountNoCardWrongPasswordAndTooMuch() throws Exception {
        loginMerchantWithCard();
        // Each refusal is checked in turn, and none of them may take money: goods money is still
        // 300.00 at the end.
        withdraw("", null);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        withdraw("100", "654321");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // 300.01 is one cent over the 300.00 goods money.
        withdraw("300.01", "123456");
        assertEquals("货款余额不足", ShadowToast.getTextOfLatestToast());
        // Credit 1 is set only on the backend while the saved credit stays 10, so this refusal
        // shows the limit is taken from the backend's credit. At 100 per point, as the goods money
        // screen shows, 100.01 is one cent over.
        backend.member("2").put("credit", "1");
        withdraw("100.01", "123456");
        assertEquals("超出信用分可提现额度", ShadowToast.getTextOfLatestToast());
        // An empty saved card is refused before the password is asked, so no password is given.
        ZmouPreferences.saveBankCard("");
        withdraw("10", null);
        assertEquals("请添加银行卡", ShadowToast.getTextOfLatestToast());
        assertEquals("300.00", backend.member("2").get("amounthuo"));
    }

    /**
     * Fills the four card fields, submits and lets the request settle. The returned activity shows
     * whether the form closed.
     */
    private Activity changeCard(String card, String name, String identity, String bank) throws Exception {
        Activity c = Robolectric.buildActivity(ChangeBankCardActivity.class).setup().get();
        ((EditText) c.findViewById(R.id.et_bankcard_code)).setText(card);
        ((EditText) c.findViewById(R.id.et_bankcard_name)).setText(name);
        ((EditText) c.findViewById(R.id.et_bankcard_identity)).setText(identity);
        ((EditText) c.findViewById(R.id.et_bankcard_create)).setText(bank);
        c.findViewById(R.id.btn_submit).performClick();
        settle();
        return c;
    }

    @Test
    public void bindingACardSavesItAndShowsIt() throws Exception {
        login("1", "13800000001");
        Activity a = Robolectric.buildActivity(MyBankcardActivity.class).setup().get();
        assertEquals("添加银行卡", text(a, R.id.tv_change_bankcard));
        // With no card bound, the card block is hidden and the button offers to add one.
        assertEquals(View.GONE, a.findViewById(R.id.ll_bankcard).getVisibility());
        a.findViewById(R.id.tv_change_bankcard).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangeBankCardActivity.class.getName(), open.getComponent().getClassName());
        Activity c = changeCard("6222021234567894321", "张三", "11010519491231002X", "建设银行");
        assertTrue(c.isFinishing());
        // A saved card closes the form with result code 200. Passing that result back to the card
        // screen refreshes it to the masked number ending 4321, and the button switches to
        // changing the card.
        assertEquals(200, shadowOf(c).getResultCode());
        assertEquals("6222021234567894321", backend.member("1").get("bankcard"));
        assertEquals("建设银行", backend.member("1").get("bankname"));
        shadowOf(a).receiveResult(open, 200, shadowOf(c).getResultIntent());
        assertEquals("****  ****  ****  4321", text(a, R.id.tv_bankcard_code));
        assertEquals("建设银行", text(a, R.id.tv_bank_name));
        assertEquals("更换银行卡", text(a, R.id.tv_change_bankcard));
    }

    @Test
    public void cardFieldsAreCheckedInTurn() throws Exception {
        login("1", "13800000001");
        // Each call fixes the field the previous one failed on, so the checks run in this order:
        // number empty, number format, Chinese name, identity number.
        changeCard("", "张三", "11010519491231002X", "建设银行");
        assertEquals("银行卡号不能为空", ShadowToast.getTextOfLatestToast());
        changeCard("6222", "张三", "11010519491231002X", "建设银行");
        assertEquals("银行卡号格式不正确", ShadowToast.getTextOfLatestToast());
        changeCard("6222021234567894321", "Tom", "11010519491231002X", "建设银行");
        assertEquals("请输入中文姓名", ShadowToast.getTextOfLatestToast());
        Activity c = changeCard("6222021234567894321", "张三", "1101", "建设银行");
        assertEquals("请输入正确的身份证信息", ShadowToast.getTextOfLatestToast());
        // After a refusal the form stays open and nothing is saved; the member's card is still
        // empty.
        assertTrue(!c.isFinishing());
        assertEquals("", backend.member("1").get("bankcard"));
    }

    @Test
    public void pointsShowTheMembersPointsAndOpenTheDetail() {
        login("1", "13800000001");
        // The member record goes through Gson into a MemberInfo, so the screen receives it as the
        // data extra.
        MemberInfo info = new Gson().fromJson(new Gson().toJson(backend.member("1")), MemberInfo.class);
        Activity a = Robolectric.buildActivity(MyScoreActivity.class, new Intent().putExtra("data", info)).setup().get();
        assertEquals("1000", text(a, R.id.tv_score));
        assertEquals("1000", text(a, R.id.tv_score_gifted));
        a.findViewById(R.id.tv_edit).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MyScoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("type", 0));
    }

    private Activity detail(int type) {
        Activity a = Robolectric.buildActivity(MyScoreDetailActivity.class, new Intent().putExtra("type", type)).setup().get();
        later(600);
        return a;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_score_detail);
    }

    @Test
    public void balanceDetailIsPagedFromTheMovements() throws Exception {
        login("1", "13800000001");
        // Eleven moves of -1 from the seeded 500.00 leave 489.00, and the newest, number 11, is
        // listed first.
        for (int i = 1; i <= 11; i++) {
            WalletApi.move(backend, "1", "account", -1, "消费 " + i);
        }
        final Activity a = detail(2);
        // A page holds ten rows. Pulling up loads the rest: the eleventh move, then the seeded
        // +500.00 entry as row 11.
        waitCount(list(a), 10);
        assertEquals("账户余额明细", text(a, R.id.tv_title));
        View row = list(a).getAdapter().getView(0, null, list(a));
        assertEquals("消费 11", ((TextView) row.findViewById(R.id.tv_item_score_detail)).getText().toString());
        assertEquals("-1.00", ((TextView) row.findViewById(R.id.tv_item_score_num)).getText().toString());
        assertEquals("余额 489.00", ((TextView) row.findViewById(R.id.tv_item_score_left)).getText().toString());
        pullUp(a);
        waitCount(list(a), 12);
        View seeded = list(a).getAdapter().getView(11, null, list(a));
        assertEquals("+500.00", ((TextView) seeded.findViewById(R.id.tv_item_score_num)).getText().toString());
    }

    @Test
    public void pointsAndGoodsMoneyDetailsShowTheirMovements() throws Exception {
        login("2", "13800000002");
        final Activity none = detail(1);
        // Member 2 has no point movements, so the empty view shows, and pulling up must not leave
        // the loading footer shown.
        waitFor(() -> none.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        pullUp(none);
        assertTrue(!((PullToRefreshScrollView) none.findViewById(R.id.pull_scrollview)).isFooterShown());
        WalletApi.move(backend, "2", "jifen", 30, "做单赠送积分");
        final Activity p = detail(1);
        waitCount(list(p), 1);
        View row = list(p).getAdapter().getView(0, null, list(p));
        assertEquals("+30", ((TextView) row.findViewById(R.id.tv_item_score_num)).getText().toString());
        assertEquals("做单赠送积分", ((TextView) row.findViewById(R.id.tv_item_score_detail)).getText().toString());
        // tv_pool switches the list to entries this member has none of, so the empty view returns
        // and the adapter holds no rows.
        p.findViewById(R.id.tv_pool).performClick();
        waitFor(() -> p.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list(p).getAdapter().getCount());
        final Activity g = detail(3);
        waitCount(list(g), 1);
        View huo = list(g).getAdapter().getView(0, null, list(g));
        // The goods money row shows the balance left after it, here member 2's 300.00.
        assertEquals("货款余额 300.00", ((TextView) huo.findViewById(R.id.tv_item_score_left)).getText().toString());
        assertEquals("货款明细", text(g, R.id.tv_title));
    }

    @Test
    public void goodsMoneyDetailPagesAndEndsAFailedPull() throws Exception {
        login("2", "13800000002");
        // Ten goods money moves plus the seeded entry make eleven rows: ten on the first page and
        // one more after pulling up, after which the footer is hidden.
        for (int i = 1; i <= 10; i++) {
            WalletApi.move(backend, "2", "huo", 1, "货款 " + i);
        }
        final Activity g = detail(3);
        PullToRefreshScrollView pull = (PullToRefreshScrollView) g.findViewById(R.id.pull_scrollview);
        waitCount(list(g), 10);
        pullUp(g);
        waitCount(list(g), 11);
        assertTrue(!pull.isFooterShown());
        // With the backend stopped, a refresh pull fails. The screen toasts a load failure and
        // must hide the refresh header rather than leave it shown.
        backend.stop();
        pull(pull, 1);
        waitToast("加载失败");
        assertTrue(!pull.isHeaderShown());
    }

    @Test
    public void goodsMoneyShowsCreditAndOpensRulesWithdrawAndDetail() {
        loginMerchantWithCard();
        Activity a = Robolectric.buildActivity(MyGoodMoneyActivity.class).setup().get();
        assertEquals("300.00", text(a, R.id.tv_balance));
        // Credit 10 is shown as 10.0 with a ceiling of 1000.0, that is 100 per credit point.
        assertEquals("当前信用分10.0,最高可提现1000.0元", text(a, R.id.tv_max_money));
        a.findViewById(R.id.tv_credit_rule).performClick();
        assertEquals(CreditRuleActivity.class.getName(), next(a));
        a.findViewById(R.id.btn_withdraw).performClick();
        assertEquals(WithdrawActivity.class.getName(), next(a));
        a.findViewById(R.id.tv_edit).performClick();
        assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("type", 0));
        Activity rule = Robolectric.buildActivity(CreditRuleActivity.class).setup().get();
        rule.findViewById(R.id.tv_looked).performClick();
        // The rule screen closes itself when its read button is pressed.
        assertTrue(rule.isFinishing());
    }
}
