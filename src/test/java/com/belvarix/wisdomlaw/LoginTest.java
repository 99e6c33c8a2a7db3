/*
 * Robolectric tests for password login, showing the password, logout, registration and password
 * reset, each run against the test backend that setUp starts. The helpers type into fields and
 * start the screen an activity opened last from its recorded intent. They also run a full login
 * that waits until the screen finishes or shows a toast. SMS codes are not read from a message:
 * smsCode asks the screen to request one, then copies the code the backend keeps for that phone
 * through UserApi.codes.
 */
package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.LoginActivity;
import com.belvarix.wisdomlaw.main.MainActivity;
import com.belvarix.wisdomlaw.main.MineSettingActivity;
import com.belvarix.wisdomlaw.main.PasswordLoginSetActivity;
import com.belvarix.wisdomlaw.main.PasswordLoginVerityActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.UserApi;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Starts the screen that activity opened last. */
    private static <T extends Activity> T next(Activity activity, Class<T> type) {
        // Consumes the recorded intent, so a second call on the same activity gets the one after
        // it. The class check fails at once if the app opened a different screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static LoginActivity login(String mobile, String pwd) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_pwd, pwd);
        // Toasts are reset first so that an earlier toast cannot end the wait. The wait ends on
        // finishing (success) or on any toast (failure), and callers check which one happened.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Asks for an SMS code on the screen and types the code the server keeps for the phone. */
    private static void smsCode(Activity activity, String mobile) throws Exception {
        type(activity, R.id.et_phone, mobile);
        activity.findViewById(R.id.tv_get_verity).performClick();
        // Waits until the backend has recorded a code for this phone before reading it.
        Backend.waitFor(() -> UserApi.codes(Backend.server.store).containsKey(mobile));
        type(activity, R.id.et_verifycode, UserApi.codes(Backend.server.store).get(mobile));
    }

    @Test
    public void logsInAndKeepsTheUser() throws Exception {
        LoginActivity login = login("13800000001", "123456");
        assertEquals("张三", AppPrefer.getUserModel(login).getData().getUserinfo().getNickname());
        // A successful login stores a user model with nickname 张三 and starts the next screen with
        // relogin set to true.
        assertTrue(shadowOf(login).getNextStartedActivity().getBooleanExtra("relogin", false));
    }

    @Test
    public void shownPasswordStaysATextField() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // One press of the toggle must set the text class with the visible-password variation.
        login.findViewById(R.id.ib_change_pw).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) login.findViewById(R.id.et_pwd)).getInputType());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // A wrong password must leave mtoken empty and show the server's message 密码错误.
        login("13800000001", "111111");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPrefer.getInstance(RuntimeEnvironment.getApplication()).getString("mtoken"));
    }

    @Test
    public void logoutClearsThePreferencesAndOpensLogin() throws Exception {
        login("13800000001", "123456");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.rb_mine).performClick();
        Backend.waitFor(() -> "张三".contentEquals(((TextView) home.get().findViewById(R.id.nickname_tv)).getText()));
        MineSettingActivity setting = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        // Logging out and confirming must clear mtoken and userinfo, finish settings and open
        // LoginActivity. That screen's close button returns to MainActivity with home set to true.
        // Delivering the intent through newIntent and reopening Mine must then show an empty
        // nickname.
        setting.findViewById(R.id.tv_exit_login).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("", AppPrefer.getInstance(setting).getString("mtoken"));
        assertEquals("{}", AppPrefer.getInstance(setting).getString("userinfo", "{}"));
        assertTrue(setting.isFinishing());
        LoginActivity login = next(setting, LoginActivity.class);
        login.findViewById(R.id.close_iv).performClick();
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("home", false));
        home.newIntent(main);
        home.get().findViewById(R.id.rb_mine).performClick();
        assertEquals("", ((TextView) home.get().findViewById(R.id.nickname_tv)).getText().toString());
    }

    @Test
    public void newPhoneRegistersAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        // Registers a phone that is not among the seeded users, with password abc123 typed twice.
        // It then logs in with that phone, and the stored username must be the phone number.
        smsCode(register, "13900000002");
        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_pwd2, "abc123");
        register.findViewById(R.id.confirm_btn).performClick();
        Backend.waitFor(register::isFinishing);
        login = login("13900000002", "abc123");
        assertEquals("13900000002", AppPrefer.getUserModel(login).getData().getUserinfo().getUsername());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.find_pwd_tv).performClick();
        PasswordLoginVerityActivity verity = next(login, PasswordLoginVerityActivity.class);
        smsCode(verity, "13800000001");
        verity.findViewById(R.id.confirm_btn).performClick();
        // The check is asynchronous, so the test waits with peek before next() consumes the
        // intent.
        Backend.waitFor(() -> shadowOf(verity).peekNextStartedActivity() != null);
        PasswordLoginSetActivity set = next(verity, PasswordLoginSetActivity.class);
        type(set, R.id.et_pwd, "654321");
        type(set, R.id.et_pwd2, "654321");
        set.findViewById(R.id.confirm_btn).performClick();
        Backend.waitFor(set::isFinishing);
        // Once the set screen finishes, the verify screen must have finished too, and 654321 must
        // now log in.
        assertTrue(verity.isFinishing());
        login = login("13800000001", "654321");
        assertEquals("张三", AppPrefer.getUserModel(login).getData().getUserinfo().getNickname());
    }
}
