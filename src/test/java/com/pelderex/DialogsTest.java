/*
 * Opens each reusable dialog from a bare Robolectric activity and drives it by clicking its
 * buttons. Each test then checks the texts shown, whether the dialog closed, and what it handed
 * back. The shared got slot records what an overridden callback or a listener received, so a test
 * can tell a callback that never fired (null) from one that did.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldera.gbb.uikit.R;
import com.peldera.gbb.uikit.ui.dialog.BindingBLEDialog;
import com.peldera.gbb.uikit.ui.dialog.BindingCardDialog;
import com.peldera.gbb.uikit.ui.dialog.CommonDialog;
import com.peldera.gbb.uikit.ui.dialog.NetworkDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The uikit library's dialogs, shown from a plain host activity. */
public class DialogsTest extends AppTest {
    private Activity host;
    /**
     * One-element slot the callbacks write into; JUnit makes a fresh test instance per test, so it
     * starts null in each.
     */
    private final String[] got = new String[1];

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so the dialogs have a live
        // window to attach to.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void commonDialogShowsItsTextsAndRunsClickOk() {
        CommonDialog dialog = new CommonDialog(host, "确定删除?", "删除") {
            @Override
            protected void clickOk(View v) {
                // Calling super first keeps the dialog's own OK handling, so the later isShowing
                // check still sees it close.
                super.clickOk(v);
                got[0] = "ok";
            }
        };
        dialog.show();
        assertEquals("确定删除?", ((TextView) dialog.findViewById(R.id.common_dialog_text)).getText().toString());
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.common_dialog_ok)).getText().toString());
        // Cancel must close the dialog without reaching clickOk, so got stays null.
        dialog.findViewById(R.id.common_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(got[0]);

        // The same instance is shown again to check the OK path.
        dialog.show();
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("ok", got[0]);
    }

    @Test
    public void networkDialogOpensTheWirelessSettings() {
        NetworkDialog dialog = new NetworkDialog(host);
        dialog.show();
        assertEquals("网络未连接，请检查网络设置",
                ((TextView) dialog.findViewById(R.id.common_dialog_text)).getText().toString());
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        // Robolectric records the started intent instead of launching it, so the OK button's
        // effect is read back here.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next.getAction());
    }

    @Test
    public void bleDialogHandsItsEntryOn() {
        BindingBLEDialog dialog = new BindingBLEDialog(host, new BindingBLEDialog.EditListener() {
            @Override
            public void ok(String deviceID) {
                got[0] = deviceID;
            }
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_input_cardid)).setText("BLE-01");
        // OK passes the typed text to the listener unchanged and closes the dialog.
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        assertEquals("BLE-01", got[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cardDialogWantsTenDigits() {
        BindingCardDialog dialog = new BindingCardDialog(host, "绑定卡", "请输入卡号", new BindingCardDialog.EditListener() {
            @Override
            public void ok(String cardID) {
                got[0] = cardID;
            }
        });
        dialog.show();
        assertEquals("绑定卡", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        EditText card = (EditText) dialog.findViewById(R.id.et_input_cardid);
        // Five digits are refused: a toast asks for ten, the dialog stays open and the listener is
        // not called.
        card.setText("12345");
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        assertEquals("请输入十位卡号!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(got[0]);

        // An eleven-digit entry reaches the listener as its first ten digits, 1234567890, and
        // closes the dialog.
        card.setText("12345678901");
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        assertEquals("1234567890", got[0]);
        assertFalse(dialog.isShowing());
    }
}
