/*
 * Covers the message list, the check-in dialog, the generic web page and the message detail
 * screen, each started directly under Robolectric. The message tests log member 1 in, start
 * MessageActivity, and wait for the first six rows. They then click rows by position and read the
 * intent or dialog that each row opens. The pull helpers drive load-more and refresh, and
 * backend.on replaces one endpoint's answer with a failure or an empty body for the calls that
 * follow. The check-in tests compare the dialog's texts with the points the backend stores for the
 * member.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.classic.core.utils.DateUtil;
import com.google.gson.Gson;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.pelderex.activity.CommonWebActivity;
import com.pelderex.activity.ExpressActivity;
import com.pelderex.activity.MessageActivity;
import com.pelderex.activity.MessageDetailActivity;
import com.pelderex.activity.NewMessageActivity;
import com.pelderex.bean.Message;
import com.pelderex.bean.MessageInfo;
import com.pelderex.dialog.CheckInDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import java.time.LocalDate;
import java.util.concurrent.Callable;

/** Messages, check-in and web pages. */
public class MineTest extends AppTest {

    @Test
    public void webPageShowsTitleAndUrlAndGoesBack() {
        // The title and url extras are the only inputs the web screen is given here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class);
        intent.putExtra("title", "积分抽奖");
        intent.putExtra("url", backend.baseUrl + "page.html");
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        assertEquals("积分抽奖", text(web, R.id.tv_title));
        assertEquals(backend.baseUrl + "page.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void messagesPageMarkReadAndOpenTheirScreens() throws Exception {
        login("1", "13800000001");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        later(600);
        final ListView lv = (ListView) a.findViewById(R.id.lv_message);
        // The first page holds six rows, and the pull that follows adds a seventh.
        waitCount(lv, 6);
        assertEquals("会员福利", ((Message) lv.getAdapter().getItem(0)).getTitle());

        pullUp(a);
        waitCount(lv, 7);

        // a notice page: marked read, opens the web page of its detail
        lv.performItemClick(null, 0, 0);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("消息详情", web.getStringExtra("title"));
        // Row 0 is a notice whose detail URL carries id 7; the trailing & shows that more query
        // parameters follow.
        assertTrue(web.getStringExtra("url").contains("NoticeDetail?id=7&"));
        // Marking a row read happens after a server answer, so the test polls for the adapter's
        // row to reach status 1 instead of asserting at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Message) lv.getAdapter().getItem(0)).getStatus() == 1;
            }
        });
        // Exactly one read row for member 1 means the click added its mark without duplicating it.
        assertEquals(1, backend.where("notice_reads", "uid", "1").size());

        // an express notice opens the tracking of its parcel
        lv.performItemClick(null, 3, 3);
        Intent express = shadowOf(a).getNextStartedActivity();
        assertEquals(ExpressActivity.class.getName(), express.getComponent().getClassName());
        assertEquals("SF1000000001", express.getStringExtra("expresssn"));

        // the check-in notice shows the member's check-in detail
        backend.insert("checkins", Backend.row("uid", "1", "day", LocalDate.now().toString()));
        lv.performItemClick(null, 5, 5);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CheckInDialog;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1", text(dialog, R.id.tv_check_days));
        assertEquals("今日已签到", text(dialog, R.id.tv_check_in));
    }

    @Test
    public void messagesSurviveShortExpressEmptyAndFailedLoads() throws Exception {
        login("1", "13800000001");
        // Cuts notice 4's content down to two pipe-separated fields, and the express number is
        // still expected from the second field.
        backend.find("notices", "id", "4").put("content", "shunfeng|SF1000000001");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        later(600);
        ListView lv = (ListView) a.findViewById(R.id.lv_message);
        PullToRefreshScrollView p = (PullToRefreshScrollView) a.findViewById(R.id.pull_scrollview);
        waitCount(lv, 6);

        // an express notice with two of its four fields
        lv.performItemClick(null, 3, 3);
        assertEquals("SF1000000001", shadowOf(a).getNextStartedActivity().getStringExtra("expresssn"));

        // a failed load-more, then one answered with no list: each ends the spinner
        backend.on("Notice", r -> Backend.status(0));
        pullUp(a);
        waitToast("加载失败");
        assertFalse(p.isFooterShown());
        // An OK answer with a null body gives no rows, and the footer must still close.
        backend.on("Notice", r -> Backend.ok(null));
        pullUp(a);
        settle();
        assertFalse(p.isFooterShown());

        // a failed refresh keeps the rows, which still open
        ShadowToast.reset();
        // With the backend stopped, the refresh gets no answer at all rather than a status 0.
        backend.stop();
        pull(p, 1);
        waitToast("加载失败");
        assertFalse(p.isHeaderShown());
        // Row 0 still opens the web page, so the failed refresh left the earlier rows in place.
        lv.performItemClick(null, 0, 0);
        assertEquals(CommonWebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkInAddsTheDaysPointOnceADay() throws Exception {
        login("1", "13800000001");
        // Yesterday's check-in makes today's the second day in a row, so the days text becomes
        // "2", and the score goes from 1000 to 1001.
        backend.insert("checkins", Backend.row("uid", "1", "day", LocalDate.now().minusDays(1).toString()));
        Activity host = Robolectric.buildActivity(CommonWebActivity.class).setup().get();
        CheckInDialog dialog = new CheckInDialog(host, false, 1);
        dialog.show();
        dialog.findViewById(R.id.tv_check_in).performClick();
        waitToast("签到成功");
        assertEquals("2", text(dialog, R.id.tv_check_days));
        assertEquals("今日已签到", text(dialog, R.id.tv_check_in));
        assertEquals("1001", backend.member("1").get("amountjifen"));

        // a second check-in the same day is refused and adds nothing
        new CheckInDialog(host, false, 2).findViewById(R.id.tv_check_in).performClick();
        waitToast("签到失败");
        assertEquals("1001", backend.member("1").get("amountjifen"));

        // the dialog's link opens the lottery page
        dialog.findViewById(R.id.tv_check_seven_day).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        // The lottery link ends with the logged-in member's uid.
        assertTrue(next.getStringExtra("url").endsWith("&uid=1"));
    }

    @Test
    public void messageDetailShowsTheNotice() {
        // Gson accepts single quotes and unquoted names here; the empty img is what leaves the
        // image view GONE.
        MessageInfo info = new Gson().fromJson(
                "{title:'系统维护通知', message:'本周日凌晨系统维护', img:'', create_time:'1700000400'}", MessageInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
        intent.putExtra("msg", info);
        MessageDetailActivity a = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        assertEquals("系统维护通知", text(a, R.id.tv_msg_detail_title));
        assertEquals("本周日凌晨系统维护", text(a, R.id.tv_msg_detail_content));
        // The expected time is built with the same DateUtil call, so the check does not depend on
        // the machine's time zone.
        assertEquals(DateUtil.formatDate(DateUtil.FORMAT, 1700000400L), text(a, R.id.tv_msg_detail_time));
        assertEquals(View.GONE, a.findViewById(R.id.iv_msg_detail_img).getVisibility());
    }

    @Test
    public void newMessageShowsItsLayout() {
        NewMessageActivity a = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
        // Only checks that the screen inflates its list view.
        assertNotNull(a.findViewById(R.id.lv_message));
    }
}
