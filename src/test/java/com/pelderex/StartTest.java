/*
 * Starts the app the way the launcher would and checks what follows: the splash screen hands over
 * to the main screen, a saved login is rechecked against the backend, the bottom tabs switch
 * fragments, pressing back twice exits, and a newer version offers a download. Each test goes
 * through launch, which resolves the launcher activity from the package manager, advances the main
 * looper's clock past the splash, and builds the main screen from the intent the splash started.
 * The first test also honours a server system property and prints every visible text of the main
 * screen, so it can be pointed at another server to inspect what the first tab shows.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.classic.okhttp.pelderex.http.ActionHelp;
import com.pelderex.activity.MainActivity;
import com.pelderex.activity.SplashActivity;
import com.pelderex.greendao.GreenDaoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * The start: the launcher's SplashActivity hands on to MainActivity; its tabs, double-back exit
 * and the version update. Run alone with -Dpelderex.server=URL it uses that backend and prints
 * what MainActivity's first tab shows.
 */
public class StartTest extends AppTest {

    private MainActivity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager exercises the manifest's launcher entry rather
        // than naming a class; the cast expects that entry to be SplashActivity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        @SuppressWarnings("unchecked")
        Class<SplashActivity> cls = (Class<SplashActivity>) Class.forName(launcher.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(cls, main).setup().get();
        settle();
        // Advances the looper clock by eight seconds so the splash's timed work runs without real
        // waiting; only after that is the next started activity checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the splash's own intent, then given one more second of
        // looper time so its first requests and fragment settle.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        return activity;
    }

    /**
     * Collects the text of every visible TextView below v, depth first, one per line; a view that
     * is not VISIBLE cuts off its whole subtree, and empty texts are skipped.
     */
    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launcherLandsInMainWithThePointsTab() throws Exception {
        // The base URL is replaced only when the property is set; otherwise the app keeps its
        // configured server.
        if (System.getProperty("pelderex.server") != null) {
            ActionHelp.setBaseUrl(System.getProperty("pelderex.server"));
        }
        MainActivity main = launch();
        // Waits until the app marks its bulk download finished; the area DAO then holds one row
        // fewer than the backend's areas table.
        waitFor(() -> "Y".equals(ZmouPreferences.getIsLoadall()));
        assertEquals(backend.table("areas").size() - 1, GreenDaoManager.getInstance().getSession().getAreaDao().count());
        StringBuilder shown = new StringBuilder();
        texts(main.getWindow().getDecorView(), shown);
        System.out.println("MainActivity shows:\n" + shown);
        // The first category name and the first goods title must both be among the visible texts.
        assertTrue(shown.toString().contains((String) backend.table("categories").get(0).get("name")));
        assertTrue(shown.toString().contains((String) backend.table("goods").get(0).get("title")));
    }

    @Test
    public void savedLoginIsRefreshedOrCleared() throws Exception {
        // The saved login pairs uid 9 with member 2's phone; after launch the app has replaced uid
        // and role with what the backend returns for that account, 2 and 1.
        login("9", "13800000002");
        ZmouPreferences.saveUserPwd("123456");
        launch();
        assertEquals("2", ZmouPreferences.getUID());
        assertEquals("1", ZmouPreferences.getRole());

        // A wrong saved password makes the re-login fail: the error toast is shown and both the
        // account and the login flag are cleared.
        ZmouPreferences.saveUserPwd("bad");
        launch();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ZmouPreferences.getUserAccount());
        assertEquals("0", ZmouPreferences.getIsLogin());
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() throws Exception {
        MainActivity main = launch();
        // Each tab is clicked in turn; afterwards exactly that tab is selected and exactly one
        // child of the fragment container is visible.
        int[] tabs = {R.id.ll_tab_near, R.id.ll_tab_shopcar, R.id.ll_tab_mine, R.id.ll_tab_score};
        ViewGroup container = (ViewGroup) main.findViewById(R.id.fragment_container);
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            for (int other : tabs) {
                assertEquals(other == tabs[i], main.findViewById(other).isSelected());
            }
            int shown = 0;
            for (int c = 0; c < container.getChildCount(); c++) {
                shown += container.getChildAt(c).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            assertEquals(1, shown);
        }
        // After visiting all four tabs the container holds four children, one per tab.
        assertEquals(4, container.getChildCount());
        // The first back only warns with a toast and keeps the activity; the second, sent right
        // after, finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        // Raising the stored version to 2 makes the launch find an update and show the dialog with
        // version text 2.0.
        Map<String, Object> version = backend.table("version").get(0);
        version.put("version", 2);
        version.put("versionnumber", "2.0");
        version.put("content", "修复了一些问题");
        launch();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.tv_dialog_version)).getText().toString());
        // With external storage unmounted, accepting the update stops at the SD-card toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("SD卡不可用，请插入SD卡", ShadowToast.getTextOfLatestToast());

        // With storage mounted, a new launch and accept start an installer intent typed as an APK,
        // whose file is read back from disk and checked for its expected text.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final MainActivity main = launch();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ok).performClick();
        Intent install = nextStarted(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8").contains("stand-in"));
    }
}
