/*
 * Robolectric tests for the address screens, run as member 1 against a test backend. They cover
 * the list's default, edit and delete actions, adding and editing with the province, city and
 * district picker fed from greenDAO, refusals on the device and from the backend, and choosing an
 * address to return to two caller screens. setUp clears the picker dialog's static cache so each
 * test loads areas afresh, and storeAreas must run before a picker is opened for it to have data.
 * List children are awaited until the adapter and the laid-out rows agree.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.classic.okhttp.pelderex.http.ActionHelp;
import com.google.gson.reflect.TypeToken;
import com.pelderex.activity.AddressChooseActivity;
import com.pelderex.activity.AddressEditActivity;
import com.pelderex.activity.AddressListActivity;
import com.pelderex.activity.ConfirmOrderActivity;
import com.pelderex.activity.TreasureLuckyMsgActivity;
import com.pelderex.bean.AddressBean;
import com.pelderex.bean.AddressInfo;
import com.pelderex.dialog.SelectCityDialog;
import com.pelderex.greendao.GreenDaoManager;
import com.pelderex.greendao.entity.Area;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Address list (default, delete, edit), add/edit with the area picker, and choosing one. */
public class AddressTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        login("1", "13800000001");
        // SelectCityDialog keeps the area tree in static fields: each test starts without it.
        for (String name : new String[]{"provinces", "data", "dao"}) {
            // Reflection is needed because the fields are private statics; setting them with a
            // null target works only for static fields.
            Field f = SelectCityDialog.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Stores GetArea's rows in greenDAO, as SplashActivity does. */
    private void storeAreas() {
        List<Area> areas = new ArrayList<>();
        // Each backend row becomes an Area with the same keys. insertOrReplaceInTx writes them all
        // in one transaction and replaces rows with the same id, so storing the areas twice does
        // not fail.
        for (Map<String, Object> r : backend.table("areas")) {
            areas.add(new Area((long) Backend.num(r.get("id")), (String) r.get("name"), (String) r.get("level"),
                    (String) r.get("upid")));
        }
        GreenDaoManager.getInstance().getSession().getAreaDao().insertOrReplaceInTx(areas);
    }

    /** A finger drag on a picker, up by the given number of rows (40dp each). */
    private void drag(View picker, int rows) {
        // At density 1.0, rows 2 gives dy 80px, so the finger moves from y 200 to 120; the down,
        // move and up events are stamped at 0, 10 and 20 ms.
        float dy = rows * 40 * picker.getResources().getDisplayMetrics().density;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200 - dy, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 200 - dy, 0));
    }

    private ListView listOf(Activity a, final int rows) throws Exception {
        final ListView lv = (ListView) a.findViewById(R.id.lv_address);
        // Waiting on both the adapter count and the child count ensures the rows are laid out,
        // because callers use getChildAt straight afterwards.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows && lv.getChildCount() == rows);
        return lv;
    }

    private Map<String, Object> address(String id) {
        return backend.find("address", "id", id);
    }

    @Test
    public void listSetsDefaultDeletesAndOpensEdit() throws Exception {
        AddressListActivity a = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView lv = listOf(a, 2);
        // The detail text joins province, city, district and street into one line.
        assertEquals("北京市北京市朝阳区建国路88号", text(lv.getChildAt(0), R.id.tv_address_detail));

        // Making the second row the default moves it to the top after the reload, and the former
        // default's flag drops to "0".
        lv.getChildAt(1).findViewById(R.id.iv_address_default_select).performClick();
        waitFor(() -> "1".equals(Backend.text(address("2").get("isdefault"))));
        assertEquals("0", Backend.text(address("1").get("isdefault")));
        waitFor(() -> "广东省广州市天河区天河路385号".equals(text(lv.getChildAt(0), R.id.tv_address_detail)));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // After the reorder, row 1 holds address 1, so the edit intent carries that address.
        lv.getChildAt(1).findViewById(R.id.btn_address_edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", ((AddressInfo) edit.getSerializableExtra("address")).getId());

        // Delete first asks for confirmation in a dialog; after the deletion the list reloads to
        // one row.
        lv.getChildAt(1).findViewById(R.id.btn_address_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        listOf(a, 1);
        assertEquals(null, address("1"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // What ConfirmOrderActivity reads: the default address alone.
        final BackendCallsTest.Kept<AddressBean> def = new BackendCallsTest.Kept<>(new TypeToken<AddressBean>() {});
        ActionHelp.zmouGetAddress(a, "1", "", def);
        waitFor(() -> def.value != null);
        assertEquals("2", def.value.getData().getId());

        // deleting the last one empties the list
        lv.getChildAt(0).findViewById(R.id.btn_address_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        listOf(a, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void addWithThePickerSavesAndReturns() throws Exception {
        storeAreas();
        // With type 1, saving creates a new row for member 1, the third in that member's list.
        AddressEditActivity a = Robolectric.buildActivity(AddressEditActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        ((EditText) a.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13912345678");
        ((EditText) a.findViewById(R.id.et_zipcode)).setText("518000");
        ((EditText) a.findViewById(R.id.et_address_detail)).setText("科技园1号");
        a.findViewById(R.id.tv_address_prefix).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Dragging each wheel up one row picks the second entry at each level; with the stored
        // areas that is the second province, its second city and that city's second district.
        drag(picker.findViewById(R.id.city_picker_province), 1);
        drag(picker.findViewById(R.id.city_picker_city), 1);
        drag(picker.findViewById(R.id.city_picker_area), 1);
        picker.findViewById(R.id.select_city_finish).performClick();
        assertEquals("广东省深圳市福田区", ((TextView) a.findViewById(R.id.tv_address_prefix)).getText().toString());

        a.findViewById(R.id.btn_save).performClick();
        waitFor(a::isFinishing);
        assertEquals(200, shadowOf(a).getResultCode());
        // get(2) is the new row, because member 1 already had two addresses.
        Map<String, Object> row = backend.where("address", "uid", "1").get(2);
        assertEquals("李雷13912345678518000广东省深圳市福田区科技园1号", "" + row.get("realname") + row.get("cellphone")
                + row.get("youbian") + row.get("provinces") + row.get("citys") + row.get("areas") + row.get("address"));
        // A newly added address is not made the default.
        assertEquals("0", Backend.text(row.get("isdefault")));
    }

    @Test
    public void pickerTakesAProvinceOrCityWithoutChildren() throws Exception {
        storeAreas();
        // This adds a second city under province 2, one that has no districts.
        GreenDaoManager.getInstance().getSession().getAreaDao().insert(new Area(203L, "珠海市", "2", "2"));
        // Each pair gives the rows to drag on the province wheel, then on the city wheel. {2,0}
        // picks a province with no cities, so only its name shows; {1,2} picks the added city, so
        // the province and city show with no district.
        int[][] rows = {{2, 0}, {1, 2}};
        String[] shown = {"香港", "广东省珠海市"};
        for (int i = 0; i < rows.length; i++) {
            AddressEditActivity a = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
            a.findViewById(R.id.tv_address_prefix).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            drag(picker.findViewById(R.id.city_picker_province), rows[i][0]);
            drag(picker.findViewById(R.id.city_picker_city), rows[i][1]);
            picker.findViewById(R.id.select_city_finish).performClick();
            assertEquals(shown[i], ((TextView) a.findViewById(R.id.tv_address_prefix)).getText().toString());
        }
    }

    @Test
    public void editRefusesEmptyFieldsMissingAreaAndBadMobile() throws Exception {
        AddressEditActivity a = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        // An empty form fails on the name first. With the fields filled but no area chosen, the
        // area check comes next, and the short mobile is not refused on the device.
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) a.findViewById(R.id.et_phone)).setText("1391234");
        ((EditText) a.findViewById(R.id.et_zipcode)).setText("518000");
        ((EditText) a.findViewById(R.id.et_address_detail)).setText("科技园1号");
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("省市区不能为空", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_address_prefix).performClick();
        // With no areas stored, the picker does not open and a toast says there is no city data.
        assertEquals("暂无城市数据", ShadowToast.getTextOfLatestToast());

        // Editing the stored address (its areas come along): the backend refuses the malformed mobile.
        Intent intent = new Intent().putExtra("address", Backend.GSON.fromJson(Backend.GSON.toJson(address("2")),
                AddressInfo.class)).putExtra("position", 1);
        // A Gson round trip turns the stored row into an AddressInfo, so the edit screen starts
        // with its areas filled in and the mobile check is left to the backend.
        a = Robolectric.buildActivity(AddressEditActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText("1391234");
        a.findViewById(R.id.btn_save).performClick();
        waitToast("手机号码格式不正确");
        assertFalse(a.isFinishing());
        // The refused save must leave the stored mobile unchanged.
        assertEquals("13800000001", address("2").get("cellphone"));
    }

    @Test
    public void chooseReturnsTheAddressToTheCaller() throws Exception {
        Class<?>[] callers = {ConfirmOrderActivity.class, TreasureLuckyMsgActivity.class};
        // type 1 and type 2 return to the first and second caller class respectively.
        for (int type = 1; type <= 2; type++) {
            ActivityController<AddressChooseActivity> c = Robolectric.buildActivity(AddressChooseActivity.class,
                    new Intent().putExtra("type", type)).setup();
            AddressChooseActivity a = c.get();
            ListView lv = listOf(a, 2);
            c.pause().resume(); // the tap comes while the reload is on its way
            // In choose mode each row's edit controls are hidden.
            assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.rl_edit).getVisibility());
            // Tapping row 1 finishes the screen at once with result 200 and puts the tapped
            // address in the "address" extra.
            lv.performItemClick(lv.getChildAt(1), 1, 1);
            assertTrue(a.isFinishing());
            assertEquals(200, shadowOf(a).getResultCode());
            Intent result = shadowOf(a).getResultIntent();
            assertEquals(callers[type - 1].getName(), result.getComponent().getClassName());
            assertEquals("天河路385号", ((AddressInfo) result.getSerializableExtra("address")).getAddress());
        }
    }
}
