package com.pelderex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.bean.AreaBean;
import com.pelderex.bean.LoginBean;
import com.pelderex.bean.VersionBean;
import com.pelderex.greendao.GreenDaoManager;
import com.pelderex.greendao.entity.Area;
import com.pelderex.greendao.gen.AreaDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Type;
import java.util.List;

/** The start's three calls through ActionHelp and ObjectCallback, and the areas' storage. */
public class BackendCallsTest extends AppTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A callback that keeps what onSuccess receives. */
    static class Kept<T> extends ObjectCallback<T> {
        final Type type;
        T value;

        Kept(TypeToken<T> token) {
            type = token.getType();
        }

        @Override
        public void onSuccess(T obj) {
            value = obj;
        }

        @Override
        public void onError(int code) {
        }

        @Override
        public Type getType() {
            return type;
        }
    }

    private <T> T await(final Kept<T> kept) throws Exception {
        waitFor(() -> kept.value != null);
        return kept.value;
    }

    @Test
    public void versionAreasAndLoginComeBackAsBeans() throws Exception {
        Kept<VersionBean> version = new Kept<>(new TypeToken<VersionBean>() {});
        ActionHelp.zmouCheckVersion(activity, version);
        assertEquals(1, await(version).getData().getVersion());
        assertEquals(backend.baseUrl + "apk/pelderex.apk", version.value.getData().getDown());

        Kept<AreaBean> areas = new Kept<>(new TypeToken<AreaBean>() {});
        ActionHelp.zmouGetArea(activity, areas);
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
        dao.insertInTx(await(areas).getData());
        List<Area> cities = dao.queryBuilder().where(AreaDao.Properties.Upid.eq("2")).list();
        assertEquals(2, cities.size());
        assertEquals("广州市", cities.get(0).getName());
    }
}
