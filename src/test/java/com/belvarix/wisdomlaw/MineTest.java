/*
 * Robolectric tests for the account side of the app: the mine tab, a login redirect, profile edits
 * with avatar crop, pay-password state, feedback, About, FAQ, partner application and real-name
 * and enterprise authentication. Before each test the server is started, a seeded user's token is
 * stored, and camera, storage and location permissions are granted. Tests move between screens by
 * chaining click, which taps a view and returns its activity, with open, which takes the next
 * started intent, checks its target and builds that activity. The main field keeps the last
 * MainActivity controller, so a test can pause and resume it to make the mine tab reload.
 */
package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.AboutActivity;
import com.belvarix.wisdomlaw.main.ApplyPartnerActivity;
import com.belvarix.wisdomlaw.main.AuthNameActivity;
import com.belvarix.wisdomlaw.main.AuthenticationActivity;
import com.belvarix.wisdomlaw.main.FankuiActivity;
import com.belvarix.wisdomlaw.main.HelpCenterActivity;
import com.belvarix.wisdomlaw.main.LoginActivity;
import com.belvarix.wisdomlaw.main.MainActivity;
import com.belvarix.wisdomlaw.main.MineSettingActivity;
import com.belvarix.wisdomlaw.main.MyInfoActivity;
import com.belvarix.wisdomlaw.main.NicknameActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.WebviewActivity;
import com.belvarix.wisdomlaw.widget.CityPicker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Mine tab, profile, feedback, About, FAQ, partner and authentication. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The seeded account the stored token belongs to; the server's per-user lists and fields are
     * read from and edited through it.
     */
    private JsonObject user;
    /**
     * Set by mineTab or by a test that builds MainActivity; later steps pause and resume it to
     * reload the tab.
     */
    private ActivityController<MainActivity> main;

    /**
     * The token is stored before any activity is built, so every test starts signed in unless it
     * overwrites it.
     */
    @Before
    public void logIn() throws Exception {
        Backend.start();
        user = Backend.server.store.users.get("13800000001");
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("mtoken", Backend.server.store.login(user));
        // Granted up front so the photo pickers open without a permission prompt; one test denies
        // two of these again to take that path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void mineTabShowsTheUser() throws Exception {
        // One inflow of 380 is added before the tab loads, so the first amount reads 380.00.
        Backend.server.store.list(user, "stockflows").add(JsonParser.parseString("{\"amount\":\"380\",\"direction\":\"1\"}"));
        MainActivity activity = mineTab();
        assertEquals("张三", text(activity, R.id.nickname_tv));
        assertEquals("13800000001", text(activity, R.id.tv_userid));
        assertEquals("380.00", text(activity, R.id.tv_amount1));
        assertEquals("950.00", text(activity, R.id.tv_amount2)); // at the data's share price, 2.50
    }

    @Test
    public void invalidTokenOpensLogin() throws Exception {
        // A token the server does not know.
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("mtoken", "gone");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_mine).performClick();
        // The redirect happens after the server rejects the token, so the test waits for an intent
        // to be queued.
        Backend.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries event 1, and the stale token is cleared from preferences.
        assertEquals(1, login.getIntExtra("event", 0));
        assertEquals("", AppPrefer.getInstance(RuntimeEnvironment.getApplication()).getString("mtoken", ""));
    }

    @Test
    public void nicknameAndAvatarChange() throws Exception {
        // One bank card in the store shows as a count of 1 on the info screen.
        Backend.server.store.list(user, "bankcards").add(new JsonObject());
        // Walks mine tab, then settings, then account, then the info screen, checking each started
        // intent on the way.
        ActivityController<MyInfoActivity> info = open(click(open(click(mineTab(), R.id.tv_set), MineSettingActivity.class).get(), R.id.rl_acc_set), MyInfoActivity.class);
        Backend.waitFor(() -> "1".equals(text(info.get(), R.id.tv_bankcard)));
        assertEquals("1", text(info.get(), R.id.tv_bankcard));
        NicknameActivity nickname = open(click(info.get(), R.id.rl_change_nickname), NicknameActivity.class).get();
        ((TextView) nickname.findViewById(R.id.et_nickname)).setText("abcdefghijklmno  ");
        // The input is 15 letters and two spaces (17 characters); the field keeps 16, dropping the
        // last space.
        assertEquals("abcdefghijklmno ", text(nickname, R.id.et_nickname));
        ((TextView) nickname.findViewById(R.id.et_nickname)).setText("李四");
        click(nickname, R.id.confirm_btn);
        Backend.waitFor(nickname::isFinishing);
        // Pausing and resuming makes the info screen read the profile again, so it shows the new
        // nickname.
        info.pause().resume();
        Backend.waitFor(() -> text(info.get(), R.id.tv_nickname).equals("李四"));
        assertEquals("李四", text(info.get(), R.id.tv_nickname));

        File photo = photo();
        // Request code 100 is the avatar's image request; the picked file's answer leads to a crop
        // request.
        pick(info.get(), R.id.head_layout, 100, photo);
        IntentForResult crop = shadowOf(info.get()).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop intent must resolve to an activity in the app's manifest.
        assertNotNull(info.get().getPackageManager().resolveActivity(crop.intent, 0));
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No crop screen runs here, so the photo is copied to the crop's output path by hand
        // before the result is sent back.
        Files.copy(photo.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info.get()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The waited-for value is the stored profile's header picture, which ends in ".jpeg" once
        // the upload is done.
        Backend.waitFor(() -> AppPrefer.getUserModel(info.get()).getData().getUserinfo().getHeaderpic().endsWith(".jpeg"));
        String headerpic = user.get("headerpic").getAsString();
        // The server's stored file has the same bytes as the photo.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(Backend.server.store.file(headerpic).toPath()));
        assertTrue(AppPrefer.getUserModel(info.get()).getData().getUserinfo().getHeaderpic().endsWith("/files/" + headerpic));
        // Glide fits the loaded picture to the view (the placeholder keeps its own size).
        ImageView head = info.get().findViewById(R.id.user_head_iv);
        Backend.waitFor(() -> head.getDrawable().getIntrinsicWidth() == head.getLayoutParams().width);
        assertEquals(head.getLayoutParams().width, head.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void avatarPickedAfterGrantingPermissionsIsCropped() throws Exception {
        // With camera and storage denied, the avatar tap has to ask for them instead of opening
        // the picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        click(info, R.id.head_layout);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // After granting, the permission callback is called by hand with the request code the
        // activity used, which then opens the image selector.
        info.onRequestPermissionsResult(shadowOf(info).getLastRequestedPermission().requestCode, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        IntentForResult selector = shadowOf(info).getNextStartedActivityForResult();
        // Answering the selector with a photo leads on to a crop request.
        shadowOf(info).receiveResult(selector.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo().getPath()))));
        assertEquals(UCrop.REQUEST_CROP, shadowOf(info).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void payPasswordSetElsewhereShowsOnReturn() throws Exception {
        // The main profile from the server is stored in preferences, so the info screen starts
        // with the pay password unset.
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("userinfo", Backend.call("user.index.main").toString());
        ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class).setup();
        assertEquals("未设置", text(info.get(), R.id.tv_pay_set));
        info.pause();
        // The pay password is set on the server's user while the screen is paused, as if done on
        // another screen.
        user.addProperty("paypwd", "e10adc3949ba59abbe56e057f20f883e");
        info.resume();
        Backend.waitFor(() -> text(info.get(), R.id.tv_pay_set).equals("已设置"));
        assertEquals("已设置", text(info.get(), R.id.tv_pay_set));
        // With a password set, its row starts the editing screen with type 4.
        assertEquals(4, shadowOf(click(info.get(), R.id.rl_modify2)).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        MineSettingActivity setting = open(click(mineTab(), R.id.tv_set), MineSettingActivity.class).get();
        // The statement page's URL is fetched directly and must answer HTTP 200.
        String statement = open(click(setting, R.id.rl_shengming), WebviewActivity.class).get().getIntent().getStringExtra("url");
        assertEquals(200, ((HttpURLConnection) new URL(statement).openConnection()).getResponseCode());
        FankuiActivity fankui = open(click(setting, R.id.rl_fankui), FankuiActivity.class).get();
        click(fankui, R.id.btn_submit);
        // An empty feedback is refused before any request, so the toast is read without waiting.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((TextView) fankui.findViewById(R.id.et_content)).setText("希望增加夜间咨询");
        click(fankui, R.id.btn_submit);
        Backend.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first stored feedback holds the typed text and the user's account.
        JsonObject feedback = Backend.server.store.list(user, "feedbacks").get(0).getAsJsonObject();
        assertEquals("希望增加夜间咨询", feedback.get("content").getAsString());
        assertEquals("13800000001", feedback.get("account").getAsString());
    }

    @Test
    public void aboutShowsItsEntries() throws Exception {
        AboutActivity about = open(click(mineTab(), R.id.tv_lianxi), AboutActivity.class).get();
        ListView list = about.findViewById(R.id.lv_about);
        Backend.waitFor(() -> list.getAdapter().getCount() > 0);
        // Four entries, built from the server's About data.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("客服电话", ((TextView) row.findViewById(R.id.tv_txt_)).getText().toString());
        assertEquals("400-800-1234", ((TextView) row.findViewById(R.id.tv_txt)).getText().toString());
    }

    @Test
    public void serviceTabListsFaqClassesAndQuestions() throws Exception {
        // Builds MainActivity directly rather than through mineTab, since the test starts on the
        // service tab.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_kefu).performClick();
        RecyclerView classes = Backend.shownTab(main.get()).findViewById(R.id.recyclerView);
        RecyclerView questions = Backend.shownTab(main.get()).findViewById(R.id.recyclerView2);
        Backend.waitFor(() -> questions.getAdapter().getItemCount() > 0);
        // Four FAQ classes, and two questions for the first one.
        assertEquals(4, classes.getAdapter().getItemCount());
        assertEquals(2, questions.getAdapter().getItemCount());
        // RecyclerView creates its child rows only during layout, so it is measured and laid out
        // before a child is clicked.
        layout(classes);
        // Choosing the second class loads its questions.
        classes.getChildAt(1).performClick();
        Backend.waitFor(() -> title(questions, 0).equals("如何进行实名认证？"));
        assertEquals("如何进行实名认证？", title(questions, 0));

        // Switches the same activity to the mine tab to reach the help centre.
        main.get().findViewById(R.id.rb_mine).performClick();
        HelpCenterActivity help = open(click(main.get(), R.id.rl_help), HelpCenterActivity.class).get();
        RecyclerView helpList = help.findViewById(R.id.rlv_content);
        Backend.waitFor(() -> helpList.getAdapter().getItemCount() > 0);
        assertEquals("如何注册和登录？", title(helpList, 0));
    }

    @Test
    public void partnerApplicationGrantsTheRole() throws Exception {
        ApplyPartnerActivity partner = open(click(mineTab(), R.id.tv_order3), ApplyPartnerActivity.class).get();
        // Submitting with no area chosen is refused before any request.
        click(partner, R.id.btn_submit);
        assertEquals("请选择代理地区", ShadowToast.getTextOfLatestToast());
        // Clicking the area field creates the picker that pickArea then answers.
        pickArea(click(partner, R.id.tv_text2));
        assertEquals("广东省/深圳市/南山区", text(partner, R.id.tv_text2));
        click(partner, R.id.btn_submit);
        Backend.waitFor(partner::isFinishing);
        // Reloading the mine tab shows the partner label granted by the application.
        main.pause().resume();
        View labels = main.get().findViewById(R.id.stackLabelView);
        Backend.waitFor(() -> labels.getVisibility() == View.VISIBLE);
        assertEquals("区县合伙人", ((TextView) ((ViewGroup) labels).getChildAt(0)).getText().toString());
        // The chosen county's code is stored with the partner record.
        assertEquals("440305", user.getAsJsonObject("partner").get("area_code").getAsString());
    }

    @Test
    public void enterpriseAuthenticationIsFiledAndUnderReview() throws Exception {
        MainActivity activity = mineTab();
        AuthenticationActivity auth = open(click(activity, R.id.tv_order2), AuthenticationActivity.class).get();
        ((TextView) auth.findViewById(R.id.et_title)).setText("深圳智法科技有限公司");
        ((TextView) auth.findViewById(R.id.et_applicant_name)).setText("王五");
        ((TextView) auth.findViewById(R.id.et_applicant_mobile)).setText("13900000000");
        ((TextView) auth.findViewById(R.id.et_area)).setText("科技园南路88号");
        pickArea(click(auth, R.id.tv_area));
        // Request code 6 is the licence image's picker request.
        pick(auth, R.id.iv_license, 6, photo());
        click(auth, R.id.btn_submit);
        Backend.waitFor(auth::isFinishing);
        assertTrue(auth.isFinishing());
        // The stored licence path names a file that exists in the store.
        assertTrue(Backend.server.store.file(user.getAsJsonObject("enterprise").get("licence_image").getAsString()).isFile());

        main.pause().resume();
        // After reloading, the profile's application status is "1", shown as under review.
        Backend.waitFor(() -> "1".equals(AppPrefer.getUserModel(activity).getData().getApplyinfo().getStatus()));
        AuthenticationActivity again = open(click(activity, R.id.tv_order2), AuthenticationActivity.class).get();
        // Waits for the form to be filled from the filed application.
        Backend.waitFor(() -> text(again, R.id.et_title).length() > 0);
        assertEquals("审核中，请耐心等待", text(again, R.id.tv_reason));
        // While under review the submit button is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.btn_submit).getVisibility());
        assertEquals("深圳智法科技有限公司", text(again, R.id.et_title));
    }

    @Test
    public void realNameAuthenticationRefusesABadIdNumber() throws Exception {
        MineSettingActivity setting = open(click(mineTab(), R.id.tv_set), MineSettingActivity.class).get();
        // Only checks that this settings row starts real-name authentication; that screen is not
        // used further.
        open(click(setting, R.id.rl_auth_name), AuthNameActivity.class);
        ActivityController<MyInfoActivity> info = open(click(setting, R.id.rl_acc_set), MyInfoActivity.class);
        AuthNameActivity auth = open(click(info.get(), R.id.rl_id_card), AuthNameActivity.class).get();
        ((TextView) auth.findViewById(R.id.et_real_name)).setText("张三");
        ((TextView) auth.findViewById(R.id.et_id_card)).setText("110105194912310021");
        // Request codes 100 and 200 are the front and back ID photo requests; each photo area
        // hides once its upload is done.
        pick(auth, R.id.ll_front, 100, photo());
        Backend.waitFor(() -> auth.findViewById(R.id.ll_front).getVisibility() == View.GONE);
        pick(auth, R.id.ll_side, 200, photo());
        Backend.waitFor(() -> auth.findViewById(R.id.ll_side).getVisibility() == View.GONE);
        click(auth, R.id.tv_submit);
        // The two numbers typed differ only in their last character; the first is refused, and the
        // account's flag stays "0".
        Backend.waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", user.get("isnameauth").getAsString());

        ((TextView) auth.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        click(auth, R.id.tv_submit);
        Backend.waitFor(auth::isFinishing);
        // Reloading the info screen shows the account as verified.
        info.pause().resume();
        Backend.waitFor(() -> text(info.get(), R.id.tv_isrealname).equals("已认证"));
        assertEquals("已认证", text(info.get(), R.id.tv_isrealname));
    }

    @Test
    public void idPhotosPickedTogetherKeepTheirOwnPaths() throws Exception {
        AuthNameActivity auth = Robolectric.buildActivity(AuthNameActivity.class).setup().get();
        ((TextView) auth.findViewById(R.id.et_real_name)).setText("张三");
        ((TextView) auth.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        pick(auth, R.id.ll_front, 100, photo());
        pick(auth, R.id.ll_side, 200, photo());
        // With both photos in flight at once, the stored list must still hold two different paths.
        Thread.sleep(500); // both upload policies arrive before either upload is done
        Backend.waitFor(() -> auth.findViewById(R.id.ll_front).getVisibility() == View.GONE && auth.findViewById(R.id.ll_side).getVisibility() == View.GONE);
        click(auth, R.id.tv_submit);
        Backend.waitFor(auth::isFinishing);
        // The stored ID images are joined by a comma, front first.
        String[] images = user.get("idcardimg").getAsString().split(",");
        assertNotEquals(images[0], images[1]);
    }

    /**
     * Waits for the nickname, so the tab has loaded the profile before the caller uses its views.
     */
    private MainActivity mineTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_mine).performClick();
        Backend.waitFor(() -> text(main.get(), R.id.nickname_tv).length() > 0);
        return main.get();
    }

    private static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    /**
     * Takes the intent the last tap queued, checks it targets cls, and builds that activity from
     * it.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Taps the view that opens the image selector and answers it with the file. */
    private static void pick(Activity activity, int id, int requestCode, File file) {
        click(activity, id);
        IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, selector.requestCode);
        shadowOf(activity).receiveResult(selector.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(file.getPath()))));
    }

    /** What the area picker (an outside library) reports for the chosen province, city and county. */
    private static void pickArea(Activity activity) throws Exception {
        Field field = activity.getClass().getDeclaredField("cityPicker");
        field.setAccessible(true);
        ((CityPicker) field.get(activity)).onChangeCity.callCityInfo("广东省", "深圳市", "南山区", "440305");
    }

    /**
     * A 40 by 30 black JPEG in a temporary file, written with ImageIO.
     */
    private static File photo() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Measures at an exact width of 1080 and at most 1920 high, then lays out at the measured
     * height so visible rows get child views.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /**
     * Lays the list out first so child views exist. The position is a child index, which matches
     * the adapter position only while the list is scrolled to its top.
     */
    private static String title(RecyclerView list, int position) {
        layout(list);
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
