package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelderex.activity.TreasurePayActivity;
import com.pelderex.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Paying for treasure shares by WeChat, whose stand-in answers unpaid. */
public class TreasureWechatTest extends AppTest {

    @Test
    public void payByWechatIsReportedUnpaid() throws Exception {
        login("1", "13800000001");
        Intent start = new Intent().putExtra("price", 1).putExtra("num", 1).putExtra("name", "小米充电宝").putExtra("id", "2");
        TreasurePayActivity a = Robolectric.buildActivity(TreasurePayActivity.class, start).setup().get();
        a.findViewById(R.id.ll_treasure_pay_wechat).performClick();
        a.findViewById(R.id.tv_treasure_pay_pay).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent wx = shadowOf(a).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals(TreasurePayActivity.oid, backend.table("treasure_wx").get(0).get("oid"));

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        waitFor(() -> entry.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.table("treasure_entries").isEmpty());
        assertFalse(a.isFinishing());
    }
}
