/*
 * Robolectric tests that drive the account screens through their widgets against a test backend,
 * then check toasts, saved preferences, started activities and stored backend rows. Checks the
 * device makes before any request are asserted at once from the latest toast, while answers from
 * the backend are awaited with waitToast or waitFor. The tests rely on the backend's seeded
 * accounts: the ...01 (uid 1) and ...02 (uid 2) accounts log in with 123456, and the ...03 account
 * is refused as disabled.
 */
package com.pelderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.pelderex.activity.AboutUsActivity;
import com.pelderex.activity.AppAboutActivity;
import com.pelderex.activity.LoginActivity;
import com.pelderex.activity.PersonalInfoActivity;
import com.pelderex.activity.PersonalInfoNameActivity;
import com.pelderex.activity.RegisterActivity;
import com.pelderex.activity.SettingActivity;
import com.pelderex.activity.SettingPasswordActivity;
import com.pelderex.fragment.MineFragmentNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.concurrent.Callable;

/** Log in, register, forgotten password, payment password, settings and personal details. */
public class AccountTest extends AppTest {

    /**
     * Opens a fresh LoginActivity, fills both fields and taps login, then returns the screen so
     * the caller can wait on it finishing or read its toasts. It does not wait for the request
     * itself.
     */
    private LoginActivity logIn(String account, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_login_user, account);
        type(a, R.id.et_login_password, password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    /** Asks the backend for a code from the screen's button and returns the code it "sent". */
    private String sendCode(Activity a, String mobile) throws Exception {
        // The code is looked up by mobile in the backend's "codes" table rather than taken from
        // any message, so the lookup has to wait for the send toast first.
        a.findViewById(R.id.btn_get_code).performClick();
        waitToast("验证码已发送");
        return (String) backend.find("codes", "mobile", mobile).get("code");
    }

    @Test
    public void logInSavesTheMemberAndReturnsToTheMineTab() throws Exception {
        // Login is answered asynchronously, so the test waits for the screen to finish before
        // checking the stored member and the result, which must be code 200 with MineFragmentNew
        // as the component.
        final LoginActivity a = logIn("13800000002", "123456");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("2", ZmouPreferences.getUID());
        assertEquals("1", ZmouPreferences.getIsLogin());
        assertEquals("1", ZmouPreferences.getRole()); // groups 2 and 3: shop owner
        assertEquals("13800000002", ZmouPreferences.getUserName());
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals(MineFragmentNew.class.getName(), shadowOf(a).getResultIntent().getComponent().getClassName());
    }

    @Test
    public void logInRefusals() throws Exception {
        // Empty and short accounts are refused on the device, so their toasts can be read at once;
        // a 7-digit account fails the format check with its own message.
        logIn("", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        logIn("1380000", "123456");
        assertEquals("请输入正确的帐号", ShadowToast.getTextOfLatestToast());
        // An unknown account, a wrong password and a disabled account are all answered by the
        // backend, each with its own toast.
        logIn("13900000000", "123456");
        waitToast("会员名不存在");
        logIn("13800000001", "654321");
        waitToast("密码错误");
        logIn("13800000003", "123456");
        waitToast("用户被禁用");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login is refused before any request is made, so even a valid
        // account gets the offline toast immediately.
        shadowOf(cm).setActiveNetworkInfo(null);
        logIn("13800000002", "123456");
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerWithACodeAndAReferrer() throws Exception {
        // fromType "fromRegister" selects the register mode of the screen it shares with password
        // reset.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("fromType", "fromRegister")).setup().get();
        type(a, R.id.et_phone, "13900000009");
        type(a, R.id.et_verify_code, sendCode(a, "13900000009"));
        type(a, R.id.et_new_pwd, "abc123");
        type(a, R.id.et_confirm, "abc123");
        type(a, R.id.et_recommend_phone, "13800000001");
        a.findViewById(R.id.btn_register).performClick();
        waitToast("注册成功");
        Map<String, Object> m = backend.find("members", "username", "13900000009");
        assertEquals("abc123", m.get("password"));
        // The referrer is stored by member id rather than by mobile: ...01 is member 1, so
        // recommend is "1".
        assertEquals("1", m.get("recommend"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerRefusals() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("fromType", "fromRegister")).setup().get();
        type(a, R.id.et_phone, "13800000001");
        type(a, R.id.et_verify_code, sendCode(a, "13800000001"));
        type(a, R.id.et_new_pwd, "abc123");
        // A confirmation that differs from the password is caught on the device before any
        // request.
        type(a, R.id.et_confirm, "abc124");
        a.findViewById(R.id.btn_register).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_confirm, "abc123");
        a.findViewById(R.id.btn_register).performClick();
        // Once the passwords match, an existing mobile is refused by the backend.
        waitToast("用户已存在");

        type(a, R.id.et_phone, "13900000009");
        String code = sendCode(a, "13900000009");
        // A code is sent for the new mobile but a wrong one is typed, so the backend rejects the
        // code. The real code then passes that check, and the unknown referrer is refused last.
        type(a, R.id.et_verify_code, "000000");
        a.findViewById(R.id.btn_register).performClick();
        waitToast("验证码不正确");
        type(a, R.id.et_verify_code, code);
        type(a, R.id.et_recommend_phone, "13999999999");
        a.findViewById(R.id.btn_register).performClick();
        waitToast("推荐人不存在");
        // None of these refusals may leave a partly created member behind.
        assertNull(backend.find("members", "username", "13900000009"));
    }

    @Test
    public void forgottenPasswordIsResetByCode() throws Exception {
        // The "fromFrogetPwd" extra switches the same screen into reset mode, which the title
        // confirms.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("fromType", "fromFrogetPwd")).setup().get();
        assertEquals("重置密码", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        type(a, R.id.et_phone, "13800000001");
        type(a, R.id.et_verify_code, sendCode(a, "13800000001"));
        type(a, R.id.et_new_pwd, "newpwd");
        type(a, R.id.et_confirm, "newpwd");
        a.findViewById(R.id.btn_register).performClick();
        waitToast("修改成功");

        // After the reset, the old password must fail and the new one must log in as uid 1.
        logIn("13800000001", "123456");
        waitToast("密码错误");
        final LoginActivity ok = logIn("13800000001", "newpwd");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ok.isFinishing();
            }
        });
        assertEquals("1", ZmouPreferences.getUID());
    }

    @Test
    public void paymentPasswordIsSetWithACode() throws Exception {
        login("1", "13800000001");
        SettingPasswordActivity a = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        EditText pwd = (EditText) a.findViewById(R.id.pwd_input);
        type(a, R.id.et_verify_code, "1");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("新交易密码不能为空", ShadowToast.getTextOfLatestToast());
        // Only the last text counts: "12" replaces the six digits, so the six-digit length check
        // fires.
        pwd.setText("111111");
        pwd.setText("12");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入六位密码", ShadowToast.getTextOfLatestToast());

        // A valid six-digit password paired with the code "1", which was never sent, reaches the
        // backend, and the backend refuses the code.
        pwd.setText("654321");
        a.findViewById(R.id.btn_submit).performClick();
        waitToast("验证码错误");
        type(a, R.id.et_verify_code, sendCode(a, "13800000001"));
        a.findViewById(R.id.btn_submit).performClick();
        waitToast("修改成功");
        // The payment password is stored exactly as typed, in the member's paypwd column.
        assertEquals("654321", backend.member("1").get("paypwd"));
    }

    @Test
    public void settingsOpenTheirScreensAndLogOut() throws Exception {
        login("1", "13800000001");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.ll_password).performClick();
        assertEquals(SettingPasswordActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ll_app_about).performClick();
        assertEquals(AppAboutActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ll_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Logout needs no wait: the preferences are reset to "0" and empty strings at once, and
        // the screen finishes with 200 for its caller.
        a.findViewById(R.id.btn_login_out).performClick();
        assertEquals("0", ZmouPreferences.getIsLogin());
        assertEquals("", ZmouPreferences.getUID());
        assertEquals("", ZmouPreferences.getUserAccount());
        assertEquals(200, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        AppAboutActivity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void personalDetailsChangeTheSex() throws Exception {
        login("1", "13800000001");
        // In these extras sex "1" is shown as male; choosing female in the dialog stores "2" for
        // the member.
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class, new Intent()
                .putExtra("name", "张三").putExtra("sex", "1").putExtra("img", "")).setup().get();
        final TextView sex = (TextView) a.findViewById(R.id.tv_sex);
        assertEquals("张三", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("男", sex.getText().toString());
        a.findViewById(R.id.rl_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_female).performClick();
        waitToast("修改成功");
        assertEquals("女", sex.getText().toString());
        assertEquals("2", backend.member("1").get("sex"));
    }

    @Test
    public void personalNameIsChanged() throws Exception {
        login("1", "13800000001");
        PersonalInfoNameActivity a = Robolectric.buildActivity(PersonalInfoNameActivity.class,
                new Intent().putExtra("name", "张三")).setup().get();
        a.findViewById(R.id.tv_edit).performClick();
        // Saving an unchanged name is refused on the device, and so is a name made only of spaces,
        // which counts as empty.
        assertEquals("姓名没有更改", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_name, " ");
        a.findViewById(R.id.tv_edit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_name, "李四");
        a.findViewById(R.id.tv_edit).performClick();
        waitToast("修改成功");
        // On success the new name goes back to the caller in the "name" extra with RESULT_OK, and
        // the backend stores it as realname.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("李四", shadowOf(a).getResultIntent().getStringExtra("name"));
        assertEquals("李四", backend.member("1").get("realname"));
    }

    @Test
    public void headImageIsPickedAndUploaded() throws Exception {
        login("1", "13800000001");
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class, new Intent()
                .putExtra("name", "张三").putExtra("sex", "1").putExtra("img", "")).setup().get();
        File picked = File.createTempFile("head", ".png");
        // A real 200x200 PNG is written so the screen has decodable image bytes to upload.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
        // first a gallery answer that has no file path, then a file
        Uri content = Uri.parse("content://media.example/images/1");
        // Robolectric's content resolver shadow serves the content Uri from the picked file's
        // bytes.
        shadowOf(a.getContentResolver()).registerInputStream(content, new FileInputStream(picked));
        for (Uri uri : new Uri[]{content, Uri.fromFile(picked)}) {
            a.findViewById(R.id.iv_head).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_two).performClick(); // 从相册选择
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            // Clearing the toasts before each result stops the first round's success toast from
            // satisfying the second wait.
            ShadowToast.reset();
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            waitToast("上传头像成功");
        }
        String face = (String) backend.member("1").get("face");
        // After two uploads, face must point at the second stored image (index 1 of the images
        // table), so the second upload is the one kept.
        assertEquals(face, backend.table("images").get(1).get("path"));
    }
}
