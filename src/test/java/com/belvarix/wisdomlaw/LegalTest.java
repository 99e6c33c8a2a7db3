/*
 * Robolectric tests for the legal service and package screens and for payment through
 * ChoosePayActivity, run against the test backend. setUp starts the backend before each test and
 * gives seeded user 13800000001 a pay password of 123456, stored as an MD5 hash. It also logs the
 * user in and caches the token and the user.index.main reply in preferences, so every screen opens
 * as that user. The payment tests create one package order through the backend, open the pay
 * screen for it, and read paystatus and balance back from the backend store.
 */
package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.ChoosePayActivity;
import com.belvarix.wisdomlaw.main.ConfirmOrderActivity;
import com.belvarix.wisdomlaw.main.MealDetailActivity;
import com.belvarix.wisdomlaw.main.MyMemberActivity;
import com.belvarix.wisdomlaw.main.PasswordLoginVerityActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.YouxuanDetailActivity;
import com.belvarix.wisdomlaw.utils.MD5Util;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LegalTest {
    /**
     * The seeded user's JSON record. Tests change balance or server_endtime on it and read the
     * results back after payment, which relies on it being the store's own object.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        user = Backend.server.store.users.get("13800000001");
        // Stores the pay password as its MD5 hash. This is the form that the 123456 typed in the
        // balance tests is expected to match.
        user.addProperty("paypwd", MD5Util.getMD5Str("123456"));
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("mtoken", Backend.server.store.login(user));
        // userinfo is cached from the backend's own reply, so screens that read the cached profile
        // see the same user.
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("userinfo", Backend.call("user.index.main").toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The pay screen for a new order of package 301 for one year. */
    private ChoosePayActivity payScreen() throws Exception {
        // The order number comes from data.orderno in the backend reply. Waiting for ¥3600.00, one
        // year at 3600, shows that the screen loaded this order.
        String orderno = Backend.call("legal.index.addLegalPackageOrder", "id", "301", "year", "1")
                .getAsJsonObject("data").get("orderno").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePayActivity.class).putExtra("orderNo", orderno).putExtra("orderType", 1);
        ChoosePayActivity pay = Robolectric.buildActivity(ChoosePayActivity.class, intent).setup().get();
        Backend.waitFor(() -> text(pay, R.id.amount_tv).equals("¥3600.00"));
        assertEquals("¥3600.00", text(pay, R.id.amount_tv));
        return pay;
    }

    private String paystatus() {
        // Reads the first order in the store. It is meaningful only while a test has created a
        // single order, and next() throws if there is none.
        return Backend.server.store.orders.values().iterator().next().get("paystatus").getAsString();
    }

    /** Pays by balance, typing the password into the pop-up, and waits until the answer shows. */
    private void payByBalance(ChoosePayActivity pay, String password, BooleanSupplier answered) throws Exception {
        // Choosing balance and pressing pay opens the password pop-up. 500 ms of looper time lets
        // the pop-up appear.
        pay.findViewById(R.id.ll_pay_balance).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PopupWindow pop = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.et_password)).setText(password);
        // Typing the full password must close the pop-up and submit it without any further press.
        assertFalse(pop.isShowing());
        Backend.waitFor(answered);
    }

    /**
     * Builds a condition that holds once the latest toast shows exactly this text. An older toast
     * with the same text would also count, so repeated waits in one test rely on the texts being
     * different.
     */
    private static BooleanSupplier toast(String text) {
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceDetailShowsTheService() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouxuanDetailActivity.class).putExtra("id", "201");
        YouxuanDetailActivity detail = Robolectric.buildActivity(YouxuanDetailActivity.class, intent).setup().get();
        Backend.waitFor(() -> text(detail, R.id.tv_text1).length() > 0);
        // Service 201 must show its title 合同审查 and its sold count.
        assertEquals("合同审查", text(detail, R.id.tv_text1));
        assertEquals("已售128", text(detail, R.id.tv_text2));
    }

    @Test
    public void packageOrderForChosenYears() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MealDetailActivity.class).putExtra("id", "301");
        MealDetailActivity meal = Robolectric.buildActivity(MealDetailActivity.class, intent).setup().get();
        Backend.waitFor(() -> text(meal, R.id.tv_text1).length() > 0);
        assertEquals("小微企业法律套餐", text(meal, R.id.tv_text1));
        meal.findViewById(R.id.btn_submit).performClick();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(meal).getNextStartedActivity()).setup().get();
        // Pressing increase once raises the years from 1 to 2, so the total is ￥7200 = 2 × 3600.
        // The confirm screen uses the full-width ￥ sign, while the pay screen uses ¥.
        confirm.findViewById(R.id.asnv_ib_increnace).performClick();
        assertEquals("￥7200", text(confirm, R.id.tv_amount));
        confirm.findViewById(R.id.btn_submit).performClick();
        // Order creation is asynchronous. The wait uses peek, which leaves the intent queued for
        // getNextStartedActivity.
        Backend.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        JsonObject order = Backend.server.store.orders.get(pay.getStringExtra("orderNo"));
        assertEquals(ChoosePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", order.get("year").getAsString());
        assertEquals("7200.00", order.get("amount").getAsString());
        assertEquals("0", order.get("paystatus").getAsString());
    }

    @Test
    public void alipayAndWechatAnswerUnpaid() throws Exception {
        ChoosePayActivity pay = payScreen();
        // WeChat pay with no WeChat app installed only shows a toast. Alipay then finishes the
        // screen with resultCode -1 in its result intent, and the order stays unpaid.
        pay.findViewById(R.id.ll_pay_weichat).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请安装微信app", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.ll_pay_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        Backend.waitFor(pay::isFinishing);
        assertEquals(-1, shadowOf(pay).getResultIntent().getIntExtra("resultCode", 0));
        assertEquals("0", paystatus());
    }

    @Test
    public void balanceWithoutMoneyIsRefused() throws Exception {
        ChoosePayActivity pay = payScreen();
        // The balance starts at 0.00 against an amount of 3600.00, so payment is refused. The
        // screen stays open and the balance is unchanged.
        payByBalance(pay, "123456", toast("余额不足"));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals("0", paystatus());
        assertEquals("0.00", user.get("balance").getAsString());
    }

    @Test
    public void thirdWrongPayPasswordLeadsToVerify() throws Exception {
        ChoosePayActivity pay = payScreen();
        // Each wrong password lowers the remaining tries shown in the toast, first 2 and then 1.
        // The third attempt brings up an AlertDialog instead, whose positive button opens
        // PasswordLoginVerityActivity with type 4.
        payByBalance(pay, "654321", toast("支付密码错误，还可输入2次"));
        payByBalance(pay, "654321", toast("支付密码错误，还可输入1次"));
        payByBalance(pay, "654321", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("0", paystatus());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent verify = shadowOf(pay).getNextStartedActivity();
        assertEquals(PasswordLoginVerityActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(4, verify.getIntExtra("type", 0));
    }

    @Test
    public void fundedUserPaysByBalanceAndBecomesServer() throws Exception {
        // Adds 4000 to the balance, so paying 3600 leaves 400.00.
        Backend.server.store.addFlow(user, "测试充值", new BigDecimal("4000"));
        user.addProperty("server_endtime", LocalDate.now().plusYears(3).toString()); // a 3-year package bought before
        ChoosePayActivity pay = payScreen();
        // With server_endtime already three years ahead, buying one year must set is_server to 1
        // and show a validity date four years from today.
        payByBalance(pay, "123456", pay::isFinishing);
        assertTrue(pay.isFinishing());
        assertEquals("1", paystatus());
        assertEquals("400.00", user.get("balance").getAsString());
        assertEquals("1", user.get("is_server").getAsString());
        MyMemberActivity member = Robolectric.buildActivity(MyMemberActivity.class).setup().get();
        Backend.waitFor(() -> text(member, R.id.tv_text2).length() > 0);
        assertEquals("有效期：" + LocalDate.now().plusYears(4), text(member, R.id.tv_text2));
    }
}
