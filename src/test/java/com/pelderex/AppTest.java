package com.pelderex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.classic.okhttp.base.OkHttpUtils;
import com.classic.okhttp.pelderex.http.ActionHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Base of the app's tests: a fresh backend stand-in on a free loopback port for each test, with
 * ActionHelp pointed at it, and waits for the app's asynchronous calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        ActionHelp.setBaseUrl("http://127.0.0.1:" + backend.start(0) + "/");
    }

    @After
    public void stopBackend() {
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

    /** Saves a logged-in member the way LoginActivity does. */
    protected void login(String uid, String account) {
        ZmouPreferences.saveIsLogin("1");
        ZmouPreferences.saveUID(uid);
        ZmouPreferences.saveUserAccount(account);
    }
}
