package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.LoginActivity;
import com.belvarix.wisdomlaw.main.MainActivity;
import com.belvarix.wisdomlaw.main.MineSettingActivity;
import com.belvarix.wisdomlaw.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static LoginActivity login(String mobile, String pwd) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Asks for an SMS code on the screen and types the code the server keeps for the phone. */
    private static void smsCode(Activity activity, String mobile) throws Exception {
        type(activity, R.id.et_phone, mobile);
        activity.findViewById(R.id.tv_get_verity).performClick();
        Backend.waitFor(() -> UserApi.codes(Backend.server.store).containsKey(mobile));
        type(activity, R.id.et_verifycode, UserApi.codes(Backend.server.store).get(mobile));
    }

    @Test
    public void logsInAndKeepsTheUser() throws Exception {
        LoginActivity login = login("13800000001", "123456");
        assertEquals("张三", AppPrefer.getUserModel(login).getData().getUserinfo().getNickname());
        assertTrue(shadowOf(login).getNextStartedActivity().getBooleanExtra("relogin", false));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login("13800000001", "111111");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPrefer.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getString("mtoken"));
    }
}
