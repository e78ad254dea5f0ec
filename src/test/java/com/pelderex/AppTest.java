package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.classic.okhttp.base.OkHttpUtils;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Base of the app's tests: a fresh backend stand-in on a free loopback port for each test, with
 * ActionHelp pointed at it, waits for the app's asynchronous calls, and the small gestures, waits
 * and reads the screens' tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        ActionHelp.setBaseUrl("http://127.0.0.1:" + backend.start(0) + "/");
    }

    /** Delivers what is still in flight, so that no answer reaches the next test. */
    @After
    public void stopBackend() throws Exception {
        settle();
        backend.stop();
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds;
     * fails after thirty seconds.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until no request is in flight and nothing is left to deliver. */
    protected void settle() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                        && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's tasks due now and within ms (the screens' postDelayed first loads). */
    protected void later(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the list has an adapter holding count rows. */
    protected void waitCount(final AdapterView<?> list, final int count) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** Waits until the latest toast says text. */
    protected void waitToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts another one; returns that one's intent. */
    protected Intent nextStarted(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Drags the activity's pull_scrollview up from the bottom of its content, as a finger asking
     * for the next page.
     */
    protected void pullUp(Activity a) {
        pull((PullToRefreshScrollView) a.findViewById(R.id.pull_scrollview), -1);
    }

    /** Drags the pull view up from the bottom of its content (-1) or down from its top (1). */
    protected void pull(PullToRefreshScrollView p, int direction) {
        later(100);
        ScrollView content = p.getRefreshableView();
        content.setSmoothScrollingEnabled(false);
        content.fullScroll(direction < 0 ? View.FOCUS_DOWN : View.FOCUS_UP);
        long t = SystemClock.uptimeMillis();
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250 - 150 * direction, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 250 - 50 * direction, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 250 + 150 * direction, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 250 + 150 * direction, 0));
    }

    /**
     * Has the call fail, then answer no list, while the pull view is pulled up and down: each
     * failed pull ends with 加载失败, and no pull is left showing.
     */
    protected void failedAndListlessPullsEnd(PullToRefreshScrollView p, String call) throws Exception {
        backend.on(call, r -> Backend.status(0));
        for (int direction : new int[] {-1, 1}) {
            ShadowToast.reset();
            pull(p, direction);
            settle();
            assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
            assertFalse(p.isHeaderShown() || p.isFooterShown());
        }
        backend.on(call, r -> Backend.ok(null));
        for (int direction : new int[] {1, -1, 1}) {
            pull(p, direction);
            settle();
            assertFalse(p.isHeaderShown() || p.isFooterShown());
        }
    }

    /** Types the password into the latest password dialog, confirms it and settles. */
    protected void confirmPassword(String password) throws Exception {
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.pwd_input)).setText(password);
        pwd.findViewById(R.id.common_dialog_ok).performClick();
        settle();
    }

    /** Types s into the activity's EditText with the id. */
    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The text of the activity's TextView with the id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the dialog's TextView with the id. */
    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the id inside the view (a list row, say). */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Saves a logged-in member the way LoginActivity does. */
    protected void login(String uid, String account) {
        ZmouPreferences.saveIsLogin("1");
        ZmouPreferences.saveUID(uid);
        ZmouPreferences.saveUserAccount(account);
    }
}
