package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelderex.activity.PaySuccessActivity;
import com.pelderex.activity.RechargeActivity;
import com.pelderex.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Recharge by WeChat through WeChat's answer (WXPayEntryActivity). */
public class WalletWechatTest extends AppTest {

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
        Activity w = Robolectric.buildActivity(WXPayEntryActivity.class, rechargeByWechat("50")).setup().get();
        settle();
        Intent result = shadowOf(w).getNextStartedActivity();
        assertEquals("", result.getStringExtra("money"));
        Activity s = Robolectric.buildActivity(PaySuccessActivity.class, result).setup().get();
        assertEquals("充值失败", ((TextView) s.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("500.00", backend.member("1").get("account"));
        assertEquals("500.00", ZmouPreferences.getAccount());
    }

    @Test
    public void aPaidRechargeCountsOnce() throws Exception {
        Intent wx = rechargeByWechat("20");
        // WeChat's report to the shop's server, which no stand-in sends: the order paid.
        backend.table("recharges").get(0).put("paid", "1");
        for (int i = 0; i < 2; i++) {
            Activity w = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
            settle();
            assertEquals("20.00", shadowOf(w).getNextStartedActivity().getStringExtra("money"));
        }
        assertEquals("520.00", backend.member("1").get("account"));
    }
}
