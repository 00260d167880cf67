/*
 * Robolectric tests for the account flows: registering with an SMS code, login and its refusals,
 * password reset and change, the agreement page, logout and the IM token. Screens are built with
 * start and driven by clicks and typed text, while TestSupport talks to the server directly to
 * create users, read issued SMS codes, check logins and take the server down. Checks done on the
 * device show their toast at once and are read with getTextOfLatestToast; answers from the server
 * come later and are awaited with waitForToast or waitFor.
 */
package com.minefen.landlord;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.activity.GuideActivity;
import com.minefen.landlord.activity.LaunchActivity;
import com.minefen.landlord.activity.MainActivity;
import com.minefen.landlord.activity.login.AgreementActivity;
import com.minefen.landlord.activity.login.GORegisterActivity;
import com.minefen.landlord.activity.login.GoLoginActivity;
import com.minefen.landlord.activity.login.LoginActivity;
import com.minefen.landlord.activity.login.PasswordResetActivity;
import com.minefen.landlord.activity.login.SetNewPasswordActivity;
import com.minefen.landlord.activity.mine.SettingActivity;
import com.minefen.landlord.activity.mine.UpdatePasswordActivity;
import com.minefen.landlord.model.User;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.EditForClearView;
import com.minefen.landlord.view.dialog.LoginOutPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static com.minefen.landlord.TestSupport.login;
import static com.minefen.landlord.TestSupport.register;
import static com.minefen.landlord.TestSupport.send;
import static com.minefen.landlord.TestSupport.started;
import static com.minefen.landlord.TestSupport.type;
import static com.minefen.landlord.TestSupport.waitFor;
import static com.minefen.landlord.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void registerSendsACodeCountsDownAndLogsIn() throws Exception {
        // Every register and login screen here is opened with operate set to 1.
        GORegisterActivity screen = start(GORegisterActivity.class, new Intent().putExtra("operate", 1));
        Button send = (Button) screen.findViewById(R.id.bt_send_security_code);
        send.performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_phone, "12345");
        send.performClick();
        assertEquals("你输入的是一个无效的手机号码", ShadowToast.getTextOfLatestToast());
        // Invalid input leaves the button usable; the countdown starts only for a valid number.
        assertTrue(send.isEnabled());

        String phone = TestSupport.newPhone();
        type(screen, R.id.et_phone, phone);
        send.performClick();
        // The button is disabled and shows the 60-second countdown right after the click, before
        // the server answers.
        assertFalse(send.isEnabled());
        assertEquals("60秒", send.getText().toString());
        waitForToast("已发送验证码");

        type(screen, R.id.et_password, "abc123");
        // "000000" is expected to be refused by the server as a wrong code.
        type(screen, R.id.et_security_code, "000000");
        screen.findViewById(R.id.bt_register).performClick();
        waitForToast("验证码错误，请重试");

        // smsCode returns the code the server issued for this number, so this attempt is the one
        // that succeeds.
        type(screen, R.id.et_security_code, TestSupport.smsCode(phone));
        screen.findViewById(R.id.bt_register).performClick();
        waitForToast("注册成功，2秒后跳转主页面");
        // The main screen opens only after the success toast's delay, hence startedLater.
        assertEquals(MainActivity.class.getName(), startedLater(screen).getComponent().getClassName());
        // The IM token is stored some time after registering, so the test polls until it is
        // present.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !token().isEmpty();
            }
        });
        User user = new User(screen);
        assertEquals(phone, user.getPhone());
        // The stored user id must equal the id that a server login returns for the same number.
        assertEquals(login(phone, "abc123").getIntValue("id"), user.getId());
        // The stored IM token must equal the one the server keeps for this session's persist code.
        assertEquals(serverToken(phone, SharedPreferencesUtils.getUserPersistCode()), token());
    }

    @Test
    public void registeredNumbersAreTurnedAway() throws Exception {
        String tenant = TestSupport.newPhone();
        // The tenant account is created through the admin call, so the landlord register screen
        // meets a number it did not create.
        TestSupport.post("admin/tenant", "phone_number", tenant, "username", "租客", "password", "abc123");
        GORegisterActivity register = start(GORegisterActivity.class, new Intent().putExtra("operate", 1));
        type(register, R.id.et_phone, tenant);
        register.findViewById(R.id.bt_send_security_code).performClick();
        waitForToast("已经注册过租客版");

        // A number already registered as a landlord is refused with a different message from a
        // tenant's number.
        String landlord = register("abc123");
        register = start(GORegisterActivity.class, new Intent().putExtra("operate", 1));
        type(register, R.id.et_phone, landlord);
        register.findViewById(R.id.bt_send_security_code).performClick();
        waitForToast("请输入有效的手机号或未注册的手机号");

        GoLoginActivity login = start(GoLoginActivity.class, new Intent().putExtra("operate", 1));
        type(login, R.id.et_phone, tenant);
        type(login, R.id.et_pwd, "abc123");
        login.findViewById(R.id.bt_login).performClick();
        // Login also turns tenant accounts away, with its own message.
        waitForToast("该账号已经注册过租客版");
    }

    @Test
    public void loginSavesTheUserAndOpensMain() throws Exception {
        String phone = register("abc123");
        GoLoginActivity screen = start(GoLoginActivity.class, new Intent().putExtra("operate", 1));
        type(screen, R.id.et_phone, phone);
        type(screen, R.id.et_pwd, "abc123");
        screen.findViewById(R.id.bt_login).performClick();
        waitForToast("登录成功");
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        User user = new User(screen);
        assertEquals(phone, user.getPhone());
        assertEquals(SharedPreferencesUtils.getUserPersistCode(), user.getPersist());
        assertEquals(phone, SharedPreferencesUtils.getUserPhoneNumber());
        assertTrue(SharedPreferencesUtils.isLogined());
        // the saved persist_code is the server's session: a call with it is answered
        assertFalse(serverToken(phone, user.getPersist()).isEmpty());

        screen.findViewById(R.id.tv_forget_pwd).performClick();
        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertEquals(PasswordResetActivity.class.getName(), reset.getComponent().getClassName());
        // The forgot link passes the typed phone on under the "phoneNum" key.
        assertEquals(phone, reset.getStringExtra("phoneNum"));
    }

    @Test
    public void loginChecksItsFieldsAndTheServersRefusals() throws Exception {
        GoLoginActivity screen = start(GoLoginActivity.class, new Intent().putExtra("operate", 1));
        // Rows of phone, password and expected toast, checked in this order: empty phone,
        // malformed phone, empty password, and a password that is too short and contains an
        // underscore.
        String[][] cases = {{"", "", "手机号码不能为空"}, {"1234", "", "手机号码格式不正确"},
                {"13900000000", "", "密码不能为空"}, {"13900000000", "ab_1", "密码格式不正确"}};
        for (String[] c : cases) {
            type(screen, R.id.et_phone, c[0]);
            type(screen, R.id.et_pwd, c[1]);
            screen.findViewById(R.id.bt_login).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }

        type(screen, R.id.et_phone, register("abc123"));
        type(screen, R.id.et_pwd, "abc124");
        screen.findViewById(R.id.bt_login).performClick();
        waitForToast("用户不存在或密码错误");
        // A refused login leaves the logged-in flag unset.
        assertFalse(SharedPreferencesUtils.isLogined());

        final String unknown = TestSupport.newPhone();
        type(screen, R.id.et_phone, unknown);
        screen.findViewById(R.id.bt_login).performClick();
        // Waits until the progress dialog has given way to the next alert, which is the offer to
        // register.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            }
        });
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该号码没有注册，是否需要注册?", shadowOf(offer).getMessage().toString());
        // On this dialog the negative button is the one that goes on to registration.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        Intent register = shadowOf(screen).getNextStartedActivity();
        assertEquals(GORegisterActivity.class.getName(), register.getComponent().getClassName());
        // The register screen takes the number under "phone_num", not the "phoneNum" key the reset
        // screen uses.
        assertEquals(unknown, register.getStringExtra("phone_num"));
        waitForToast("已发送验证码");
        // The register screen requests a code by itself, so one now exists for the new number.
        assertTrue(TestSupport.smsCode(unknown) != null);

        GoLoginActivity closed = start(GoLoginActivity.class, new Intent().putExtra("operate", 1)); // its code request fails
        type(closed, R.id.et_phone, TestSupport.newPhone());
        type(closed, R.id.et_pwd, "abc123");
        closed.findViewById(R.id.bt_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            }
        });
        offer = ShadowAlertDialog.getLatestAlertDialog();
        // The server is down only while the click's requests run, and it is brought back before
        // the asserts so later tests are unaffected.
        TestSupport.serverDown(true);
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        TestSupport.serverDown(false);
        assertTrue(closed.isFinishing());
        // The latest dialog is still the offer, so no further dialog appeared when the request
        // failed.
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resetPasswordLetsOnlyTheNewOneIn() throws Exception {
        String phone = register("abc123");
        PasswordResetActivity reset = start(PasswordResetActivity.class, new Intent().putExtra("phoneNum", phone));
        reset.findViewById(R.id.bt_next).performClick();
        // An empty code is refused on the device, before anything is sent.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        Button send = (Button) reset.findViewById(R.id.bt_send_security_code);
        send.performClick();
        assertFalse(send.isEnabled());
        waitForToast("已发送验证码");
        type(reset, R.id.et_set_password_code, "000000");
        reset.findViewById(R.id.bt_next).performClick();
        waitForToast("你输入的验证码不正确，请重新获取");
        type(reset, R.id.et_set_password_code, TestSupport.smsCode(phone));
        reset.findViewById(R.id.bt_next).performClick();
        // started is used for the intent the reset screen just launched, and the next screen is
        // built from it.
        SetNewPasswordActivity set = start(SetNewPasswordActivity.class, started());
        type(set, R.id.et_password, "new123");
        type(set, R.id.et_password_again, "new124");
        set.findViewById(R.id.bt_confirm).performClick();
        assertEquals("两次输入密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_password_again, "new123");
        set.findViewById(R.id.bt_confirm).performClick();
        waitForToast("设置新密码成功,2秒后跳到登录界面");
        assertEquals(GoLoginActivity.class.getName(), startedLater(set).getComponent().getClassName());
        assertEquals("1", login(phone, "new123").getString("status"));
        assertEquals("209", login(phone, "abc123").getString("status"));
    }

    @Test
    public void agreementOpensFromRegisterAndSettingsWithItsAddress() {
        Activity register = start(GORegisterActivity.class, new Intent().putExtra("operate", 1));
        register.findViewById(R.id.tv_agreement).performClick();
        Activity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_registration_agreement).performClick();
        // Each screen's next started intent is taken once and built into the agreement screen,
        // whose web view must load the same fixed address from both entries.
        for (Activity from : new Activity[] {register, settings}) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
            WebView web = (WebView) start(AgreementActivity.class, intent).findViewById(R.id.web_view);
            assertEquals("http://203.0.113.10/protocol.html", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        // loginNewLandlord returns the new account's data, which includes its phone_number.
        String phone = TestSupport.loginNewLandlord("abc123").getString("phone_number");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_update_password).performClick();
        UpdatePasswordActivity screen = start(UpdatePasswordActivity.class, shadowOf(settings).getNextStartedActivity());
        typeTwice(screen, "abc000", "new123", "new124");
        // A mismatch between the two new passwords is caught on the device, so the toast is
        // already there.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        typeTwice(screen, "abc000", "new123", "new123");
        waitForToast("原密码错误");
        // Only the right old password gets through, and the screen then closes itself.
        typeTwice(screen, "abc123", "new123", "new123");
        waitForToast("修改成功");
        assertTrue(screen.isFinishing());
        assertEquals("1", login(phone, "new123").getString("status"));
        assertEquals("209", login(phone, "abc123").getString("status"));
    }

    @Test
    public void aCallWithAStalePersistCodeIsRefused() throws Exception {
        String phone = TestSupport.loginNewLandlord("abc123").getString("phone_number");
        // Replacing the saved persist code makes the server refuse the call. Logging in afterwards
        // with the unchanged password shows that nothing was changed.
        SharedPreferencesUtils.setUserPersistCode("stale");
        UpdatePasswordActivity screen = start(UpdatePasswordActivity.class, new Intent());
        typeTwice(screen, "abc123", "new123", "new123");
        waitForToast("登录已失效，请重新登录");
        assertEquals("1", login(phone, "abc123").getString("status"));
    }

    @Test
    public void logoutFromSettingsLandsOnLogin() {
        SharedPreferencesUtils.saveBoolean(LandlordApp.getInstance(), GuideActivity.class.getSimpleName(), true);
        SharedPreferencesUtils.setLogined(true);
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_login_out).performClick();
        // The logout popup is found through the application shadow's latest popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof LoginOutPop && pop.isShowing());
        TextView logout = (TextView) pop.getContentView().findViewById(R.id.pop_login_out_do);
        assertEquals("退出登录", logout.getText().toString());
        logout.performClick();
        assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtils.isLogined());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // A fresh launch after logout goes to the login screen.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kickedOfflineLogsOut() {
        SharedPreferencesUtils.setLogined(true);
        MainActivity main = start(MainActivity.class, new Intent());
        // Delivers the IM status for being kicked off by another client; idle then runs the work
        // this posted to the main thread.
        RongIM.deliverConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        TestSupport.idle();
        // After the kick the user is logged out, and the main screen closes and opens login.
        assertEquals(main.getString(R.string.allopatry_login), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtils.isLogined());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainFetchesANewImTokenAndConnects() throws Exception {
        String phone = TestSupport.loginNewLandlord("abc123").getString("phone_number");
        // With get_new_token set, the main screen fetches a fresh IM token; the test waits until
        // it is stored and compares it with the server's.
        start(MainActivity.class, new Intent().putExtra("get_new_token", true));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !token().isEmpty();
            }
        });
        assertEquals(serverToken(phone, SharedPreferencesUtils.getUserPersistCode()), token());
    }

    // ---- helpers

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass fills in the component on the given intent, and setup runs create, start and
        // resume before the activity is returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Fills the old password, new password and repeated new password fields, then presses save.
     */
    private static void typeTwice(Activity screen, String old, String first, String second) {
        ((EditForClearView) screen.findViewById(R.id.update_password_now)).setText(old);
        ((EditForClearView) screen.findViewById(R.id.update_password_first)).setText(first);
        ((EditForClearView) screen.findViewById(R.id.update_password_second)).setText(second);
        screen.findViewById(R.id.update_password_save).performClick();
    }

    /** Like started, also letting the screen's delayed steps come due. */
    private static Intent startedLater(final Activity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the main looper clock on by 100 ms so delayed posts come due.
                // peek leaves the intent in place for the final get to take.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String token() {
        // Reads the IM token from the "landlord" preferences; a missing token is "", which the
        // polls above treat as not yet stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("landlord", Context.MODE_PRIVATE).getString("token", "");
    }

    /** The IM token the server keeps for the user (asked without refreshing it). */
    private static String serverToken(String phone, String persist) throws Exception {
        JSONObject data = JSONObject.parseObject(send("GET", "myself/message_token", "phone_number", phone,
                "persist_code", persist)).getJSONObject("data");
        // A refused call has no data object and yields "", so the logged-in check in the login
        // test relies on a valid code giving a non-empty token.
        return data == null ? "" : data.getString("token");
    }
}
