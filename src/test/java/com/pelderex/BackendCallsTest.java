/*
 * Runs ActionHelp's calls against the backend that AppTest starts for each test, and keeps each
 * result in a Kept callback that await polls. Together the tests check three things: that answers
 * become beans or lists, that failures reach onError with their codes, and that fetched areas can
 * be stored through the greenDAO session. The last test checks that DBHelper upgrades an older
 * cart table.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.bean.AreaBean;
import com.pelderex.bean.LoginBean;
import com.pelderex.bean.ShopInfo;
import com.pelderex.bean.VersionBean;
import com.pelderex.db.DBHelper;
import com.pelderex.greendao.GreenDaoManager;
import com.pelderex.greendao.entity.Area;
import com.pelderex.greendao.gen.AreaDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** The start's three calls through ActionHelp and ObjectCallback, and the areas' storage. */
public class BackendCallsTest extends AppTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity, used as
     * the context for ActionHelp and for the database path.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A callback that keeps what onSuccess receives, and the codes onError receives. */
    static class Kept<T> extends ObjectCallback<T> {
        /**
         * Comes from an anonymous TypeToken subclass, which keeps the generic argument that
         * erasure would drop; getType hands it to ObjectCallback so the answer is parsed into T.
         */
        final Type type;
        T value;
        int successes;
        final List<Integer> errors = new ArrayList<>();

        Kept(TypeToken<T> token) {
            type = token.getType();
        }

        @Override
        public void onSuccess(T obj) {
            value = obj;
            successes++;
        }

        @Override
        public void onError(int code) {
            errors.add(code);
        }

        @Override
        public Type getType() {
            return type;
        }
    }

    /**
     * Waits only for a value, and onError never sets one, so a call that only fails makes this
     * time out through waitFor after thirty seconds.
     */
    private <T> T await(final Kept<T> kept) throws Exception {
        waitFor(() -> kept.value != null);
        return kept.value;
    }

    @Test
    public void versionAreasAndLoginComeBackAsBeans() throws Exception {
        Kept<VersionBean> version = new Kept<>(new TypeToken<VersionBean>() {});
        ActionHelp.zmouCheckVersion(activity, version);
        assertEquals(1, await(version).getData().getVersion());
        // The download link is built from the backend's own base URL, so it follows the free port
        // picked in AppTest.
        assertEquals(backend.baseUrl + "apk/pelderex.apk", version.value.getData().getDown());

        Kept<AreaBean> areas = new Kept<>(new TypeToken<AreaBean>() {});
        ActionHelp.zmouGetArea(activity, areas);
        // The bean's list length must match the areas table row for row, so any row added to that
        // table changes this expectation.
        assertEquals(backend.table("areas").size(), await(areas).getData().size());

        Kept<LoginBean> login = new Kept<>(new TypeToken<LoginBean>() {});
        ActionHelp.zmouUserLogin(activity, "13800000002", "123456", login);
        assertEquals(1, await(login).getData().getStatus());
        assertEquals("2", login.value.getData().getMessage().getUid());
        assertEquals("2,3", login.value.getData().getMessage().getGroup());
    }

    @Test
    public void storedAreasReadBackByUpid() throws Exception {
        Kept<AreaBean> areas = new Kept<>(new TypeToken<AreaBean>() {});
        ActionHelp.zmouGetArea(activity, areas);
        AreaDao dao = GreenDaoManager.getInstance().getSession().getAreaDao();
        // Stores the fetched areas in one transaction; the query then relies on the areas table
        // holding exactly two rows with upid "2", with 广州市 returned first.
        dao.insertInTx(await(areas).getData());
        List<Area> cities = dao.queryBuilder().where(AreaDao.Properties.Upid.eq("2")).list();
        assertEquals(2, cities.size());
        assertEquals("广州市", cities.get(0).getName());
    }

    @Test
    public void eachAnswerReachesOnSuccessOrOnErrorOnce() throws Exception {
        // a bean whose data is an array is read from the whole answer, with no error after it
        Kept<AreaBean> areas = new Kept<>(new TypeToken<AreaBean>() {});
        ActionHelp.zmouGetArea(activity, areas);
        // Settling before counting lets any late second delivery arrive, so a success followed by
        // an error would show up in the counts.
        settle();
        assertEquals(1, areas.successes);
        assertEquals(0, areas.errors.size());

        // a list whose data is an array is read from that array
        backend.on("ShopList", r -> Backend.ok(Arrays.asList(Backend.row("id", "9", "shopname", "茶馆"))));
        Kept<List<ShopInfo>> shops = new Kept<>(new TypeToken<List<ShopInfo>>() {});
        ActionHelp.zmouShopList(activity, "", 0, 0, 1, 0, shops);
        assertEquals("茶馆", await(shops).get(0).getShopname());

        // an answer that isn't JSON, a server error and no server at all reach onError
        backend.on("CheckVersion", r -> "维护中");
        Kept<VersionBean> text = new Kept<>(new TypeToken<VersionBean>() {});
        ActionHelp.zmouCheckVersion(activity, text);
        settle();
        // A handler that throws makes the backend answer 500, which reaches onError as that code,
        // while unparsable text and a stopped server both give -1.
        backend.on("CheckVersion", r -> {
            throw new IllegalStateException();
        });
        Kept<VersionBean> broken = new Kept<>(new TypeToken<VersionBean>() {});
        ActionHelp.zmouCheckVersion(activity, broken);
        settle();
        backend.stop();
        Kept<VersionBean> down = new Kept<>(new TypeToken<VersionBean>() {});
        ActionHelp.zmouCheckVersion(activity, down);
        settle();
        assertEquals(Arrays.asList(-1), text.errors);
        assertEquals(Arrays.asList(500), broken.errors);
        assertEquals(Arrays.asList(-1), down.errors);
    }

    @Test
    public void cartTableGainsItsPointsColumnOnUpgrade() {
        // Creates ZMOU.db at version 4 with a two-column t_shopcar before DBHelper opens it;
        // tab_jifen at index 2 shows the upgrade appended it as a third column after id and name.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(activity.getDatabasePath("ZMOU.db"), null);
        old.execSQL("CREATE TABLE t_shopcar (id VARCHAR(50), name VARCHAR(50))");
        old.setVersion(4);
        old.close();
        Cursor c = DBHelper.getInstance(activity).getSqliteDatabaseW().rawQuery("SELECT * FROM t_shopcar", null);
        assertEquals(2, c.getColumnIndex("tab_jifen"));
        c.close();
    }
}
