/*
 * Covers the nearby shops tab, changing the place, shop search, the shop detail screen and paying
 * a merchant. The current location comes from the system property named by LOCATION, which holds
 * comma-separated latitude, longitude, city and address. It is cleared after every test, so a test
 * that sets none gets a failed location. hostNear attaches NearFragment to a bare activity and
 * calls later(600) before any list is read, and tests then wait for row counts and read ShopInfo
 * rows from the adapter. pay() walks one payment from merchant lookup to password entry, and the
 * payment tests then check the stored member rows.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelderex.activity.PayActivity;
import com.pelderex.activity.PaySuccessActivity;
import com.pelderex.activity.SearchShopActivity;
import com.pelderex.activity.ShopDetailActivity;
import com.pelderex.activity.ShopLocationChangeActivity;
import com.pelderex.activity.ShopMapActivity;
import com.pelderex.bean.ShopInfo;
import com.pelderex.fragment.NearFragment;
import com.pelderex.imagewatch.AtlasSeeActivity;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;

/** Near tab: locating, shops near a point, changing the place, searching, a shop's detail, paying a merchant. */
public class NearTest extends AppTest {
    /**
     * Property key for the location; the value is "lat,lng,city,address".
     */
    private static final String LOCATION = "amap.location";

    /**
     * System properties are shared by the whole JVM, so without this a location set by one test
     * would reach failedFixToastsAndListsFromZero.
     */
    @After
    public void clearLocation() {
        System.clearProperty(LOCATION);
    }

    private FragmentActivity hostNear() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NearFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Given 600 ms of scheduler time before the tab's list is read.
        later(600);
        return host;
    }

    private static String shopName(final ListView lv, int i) {
        // Adapter items are ShopInfo rows, so names are read from the data rather than from the
        // row views.
        return ((ShopInfo) lv.getAdapter().getItem(i)).getShopname();
    }

    @Test
    public void nearTabListsShopsNearTheFixNearestFirstAndPages() throws Exception {
        System.setProperty(LOCATION, "39.9055,116.3976,北京市,天安门广场东侧");
        final FragmentActivity host = hostNear();
        final ListView lv = (ListView) host.findViewById(R.id.lv_shop);
        waitCount(lv, 4);
        // The address shows its first five characters and "...", so "天安门广场东侧" becomes "天安门广场...";
        // a five-character address such as "天安门广场" is shown whole.
        assertEquals("天安门广场...", text(host, R.id.tv_location_address));
        assertEquals("前门烤鸭店", shopName(lv, 0));
        // The distance text is padded with two spaces on each side.
        assertEquals("  722m  ", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_distance)).getText());

        // tv_all switches to the wider listing, which gives six rows and then eight after one
        // pull.
        host.findViewById(R.id.tv_all).performClick();
        waitCount(lv, 6);
        pullUp(host);
        waitCount(lv, 8);
        assertEquals("湖滨茶餐厅", shopName(lv, 7));

        lv.performItemClick(null, 7, 7);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("湖滨茶餐厅", ((ShopInfo) next.getSerializableExtra("shop")).getShopname());
    }

    @Test
    public void nearLoadsThatFailOrComeBackNullEndThePull() throws Exception {
        System.setProperty(LOCATION, "39.9055,116.3976,北京市,天安门广场东侧");
        FragmentActivity host = hostNear();
        ListView lv = (ListView) host.findViewById(R.id.lv_shop);
        waitCount(lv, 4);
        host.findViewById(R.id.tv_all).performClick();
        waitCount(lv, 6);
        PullToRefreshScrollView p = (PullToRefreshScrollView) host.findViewById(R.id.pull_scrollview);
        failedAndListlessPullsEnd(p, "ShopList");
        // After the failed and listless pulls, switching back to near leaves the empty view
        // showing.
        host.findViewById(R.id.tv_near).performClick();
        settle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void failedFixToastsAndListsFromZero() throws Exception {
        FragmentActivity host = hostNear();
        settle();
        // With no location property set, the tab shows the failure toast, stores a latitude of
        // "0.0", and ends with an empty list.
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0", ZmouPreferences.getLat());
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void changedLocationListsShopsNearThePlaceAndRelocateLocatesAgain() throws Exception {
        System.setProperty(LOCATION, "39.9055,116.3976,北京市,天安门广场");
        final FragmentActivity host = hostNear();
        host.findViewById(R.id.tv_location_address).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        // Built from the started intent, so the change screen gets the current city "北京市" from the
        // host.
        Activity change = Robolectric.buildActivity(ShopLocationChangeActivity.class, open).setup().get();
        assertEquals("北京市", text(change, R.id.tv_city));
        settle();

        change.findViewById(R.id.tv_city).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = (AdapterView<?>) cities.findViewById(R.id.gv_city);
        // The city dialog lists six cities, and the one at position 2 is "杭州市".
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals("杭州市", text(change, R.id.tv_city));

        AutoCompleteTextView search = (AutoCompleteTextView) change.findViewById(R.id.actv_search);
        search.setText("西湖");
        // later(0) runs the posted work so the suggestion list fills; each suggestion starts with
        // two spaces.
        later(0);
        assertEquals("  西湖文化广场", search.getAdapter().getItem(0));
        change.findViewById(R.id.tv_finish).performClick();
        later(0);
        // Finishing returns 200 and saves the typed keyword as the search history.
        assertEquals(200, shadowOf(change).getResultCode());
        assertEquals("西湖", ZmouPreferences.getSearchHistory());

        shadowOf(host).receiveResult(open, 200, shadowOf(change).getResultIntent());
        final ListView lv = (ListView) host.findViewById(R.id.lv_shop);
        // Polls until the list holds the two shops near the chosen place, with "武林水果店" first.
        waitFor(() -> lv.getAdapter().getCount() == 2 && shopName(lv, 0).equals("武林水果店"));
        assertEquals("西湖文化广...", text(host, R.id.tv_location_address));

        host.findViewById(R.id.tv_location_address).performClick();
        open = shadowOf(host).getNextStartedActivity();
        change = Robolectric.buildActivity(ShopLocationChangeActivity.class, open).setup().get();
        // The relocate row answers with 201, and the host then lists the four shops near the
        // current location again, with the full address.
        change.findViewById(R.id.rl_location).performClick();
        assertEquals(201, shadowOf(change).getResultCode());
        shadowOf(host).receiveResult(open, 201, shadowOf(change).getResultIntent());
        later(600);
        waitCount(lv, 4);
        assertEquals("天安门广场", text(host, R.id.tv_location_address));
    }

    @Test
    public void searchFindsShopsByKeywordPagedAndOpensOne() throws Exception {
        // Stored coordinates stand in for a location, so the search can sort shops by distance
        // from this point.
        ZmouPreferences.saveLat("30.2775");
        ZmouPreferences.saveLng("120.1650");
        Activity a = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_search)).setText("市");
        later(600);
        final ListView lv = (ListView) a.findViewById(R.id.lv_shop);
        waitCount(lv, 6);
        assertEquals("武林水果店", shopName(lv, 0));
        pullUp(a);
        waitCount(lv, 8);

        lv.performItemClick(null, 7, 7);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(shopName(lv, 7), ((ShopInfo) next.getSerializableExtra("shop")).getShopname());
    }

    @Test
    public void searchLoadsThatFailOrComeBackEmptyEndThePull() throws Exception {
        // Opened before any fix: no place is stored yet.
        Activity a = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
        type(a, R.id.et_search, "市");
        later(600);
        ListView lv = (ListView) a.findViewById(R.id.lv_shop);
        waitCount(lv, 6);
        PullToRefreshScrollView p = (PullToRefreshScrollView) a.findViewById(R.id.pull_scrollview);
        // An empty list on load-more closes the footer but keeps the six rows, and the empty view
        // stays GONE because rows are already shown.
        backend.on("ShopList", r -> Backend.list(new ArrayList<>()));
        pullUp(a);
        settle();
        assertFalse(p.isFooterShown());
        assertEquals(View.GONE, a.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(6, lv.getAdapter().getCount());
        failedAndListlessPullsEnd(p, "ShopList");
        a.findViewById(R.id.iv_clear).performClick();
        // typed and cleared within 600 ms: no search with an empty keyword
        type(a, R.id.et_search, "市");
        type(a, R.id.et_search, "");
        later(700);
        settle();
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void shopDetailShowsTheShopItsPicturesAndItsPlace() throws Exception {
        // Round-trips the backend row through Gson to get the ShopInfo that the detail screen
        // reads from its extra.
        ShopInfo shop = new Gson().fromJson(new Gson().toJson(backend.find("shops", "id", "1")), ShopInfo.class);
        Activity a = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("shop", shop)).setup().get();
        assertEquals("王府井百货", text(a, R.id.tv_shop_detail_name));
        assertEquals("电话:13800000002", text(a, R.id.tv_shop_detail_phone));
        assertEquals("地址:北京市东城区王府井大街255号", text(a, R.id.tv_shop_detail_address));
        LinearLayout pics = (LinearLayout) a.findViewById(R.id.ll_add_pic);
        assertEquals(3, pics.getChildCount());

        // Tapping picture index 1 opens the viewer at "2/3", so the index shown is one-based out
        // of three.
        pics.getChildAt(1).performClick();
        Activity atlas = Robolectric.buildActivity(AtlasSeeActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("2/3", text(atlas, R.id.tv_atlas_index));

        a.findViewById(R.id.tv_scan_map).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopMapActivity.class.getName(), map.getComponent().getClassName());
        Activity m = Robolectric.buildActivity(ShopMapActivity.class, map).setup().get();
        // The map screen shows longitude first and then latitude.
        assertEquals("经度: 116.4109\n纬度: 39.9142", text(m, R.id.tv_position));
    }

    /** Opens PayActivity for merchant 2 as member 1, picks the way, types the amount and the password. */
    private Activity pay(int way, String money, String password) throws Exception {
        login("1", "13800000001");
        final Activity a = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("result", "2")).setup().get();
        // Waits for both the merchant's name and the member's balance before the pay way is
        // chosen.
        waitFor(() -> text(a, R.id.tv_shop_name).equals("李四") && text(a, R.id.tv_left_balance).length() > 0);
        a.findViewById(R.id.rl_pay_way).performClick();
        // The way id is looked up in the dialog opened by rl_pay_way, so it must be an option in
        // that dialog.
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
        ((EditText) a.findViewById(R.id.et_money)).setText(money);
        a.findViewById(R.id.btn_next_step).performClick();
        confirmPassword(password);
        return a;
    }

    @Test
    public void payingAMerchantByPointsMovesThePoints() throws Exception {
        // After paying 12.5 by points, member 1's points fall from 1000 to 987 and merchant 2
        // holds 513, while the amount is passed on as "12.50".
        Activity a = pay(R.id.rl_score, "12.5", "123456");
        assertEquals("13800000002", text(a, R.id.tv_shop_account));
        assertEquals("987", backend.member("1").get("amountjifen"));
        assertEquals("513", backend.member("2").get("amountjifen"));
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals("12.50", done.getStringExtra("money"));
        Activity s = Robolectric.buildActivity(PaySuccessActivity.class, done).setup().get();
        assertEquals("支付成功", text(s, R.id.tv_title));
        assertTrue(text(s, R.id.tv_content).startsWith("收款人: 13800000002\n支付金额: 12.50元\n支付方式: 积分支付"));
    }

    @Test
    public void payingAMerchantOddAmountsOrWithoutServer() throws Exception {
        // An amount below one keeps its two decimals, "0.29".
        Activity a = pay(R.id.rl_score, "0.29", "123456");
        assertEquals("0.29", shadowOf(a).getNextStartedActivity().getStringExtra("money"));
        // An amount of just "." is refused with the amount prompt toast.
        pay(R.id.rl_account, ".", "123456");
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // With ShopPay answering status 0, the failure toast shows and the latest dialog must be
        // closed.
        backend.on("ShopPay", r -> Backend.status(0));
        pay(R.id.rl_account, "20", "123456");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wrongPasswordOrTooLittleMoneyPaysNothing() throws Exception {
        Activity a = pay(R.id.rl_account, "20", "654321");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // 600 is above member 1's 500.00 balance, so the payment is refused, no screen opens and
        // neither account changes.
        a = pay(R.id.rl_account, "600", "123456");
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("500.00", backend.member("1").get("account"));
        assertEquals("100.00", backend.member("2").get("account"));
    }
}
