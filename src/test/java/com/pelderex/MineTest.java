package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelderex.activity.CommonWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MineTest extends AppTest {

    @Test
    public void webPageShowsTitleAndUrlAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class);
        intent.putExtra("title", "积分抽奖");
        intent.putExtra("url", backend.baseUrl + "page.html");
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        assertEquals("积分抽奖", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(backend.baseUrl + "page.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }
}
