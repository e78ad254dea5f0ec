/*
 * Drives the shop screens against the in-process test backend: the points tab fragment with its
 * category strip and paged goods grid, keyword search, the goods detail screen with its size and
 * color popup, and the category block list. Tests swap single backend handlers to force failed or
 * listless answers: backend.api keeps a handler, backend.on replaces it, and the kept one is put
 * back afterwards. Paging checks read row counts and titles off the adapters. Navigation checks
 * read the next intent Robolectric recorded, and cart checks read the ShopCar rows through
 * GreenDaoManager.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.classic.okhttp.zmoumall.utils.MD5;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase;
import com.pelderex.activity.ConfirmOrderActivity;
import com.pelderex.activity.CubeDetailActivity;
import com.pelderex.activity.GoodDetailActivity;
import com.pelderex.activity.MessageActivity;
import com.pelderex.activity.SearchGoodActivity;
import com.pelderex.activity.ShopcarActivity;
import com.pelderex.bean.GoodInfo;
import com.pelderex.fragment.ScoreFragment;
import com.pelderex.greendao.GreenDaoManager;
import com.pelderex.greendao.entity.ShopCar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/** Points tab, goods search, goods detail with its spec popup, and a category block. */
public class GoodsTest extends AppTest {

    /**
     * Reads the title from the GoodInfo at a position; the cast holds only for adapters whose
     * items are GoodInfo.
     */
    private String title(AdapterView<?> list, int position) {
        return ((GoodInfo) list.getAdapter().getItem(position)).getTitle();
    }

    private FragmentActivity scoreTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is added to the activity's content view and the pending transaction is run
        // at once, so its views can be found as soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScoreFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    @Test
    public void pointsTabShowsCategoriesAndPagesTheirGoods() throws Exception {
        FragmentActivity host = scoreTab();
        final ViewGroup cates = (ViewGroup) host.findViewById(R.id.hlv_cate);
        // The category strip fills after the backend answers, so the test waits for its three
        // entries instead of asserting right away.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cates.getChildCount() == 3;
            }
        });
        assertEquals("数码", ((TextView) cates.getChildAt(0).findViewById(R.id.tv_cate_name)).getText().toString());
        // Moves the clock on by 700 ms before reading the grid; its first page is not expected
        // until then.
        later(700);
        AdapterView<?> grid = (AdapterView<?>) host.findViewById(R.id.gv_goods);
        waitCount(grid, 6);
        assertEquals("蓝牙耳机", title(grid, 0));

        pullUp(host);
        // A pull up adds the next page: 6 rows become 9, and the last, at index 8, is U盘.
        waitCount(grid, 9);
        assertEquals("U盘", title(grid, 8));

        ((AdapterView<?>) cates).performItemClick(cates.getChildAt(1), 1, 1);
        // The category pick replaces the rows rather than appending to them: the grid is back to
        // 6, starting with 保温杯.
        waitCount(grid, 6);
        assertEquals("保温杯", title(grid, 0));

        // Tapping the first goods row opens the detail screen with that good's id, 10 for 保温杯.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10", next.getStringExtra("goodId"));
    }

    @Test
    public void pointsTabEndsFailedLoadsAndKeepsTheGridInStep() throws Exception {
        FragmentActivity host = scoreTab();
        later(700);
        AdapterView<?> grid = (AdapterView<?>) host.findViewById(R.id.gv_goods);
        AdapterView<?> cates = (AdapterView<?>) host.findViewById(R.id.hlv_cate);
        PullToRefreshScrollView p = (PullToRefreshScrollView) host.findViewById(R.id.pull_scrollview);
        waitCount(grid, 6);
        // Keeps the real handler so it can be restored after the failure cases.
        Backend.Api goods = backend.api("IndexGoods");
        // answers without a list end the footer and leave a list the next loads can clear
        backend.on("IndexGoods", r -> Backend.status(1));
        pullUp(host);
        settle();
        assertFalse(p.isFooterShown());
        // A pull down is also answered without a list before the handler switches to failure.
        pull(p, 1);
        settle();
        // Status 0 is answered as a failure: pull down, category pick and pull up each show 加载失败
        // and leave no header or footer showing.
        backend.on("IndexGoods", r -> Backend.status(0));
        pull(p, 1);
        waitToast("加载失败");
        assertFalse(p.isHeaderShown());
        // Resets the recorded toasts so each following waitToast sees only the toast of its own
        // load.
        ShadowToast.reset();
        cates.performItemClick(cates.getChildAt(1), 1, 1);
        waitToast("加载失败");
        ShadowToast.reset();
        pullUp(host);
        waitToast("加载失败");
        assertFalse(p.isFooterShown());

        // a page still coming for category 2 when category 1 is picked belongs to neither
        backend.on("IndexGoods", goods);
        pull(p, 1);
        waitCount(grid, 6);
        pullUp(host);
        // Picking the first category while that page is in flight empties the grid at once.
        cates.performItemClick(cates.getChildAt(0), 0, 0);
        assertEquals(0, grid.getCount());
        settle();
        // 9 rows ending with U盘 is the first category's 6 plus its next 3, as in the first test,
        // so the stale page added nothing.
        pullUp(host);
        waitCount(grid, 9);
        assertEquals("U盘", title(grid, 8));
    }

    @Test
    public void pointsTabBackToTopAndMessagesNeedLogin() throws Exception {
        FragmentActivity host = scoreTab();
        later(700);
        waitCount((AdapterView<?>) host.findViewById(R.id.gv_goods), 6);
        // The badge is the second child beside the message icon; when logged out it stays hidden,
        // and the icon only asks the user to log in, starting nothing.
        View badge = ((ViewGroup) host.findViewById(R.id.iv_msg).getParent()).getChildAt(1);
        assertEquals(View.GONE, badge.getVisibility());
        host.findViewById(R.id.iv_msg).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        View sv = ((PullToRefreshBase<?>) host.findViewById(R.id.pull_scrollview)).getRefreshableView();
        // 300 px down, then the back-to-top button must bring the inner scroll view back to 0.
        sv.scrollTo(0, 300);
        assertEquals(300, sv.getScrollY());
        host.findViewById(R.id.iv_backtop).performClick();
        assertEquals(0, sv.getScrollY());
    }

    @Test
    public void pointsTabBadgeShowsUnreadNoticesUpTo99() throws Exception {
        // Logged in as member 2 with 120 fresh notices of type 5, more than the badge shows, so
        // its text must cap at 99+.
        login("2", "13800000002");
        backend.table("notices").clear();
        for (int i = 0; i < 120; i++) {
            backend.insert("notices", Backend.row("uid", "2", "type", "5", "title", "通知" + i, "create_time", "" + i));
        }
        FragmentActivity host = scoreTab();
        final TextView badge = (TextView) ((ViewGroup) host.findViewById(R.id.iv_msg).getParent()).getChildAt(1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "99+".equals(badge.getText().toString());
            }
        });
        // Logged in, the same icon opens the message list instead of asking for a login.
        host.findViewById(R.id.iv_msg).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsGoodsByKeyword() throws Exception {
        Activity a = Robolectric.buildActivity(SearchGoodActivity.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_good);
        ((EditText) a.findViewById(R.id.et_search)).setText("蓝牙");
        // 700 ms lets the search run past the 600 ms the screen waits after typing.
        later(700);
        waitCount(grid, 2);
        assertEquals("蓝牙耳机", title(grid, 0));
        assertEquals("蓝牙音箱", title(grid, 1));

        // Row 1 is 蓝牙音箱, so the detail screen gets good id 5.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("goodId"));
    }

    @Test
    public void searchWithoutMatchShowsEmptyAndEmptyKeywordClears() throws Exception {
        Activity a = Robolectric.buildActivity(SearchGoodActivity.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_good);
        EditText et = (EditText) a.findViewById(R.id.et_search);
        et.setText("冰箱");
        later(700);
        settle();
        // A keyword with no match shows the empty view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_empty).getVisibility());

        et.setText("杯");
        later(700);
        waitCount(grid, 1);
        // The clear button empties both the field and the grid, with no wait for a new search.
        a.findViewById(R.id.iv_clear).performClick();
        assertEquals("", et.getText().toString());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void searchEndsFailedLoadsAndShowsNoStaleRows() throws Exception {
        Activity a = Robolectric.buildActivity(SearchGoodActivity.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_good);
        PullToRefreshScrollView p = (PullToRefreshScrollView) a.findViewById(R.id.pull_scrollview);
        Backend.Api goods = backend.api("IndexGoods");
        // Every goods call fails from here until the saved handler goes back.
        backend.on("IndexGoods", r -> Backend.status(0));
        type(a, R.id.et_search, "杯");
        later(700);
        waitToast("加载失败");
        assertFalse(p.isHeaderShown());
        ShadowToast.reset();
        pullUp(a);
        waitToast("加载失败");
        assertFalse(p.isFooterShown());
        // A success status with no list also ends the pull up.
        backend.on("IndexGoods", r -> Backend.status(1));
        pullUp(a);
        settle();
        assertFalse(p.isFooterShown());

        backend.on("IndexGoods", goods);
        type(a, R.id.et_search, "杯");
        later(700);
        waitCount(grid, 1);
        pull(p, 1);
        // A pull down clears the rows as soon as it starts, before its answer comes, so no row
        // from the old load is shown meanwhile.
        assertEquals(0, grid.getCount());
        settle();
        // typed and cleared within 600 ms: no search with an empty keyword
        type(a, R.id.et_search, "杯");
        type(a, R.id.et_search, "");
        later(700);
        settle();
        assertEquals(0, grid.getCount());
    }

    @Test
    public void goodDetailShowsTheGoodAndAddsItToTheCart() throws Exception {
        final Activity a = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("goodId", "1")).setup().get();
        // The name is filled when the detail answer arrives; the other fields are checked only
        // once it shows.
        final TextView name = (TextView) a.findViewById(R.id.tv_gooddetail_name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "蓝牙耳机".equals(name.getText().toString());
            }
        });
        assertEquals("¥ 99(99积分)", ((TextView) a.findViewById(R.id.tv_gooddetail_price)).getText().toString());
        assertEquals("销量  7", ((TextView) a.findViewById(R.id.tv_gooddetail_sales)).getText().toString());
        // The description page is loaded in the WebView by good id, with a token that is the MD5
        // of the call name.
        assertEquals("http://shop.example/index.php/api/port/showGoodDetail?id=1&token=" + MD5.MD5Encode("showGoodDetail"),
                shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());

        // The first size has two colors and its stock, 5, shows in the popup; one plus raises the
        // quantity to 2 before adding.
        Dialog pop = openPop(a, R.id.tv_add_shopcar);
        assertEquals(2, ((ViewGroup) pop.findViewById(R.id.view_wordwrap)).getChildCount());
        assertEquals("(库存5)", ((TextView) pop.findViewById(R.id.tv_stock)).getText().toString());
        pop.findViewById(R.id.goods_main_popup_plus_btn).performClick();
        pop.findViewById(R.id.goods_main_popup_add_shopcar).performClick();
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());

        // Opened again from the spec row, the popup adds one more of the same size and color, and
        // the single cart row holds 2 + 1 = 3.
        openPop(a, R.id.rl_select_rule).findViewById(R.id.goods_main_popup_add_shopcar).performClick();
        List<ShopCar> cart = GreenDaoManager.getInstance().getSession().getShopCarDao().loadAll();
        assertEquals(1, cart.size());
        assertEquals(3, cart.get(0).getNum());
        assertEquals(Long.valueOf(1), cart.get(0).getGoodId());
        assertEquals("标准版", cart.get(0).getRuleName1());
        assertEquals("黑色", cart.get(0).getRuleName2());
        // Prices are kept in hundredths: 9900 for the ¥ 99 shown above.
        assertEquals(9900, cart.get(0).getPrice());

        a.findViewById(R.id.iv_shopcar).performClick();
        assertEquals(ShopcarActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks the view that opens the spec popup and waits for the colors of the first size. */
    private Dialog openPop(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // The popup is the latest dialog right after the click; its colors arrive later, so the
        // wait is on the color row having two children.
        final Dialog pop = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) pop.findViewById(R.id.view_wordwrap_color)).getChildCount() == 2;
            }
        });
        return pop;
    }

    @Test
    public void buyNowOpensConfirmOrderWithTheGood() throws Exception {
        login("1", "13800000001");
        Activity a = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("goodId", "1")).setup().get();
        settle();
        Dialog pop = openPop(a, R.id.tv_buy);
        ((ViewGroup) pop.findViewById(R.id.view_wordwrap_color)).getChildAt(1).performClick();
        // With the second color, 白色, picked, the price becomes 10900, that is ¥ 109, and buy now
        // passes that single good to the order screen with fromType 2.
        pop.findViewById(R.id.goods_main_popup_buy).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("fromType", 0));
        ShopCar good = (ShopCar) next.getSerializableExtra("goods");
        assertEquals("白色", good.getRuleName2());
        assertEquals(10900, good.getPrice());
        // Buying now leaves the cart table empty.
        assertEquals(0, GreenDaoManager.getInstance().getSession().getShopCarDao().loadAll().size());
    }

    @Test
    public void quantityStaysWithinOneAndTheStock() throws Exception {
        Activity a = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("goodId", "1")).setup().get();
        settle();
        Dialog pop = openPop(a, R.id.tv_add_shopcar);
        TextView count = (TextView) pop.findViewById(R.id.goods_main_popup_count_edt);
        // Subtract at 1 keeps 1; from 1, four plus clicks reach the stock of 5, and the fifth is
        // refused with 库存不足.
        pop.findViewById(R.id.goods_main_popup_subtract_btn).performClick();
        assertEquals("1", count.getText().toString());
        for (int i = 0; i < 5; i++) {
            pop.findViewById(R.id.goods_main_popup_plus_btn).performClick();
        }
        assertEquals("5", count.getText().toString());
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

        // Stock is set to 0 on backend rule 4; after the second color is picked, the plus button
        // leaves the count at 1.
        backend.find("rules", "id", "4").put("stock", 0);
        pop = openPop(a, R.id.tv_add_shopcar);
        ((ViewGroup) pop.findViewById(R.id.view_wordwrap_color)).getChildAt(1).performClick();
        pop.findViewById(R.id.goods_main_popup_plus_btn).performClick();
        assertEquals("1", text(pop, R.id.goods_main_popup_count_edt));
    }

    @Test
    public void goodOutOfStockOpensNoPopup() throws Exception {
        Activity a = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("goodId", "4")).setup().get();
        settle();
        // Good 4 is out of stock, so the button only shows the toast and no dialog is ever
        // created.
        a.findViewById(R.id.tv_add_shopcar).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void categoryBlockPagesItsGoods() throws Exception {
        Activity a = Robolectric.buildActivity(CubeDetailActivity.class,
                new Intent().putExtra("cateId", "1")).setup().get();
        later(700);
        AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.lv_cube_detail);
        waitCount(list, 6);
        // The block's title comes from the category, 数码 for id 1; paging runs 6 then 9, as on the
        // points tab.
        assertEquals("数码", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        pullUp(a);
        waitCount(list, 9);
        assertEquals("U盘", title(list, 8));

        // The ninth row, U盘, opens the detail screen with good id 9.
        list.performItemClick(null, 8, 8);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("goodId"));
    }

    @Test
    public void blockByPositionShowsItsGoods() throws Exception {
        // Id 8 gives a different block, 精选好物, with 4 goods, on the same screen.
        Activity a = Robolectric.buildActivity(CubeDetailActivity.class,
                new Intent().putExtra("cateId", "8")).setup().get();
        later(700);
        waitCount((AdapterView<?>) a.findViewById(R.id.lv_cube_detail), 4);
        assertEquals("精选好物", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void blockEndsFailedOrEmptyLoads() throws Exception {
        Activity a = Robolectric.buildActivity(CubeDetailActivity.class,
                new Intent().putExtra("cateId", "1")).setup().get();
        later(700);
        AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.lv_cube_detail);
        PullToRefreshScrollView p = (PullToRefreshScrollView) a.findViewById(R.id.pull_scrollview);
        waitCount(list, 6);
        // The block list loads through CubeList: a failure shows 加载失败 and ends the footer, and a
        // listless success ends it too.
        backend.on("CubeList", r -> Backend.status(0));
        pullUp(a);
        waitToast("加载失败");
        assertFalse(p.isFooterShown());
        backend.on("CubeList", r -> Backend.status(1));
        pullUp(a);
        settle();
        assertFalse(p.isFooterShown());
        // A listless pull down empties the list, so no stale rows stay behind the reset.
        pull(p, 1);
        settle();
        assertEquals(0, list.getAdapter().getCount());
        ShadowToast.reset();
        backend.on("CubeList", r -> Backend.status(0));
        // A failing pull down shows the toast and hides the header again.
        pull(p, 1);
        waitToast("加载失败");
        assertFalse(p.isHeaderShown());
    }
}
