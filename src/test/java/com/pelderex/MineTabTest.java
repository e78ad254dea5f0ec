/*
 * Drives the member tab fragment under Robolectric by hosting it in a bare FragmentActivity, then
 * checks what it shows and which screen each of its views starts. Each test seeds backend rows
 * such as orders and notice reads, logs a member in or leaves the session empty, and attaches the
 * fragment with showTab. It then reads texts, badges and the next started intent. showTab sets the
 * controller and host fields that every helper reads, so it must run before text, badge or click,
 * and host must be read again after a recreate.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelderex.activity.AfterMarketActivity;
import com.pelderex.activity.CheckAndDolistActivity;
import com.pelderex.activity.CheckMakeOrderActivity;
import com.pelderex.activity.DoListActivity;
import com.pelderex.activity.LoginActivity;
import com.pelderex.activity.MessageActivity;
import com.pelderex.activity.MyBalanceActivity;
import com.pelderex.activity.MyBankcardActivity;
import com.pelderex.activity.MyGoodMoneyActivity;
import com.pelderex.activity.MyScoreActivity;
import com.pelderex.activity.OrderInboundListActivity;
import com.pelderex.activity.OrderListActivity;
import com.pelderex.activity.PersonalInfoActivity;
import com.pelderex.activity.SettingActivity;
import com.pelderex.bean.MemberInfo;
import com.pelderex.fragment.MineFragmentNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;

/** The Mine tab. */
public class MineTabTest extends AppTest {
    /**
     * Kept so a test can drive the same host through pause, stop, restart, resume or recreate.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity host;

    /** Shows the tab the way MainActivity's tab click does. */
    private MineFragmentNew showTab() {
        // Each call builds a new activity and replaces the previous host, so each pass of a loop
        // works on its own screen.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        // A static field, set before the fragment is created, as the docstring says the tab click
        // does.
        MineFragmentNew.isChange = 1;
        MineFragmentNew f = new MineFragmentNew();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // Runs the commit now so the fragment's views exist when this returns; without it
        // findViewById finds none of the tab's ids.
        host.getSupportFragmentManager().executePendingTransactions();
        return f;
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** The badge BadgeView put beside the view. */
    private String badge(int id) {
        // The badge is taken to be the last child added to the view's parent frame, so this only
        // works once a count has been attached there.
        ViewGroup frame = (ViewGroup) host.findViewById(id).getParent();
        return ((TextView) frame.getChildAt(frame.getChildCount() - 1)).getText().toString();
    }

    private Intent click(int id) {
        host.findViewById(id).performClick();
        // Pops the queued start, so each click sees only the intent it caused; it is null when
        // nothing started, and assertOpens then throws.
        return shadowOf(host).getNextStartedActivity();
    }

    private void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Lets every answer land (the tab asks twice, from its view and its resume), then checks the member's. */
    private void waitLoaded() throws Exception {
        settle();
        // Each caller must seed member 1 with exactly two status -1 orders, because the unpaid
        // badge is checked for "2".
        assertEquals("1000", ZmouPreferences.getScore());
        assertEquals("2", badge(R.id.tv_no_pay));
        assertNotEquals("0", badge(R.id.iv_msg));
    }

    private void logIn(String uid, String name) {
        login(uid, name);
        // Also stores the name in ZmouPreferences, alongside the session that login sets up.
        ZmouPreferences.saveUserName(name);
    }

    @Test
    public void loggedOutSendsToLoginAndShowsTheMemberOnReturn() throws Exception {
        // Clears the orders table so only these two unpaid rows count, which gives the "2" that
        // waitLoaded expects.
        backend.table("orders").clear();
        backend.insert("orders", Backend.row("uid", "1", "status", "-1", "goods", new ArrayList<Object>()));
        backend.insert("orders", Backend.row("uid", "1", "status", "-1", "goods", new ArrayList<Object>()));
        showTab();
        assertEquals("请登录", text(R.id.tv_account));
        Intent login = click(R.id.iv_head_img);
        assertOpens(LoginActivity.class, login);

        // what LoginActivity saves and answers; the tab comes back to the front
        logIn("1", "13800000001");
        // The result arrives while the host is stopped, and the tab then resumes, as it would when
        // coming back from the login screen with result code 200.
        controller.pause().stop();
        shadowOf(host).receiveResult(login, 200, new Intent().putExtra("username", "13800000001"));
        controller.restart().resume();
        waitLoaded();
        assertEquals("13800000001", text(R.id.tv_account));
    }

    @Test
    public void loggedInShowsCountsAndOpensEachEntry() throws Exception {
        backend.table("orders").clear();
        // Seven statuses for member 1: two -1 rows give the unpaid "2", one 1 gives the unsent
        // "1", and three 2 rows give the unreceived "3".
        for (String s : new String[]{"-1", "-1", "1", "2", "2", "2", "3"}) {
            backend.insert("orders", Backend.row("uid", "1", "status", s, "goods", new ArrayList<Object>()));
        }
        // One notice is already read by member 1, and the message badge is expected to show 6.
        backend.insert("notice_reads", Backend.row("uid", "1", "noticeid", "7"));
        logIn("1", "13800000001");
        showTab();
        waitLoaded();
        assertEquals("13800000001", text(R.id.tv_account));
        assertEquals("1", badge(R.id.tv_no_send));
        assertEquals("3", badge(R.id.tv_no_get_goods));
        assertEquals("6", badge(R.id.iv_msg));
        assertEquals("200.00", ZmouPreferences.getGoodMoney());
        assertEquals("500.00", ZmouPreferences.getAccount());
        assertEquals("0", ZmouPreferences.getRole());

        assertOpens(MessageActivity.class, click(R.id.iv_msg));
        assertOpens(SettingActivity.class, click(R.id.iv_setting));
        assertEquals(0, click(R.id.tv_order_all).getIntExtra("fromType", -1));
        assertEquals(1, click(R.id.tv_no_pay).getIntExtra("fromType", -1));
        Intent noSend = click(R.id.tv_no_send);
        assertOpens(OrderListActivity.class, noSend);
        assertEquals(2, noSend.getIntExtra("fromType", -1));
        assertOpens(OrderInboundListActivity.class, click(R.id.tv_no_get_goods));
        assertOpens(AfterMarketActivity.class, click(R.id.tv_aftermarket));
        assertOpens(MyBalanceActivity.class, click(R.id.ll_account));
        assertOpens(MyGoodMoneyActivity.class, click(R.id.ll_good_money));
        assertOpens(MyBankcardActivity.class, click(R.id.ll_bankcard));
        Intent score = click(R.id.ll_score);
        assertOpens(MyScoreActivity.class, score);
        assertEquals("1000", ((MemberInfo) score.getSerializableExtra("data")).getAmountjifen());
        Intent info = click(R.id.iv_head_img);
        assertOpens(PersonalInfoActivity.class, info);
        assertEquals("张三", info.getStringExtra("name"));

        // At role "0" nothing is started, so this uses performClick directly and checks the toast
        // instead of an intent.
        host.findViewById(R.id.ll_make_order).performClick();
        assertEquals("普通用户没有权限访问", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rebuiltTabLoadsTheMemberAndAFailedLoadSaysSo() throws Exception {
        logIn("1", "13800000001");
        showTab();
        // Waits only for the score, because this test seeds no orders and waitLoaded's badge
        // checks would not hold.
        waitFor(() -> "1000".equals(ZmouPreferences.getScore()));
        // a rotation rebuilds the tab while no change is flagged
        ZmouPreferences.saveScore("");
        controller.recreate();
        // recreate swaps in a new activity, so without re-reading it text would look up the old,
        // destroyed views.
        host = controller.get();
        waitFor(() -> "1000".equals(ZmouPreferences.getScore()));
        assertEquals("13800000001", text(R.id.tv_account));

        // From now on GetMember answers with status 0, so the tab attached next must show the
        // failure toast.
        backend.on("GetMember", r -> Backend.status(0));
        showTab();
        waitToast("加载失败");
    }

    @Test
    public void makeOrderEntryOpensTheScreenOfTheRole() throws Exception {
        String[] uids = {"2", "4", "5"};
        // Matched to uids by index: the role the backend holds for each member picks the screen
        // that opens.
        Class<?>[] screens = {CheckAndDolistActivity.class, DoListActivity.class, CheckMakeOrderActivity.class};
        for (int i = 0; i < uids.length; i++) {
            logIn(uids[i], "1380000000" + uids[i]);
            // Clears the role left by the previous pass, so the screen depends only on the member
            // just loaded.
            ZmouPreferences.saveRole("");
            showTab();
            // the tab asks for the member twice (view and resume); both answers land first
            settle();
            assertEquals(screens[i].getName(), click(R.id.ll_make_order).getComponent().getClassName());
        }
    }
}
