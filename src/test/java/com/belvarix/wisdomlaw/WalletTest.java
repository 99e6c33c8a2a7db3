/*
 * Drives the wallet screens (addresses, bank cards, withdrawal, balance, equity, membership and
 * team) against the backend's Store, with one fixed user logged in before each test. The
 * before-method gives that user a payment password stored as its MD5 hash, then writes a session
 * token and a cached profile into AppPrefer, so that screens built afterwards act as that user.
 * Tests seed data straight into the store, build activities, follow the intents those activities
 * start through start(), and assert both on what the screens show and on what the store then
 * holds.
 */
package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.ReceiveAddressModel;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.AddAddressActivity;
import com.belvarix.wisdomlaw.main.AddBankcardActivity;
import com.belvarix.wisdomlaw.main.AddressManagerActivity;
import com.belvarix.wisdomlaw.main.BankcardManagerActivity;
import com.belvarix.wisdomlaw.main.ChooseBankcardActivity;
import com.belvarix.wisdomlaw.main.GetCashActivity;
import com.belvarix.wisdomlaw.main.GetCashListActivity;
import com.belvarix.wisdomlaw.main.GetCashResultActivity;
import com.belvarix.wisdomlaw.main.GugaiGuquanActivity;
import com.belvarix.wisdomlaw.main.ModifyAddressActivity;
import com.belvarix.wisdomlaw.main.MyBalanceActivity;
import com.belvarix.wisdomlaw.main.MyMemberActivity;
import com.belvarix.wisdomlaw.main.MyTeamActivity;
import com.belvarix.wisdomlaw.main.MyTeamJiantuiRecordActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.MD5Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import server.Store;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The backend's data, taken fresh from Backend.start() before each test; tests seed it and
     * read it directly.
     */
    private Store store;
    /**
     * The logged-in user's record in the store; the tests change it in place and expect the
     * screens' later requests to reflect those changes.
     */
    private JsonObject user;

    @Before
    public void login() throws Exception {
        store = Backend.start().store;
        user = store.users.get("13800000001");
        // Only the hash is stored, so the withdrawal tests must enter 123456 to get through.
        user.addProperty("paypwd", MD5Util.getMD5Str("123456"));
        AppPrefer prefer = AppPrefer.getInstance(RuntimeEnvironment.getApplication());
        // The token from store.login goes into AppPrefer, which logs the app in without using the
        // login screen.
        prefer.put("mtoken", store.login(user));
        // A cached profile with realname 张三; the bank-card test expects that name as the saved
        // card's account name.
        prefer.put("userinfo", "{\"data\":{\"userinfo\":{\"realname\":\"张三\",\"isnameauth\":\"1\",\"payDec\":\"1\",\"is_server\":\"0\"}}}");
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
        ActivityController<AddressManagerActivity> controller = Robolectric.buildActivity(AddressManagerActivity.class).setup();
        AddressManagerActivity manager = controller.get();
        // The empty-list view appearing shows that the first load finished with no addresses.
        Backend.waitFor(() -> manager.findViewById(R.id.address_nodata).getVisibility() == View.VISIBLE);
        addAddress(manager, "李四", "一号路1号");
        addAddress(manager, "王五", "二号路2号");
        ListView list = manager.findViewById(R.id.address_manager_lv);
        // Pausing and resuming brings the list up to date, and the wait that follows requires both
        // new addresses.
        controller.pause().resume();
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);

        // row inflates a fresh row through the adapter, so its click handlers act on the item at
        // that position.
        row(list, 1).findViewById(R.id.edit_layout).performClick();
        ModifyAddressActivity modify = start(manager, ModifyAddressActivity.class);
        ((EditText) modify.findViewById(R.id.add_address_detail)).setText("二号路22号");
        modify.findViewById(R.id.save_tv).performClick();
        // The edit screen finishing is taken as the sign that the save went through.
        Backend.waitFor(modify::isFinishing);
        controller.pause().resume();
        Backend.waitFor(() -> "二号路22号".equals(address(list, 1).getAddress()));
        // Editing 王五's address must leave 李四's, the first one added, as the default.
        assertEquals("1", address(list, 0).getIsdefault());

        // Making the second address default must also clear the first, so only one address is
        // default at a time.
        row(list, 1).findViewById(R.id.default_layout).performClick();
        Backend.waitFor(() -> "1".equals(address(list, 1).getIsdefault()));
        assertEquals("0", address(list, 0).getIsdefault());

        // Delete asks for confirmation in an AlertDialog, and its positive button carries out the
        // delete.
        row(list, 0).findViewById(R.id.delete_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        // The store itself, not just the list, must be down to 王五's address, which keeps the
        // default flag from the step before.
        JsonArray saved = store.list(user, "addresses");
        assertEquals(1, saved.size());
        assertEquals("王五", saved.get(0).getAsJsonObject().get("realname").getAsString());
        // The area was picked by confirming the picker unchanged in addAddress; the city is saved
        // as three parts joined by '/', and only the first and last parts are pinned here.
        assertTrue(saved.get(0).getAsJsonObject().get("city").getAsString().matches("北京市/.+/东城区"));
        assertEquals("1", saved.get(0).getAsJsonObject().get("isdefault").getAsString());
    }

    @Test
    public void bankCardIsCheckedAddedAndChosenButNoBalanceRefusesWithdrawal() throws Exception {
        BankcardManagerActivity manager = Robolectric.buildActivity(BankcardManagerActivity.class,
                new Intent().putExtra("isSelect", false)).setup().get();
        manager.findViewById(R.id.tv_add_bankcard).performClick();
        AddBankcardActivity add = start(manager, AddBankcardActivity.class);
        EditText number = add.findViewById(R.id.et_bank_num);
        // A six-digit prefix alone is enough for the bank name to be looked up and shown.
        number.setText("622202");
        Backend.waitFor(() -> "中国工商银行".equals(text(add, R.id.tv_bank_name)));
        // This number fails the card-number check, so submitting must show the error toast and
        // keep the screen open; the next number differs only in its last digit.
        number.setText("6222021000123456782");
        ((EditText) add.findViewById(R.id.et_bank_detailname)).setText("杭州分行");
        add.findViewById(R.id.tv_enter).performClick();
        Backend.waitFor(() -> "银行卡号有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        number.setText("6222021000123456781");
        add.findViewById(R.id.tv_enter).performClick();
        Backend.waitFor(add::isFinishing);
        // The saved card carries 张三 as its account name, a value the form never asked for.
        assertEquals("张三", store.list(user, "bankcards").get(0).getAsJsonObject().get("account_name").getAsString());

        GetCashActivity cash = Robolectric.buildActivity(GetCashActivity.class).setup().get();
        // A user with no funds sees 0.00 as the available amount.
        Backend.waitFor(() -> "0.00".equals(text(cash, R.id.tv_cash_all)));
        cash.findViewById(R.id.rl_card).performClick();
        // The chooser is built from the very intent the cash screen started, so receiveResult
        // below can route its result back.
        Intent chooseIntent = shadowOf(cash).getNextStartedActivity();
        ChooseBankcardActivity choose = Robolectric.buildActivity(ChooseBankcardActivity.class, chooseIntent).setup().get();
        RecyclerView cards = choose.findViewById(R.id.rv_content);
        Backend.waitFor(() -> cards.getChildCount() == 1);
        cards.getChildAt(0).performClick();
        // Lets delayed main-thread work after the tap run before the chooser's result code and
        // intent are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(cash).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // The card line shows the account label and the last four digits of the chosen card, 6781.
        assertEquals("个人账户(尾号6781)", text(cash, R.id.tv_bank_endnum));

        ((EditText) cash.findViewById(R.id.et_money)).setText("50");
        // With nothing available, the field does not keep 50 and shows 0.0 instead.
        assertEquals("0.0", text(cash, R.id.et_money));
        withdraw(cash, "123456");
        Backend.waitFor(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused withdrawal must leave no record in the store.
        assertEquals(0, store.list(user, "withdrawals").size());
    }

    @Test
    public void withdrawalWhoseCardDidNotLoadAsksForACard() throws Exception {
        // A token the server does not know makes the page's loads fail with the session-expired
        // toast, so no card gets loaded.
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("mtoken", "gone");
        GetCashActivity cash = Robolectric.buildActivity(GetCashActivity.class).setup().get();
        Backend.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) cash.findViewById(R.id.et_money)).setText("30");
        cash.findViewById(R.id.tv_submit).performClick();
        // No wait is needed here, because the missing-card check happens on submit before any
        // request.
        assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fundedUserWithdrawsAndSeesResultListAndBalanceRecord() throws Exception {
        // A credit of 100 gives the withdrawal something to draw on.
        store.addFlow(user, "充值", new BigDecimal("100"));
        JsonObject card = new JsonObject();
        // The card goes straight into the store, skipping the add-card screen; its last four
        // digits, 0000, appear in the record row checked below.
        for (String[] kv : new String[][]{{"id", "77"}, {"bank_name", "招商银行"}, {"account_type", "1"},
                {"account_name", "张三"}, {"account_number", "6225880000000000"}}) card.addProperty(kv[0], kv[1]);
        store.list(user, "bankcards").add(card);

        GetCashActivity cash = Robolectric.buildActivity(GetCashActivity.class).setup().get();
        Backend.waitFor(() -> "100.00".equals(text(cash, R.id.tv_cash_all)));
        ((EditText) cash.findViewById(R.id.et_money)).setText("30");
        // A wrong password must be refused with a toast; the right one, 123456, then finishes the
        // screen and opens the result page.
        withdraw(cash, "654321");
        Backend.waitFor(() -> "资金密码错误".equals(ShadowToast.getTextOfLatestToast()));
        withdraw(cash, "123456");
        Backend.waitFor(cash::isFinishing);
        GetCashResultActivity result = start(cash, GetCashResultActivity.class);
        Backend.waitFor(() -> "审核中".equals(text(result, R.id.tv_status)));
        assertEquals("30.00", text(result, R.id.tv_cash));

        cash.findViewById(R.id.tv_record).performClick();
        GetCashListActivity records = start(cash, GetCashListActivity.class);
        RecyclerView rows = records.findViewById(R.id.rv_content);
        Backend.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("提现-招商银行(0000)", text(rows.getChildAt(0), R.id.tv_bankname));
        rows.getChildAt(0).performClick();
        GetCashResultActivity fromList = start(records, GetCashResultActivity.class);
        Backend.waitFor(() -> "30.00".equals(text(fromList, R.id.tv_cash)));

        MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        RecyclerView flows = balance.findViewById(R.id.rlv_content);
        // The balance is 100 - 30 = 70.00; the flows list the withdrawal first as -30.00 and the
        // earlier credit below it as +100.00.
        Backend.waitFor(() -> flows.getChildCount() == 2);
        assertEquals("\uffe570.00", text(balance, R.id.tv_amount));
        assertEquals("-30.00", text(flows.getChildAt(0), R.id.tv_amount));
        assertEquals("+100.00", text(flows.getChildAt(1), R.id.tv_amount));
    }

    @Test
    public void equityMemberAndTeamPagesShowWhatTheServerComputes() throws Exception {
        // Direction 1 adds and 2 subtracts, so the equity page must show 500 - 120 = 380.00.
        store.list(user, "stockflows").add(flow("套餐赠送股权", "500", "1"));
        store.list(user, "stockflows").add(flow("股权转让", "120", "2"));
        GugaiGuquanActivity equity = Robolectric.buildActivity(GugaiGuquanActivity.class).setup().get();
        Backend.waitFor(() -> "380.00".equals(text(equity, R.id.tv_num)));

        // While is_server is unset, the member page refuses with the buy-a-package toast.
        Robolectric.buildActivity(MyMemberActivity.class).setup();
        Backend.waitFor(() -> "请先购买套餐".equals(ShadowToast.getTextOfLatestToast()));
        user.addProperty("is_server", "1");
        user.addProperty("server_endtime", "2027-12-31");
        // 10 bought minus 1 used leaves 9 shown on the member page.
        store.list(user, "serverflows").add(flow("购买套餐", "10", "1"));
        store.list(user, "serverflows").add(flow("法律咨询", "1", "2"));
        MyMemberActivity member = Robolectric.buildActivity(MyMemberActivity.class).setup().get();
        Backend.waitFor(() -> "9".equals(text(member, R.id.tv_text1)));
        assertEquals("有效期：2027-12-31", text(member, R.id.tv_text2));

        // 甲 and 乙 are invited by the user, 丙 by 甲, and 丁 by 丙, so the team shows 2 direct members
        // and 1 indirect one; 丁, three levels below the user, is counted in neither.
        JsonObject a = invite("2011", "甲", user), c = invite("2013", "丙", a);
        invite("2012", "乙", user);
        invite("2014", "丁", c);
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        RecyclerView rows = team.findViewById(R.id.rlv_content);
        Backend.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("2", text(team, R.id.tv_text1));
        assertEquals("1", text(team, R.id.tv_text2));
        // 甲 was invited before 乙 and is expected in the second row, so rows run newest first.
        assertEquals("甲", text(rows.getChildAt(1), R.id.tv_name));
        assertEquals(a.get("addtime").getAsString(), text(rows.getChildAt(1), R.id.tv_date));
        // Tapping 甲 opens the list of those 甲 invited, which holds only 丙.
        rows.getChildAt(1).performClick();
        MyTeamJiantuiRecordActivity indirect = start(team, MyTeamJiantuiRecordActivity.class);
        RecyclerView indirectRows = indirect.findViewById(R.id.rlv_content);
        Backend.waitFor(() -> indirectRows.getChildCount() == 1);
        assertEquals("丙", text(indirectRows.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void failedLoadMoreEndsSoTheNextOneLoads() throws Exception {
        // Eleven entries fill one page of ten and leave one for page two, which is what
        // loadMoreAfterAFailure needs.
        for (int i = 0; i < 11; i++) store.addFlow(user, "充值", BigDecimal.ONE);
        MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        loadMoreAfterAFailure(balance.findViewById(R.id.srl_fresh), balance.findViewById(R.id.rlv_content));

        user.addProperty("is_server", "1");
        for (int i = 0; i < 11; i++) store.list(user, "serverflows").add(flow("购买套餐", "1", "1"));
        MyMemberActivity member = Robolectric.buildActivity(MyMemberActivity.class).setup().get();
        loadMoreAfterAFailure(member.findViewById(R.id.srl_fresh), member.findViewById(R.id.rlv_content));

        for (int i = 0; i < 11; i++) invite(String.valueOf(2100 + i), "甲" + i, user);
        MyTeamJiantuiRecordActivity team = Robolectric.buildActivity(MyTeamJiantuiRecordActivity.class,
                new Intent().putExtra("customerid", user.get("id").getAsString())).setup().get();
        loadMoreAfterAFailure(team.findViewById(R.id.srl_fresh), team.findViewById(R.id.rlv_content));
        MyTeamActivity myTeam = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        loadMoreAfterAFailure(myTeam.findViewById(R.id.srl_fresh), myTeam.findViewById(R.id.rlv_content));

        for (int i = 0; i < 11; i++) store.list(user, "stockflows").add(flow("套餐赠送股权", "1", "1"));
        GugaiGuquanActivity equity = Robolectric.buildActivity(GugaiGuquanActivity.class).setup().get();
        loadMoreAfterAFailure(equity.findViewById(R.id.srl_fresh), equity.findViewById(R.id.rlv_content));
    }

    /** With page 1 shown, a load-more fails (the session has lapsed); after a new login the next one loads page 2. */
    private void loadMoreAfterAFailure(SmartRefreshLayout refresh, RecyclerView rows) throws Exception {
        // Page 1 holds ten of the eleven seeded items.
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 10);
        AppPrefer prefer = AppPrefer.getInstance(RuntimeEnvironment.getApplication());
        String token = prefer.getString("mtoken", "");
        // Counting the toasts shown so far lets the wait detect the new one from the failed load,
        // whatever its text.
        int toasts = ShadowToast.shownToastCount();
        prefer.put("mtoken", "gone");
        refresh.autoLoadMore();
        Backend.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The real token is restored so that the next load-more can succeed.
        prefer.put("mtoken", token);
        Backend.waitFor(() -> { // asked again until it is taken: one asked for while the failed one still loads is ignored
            if (rows.getAdapter().getItemCount() == 11) return true;
            refresh.autoLoadMore();
            return false;
        });
        // Eleven items mean page 2 was appended to page 1 once, neither replacing it nor loaded
        // twice.
        assertEquals(11, rows.getAdapter().getItemCount());
    }

    /**
     * Fills in name, phone and detail, confirms the area picker as it opened, saves, and waits for
     * the add screen to finish; the manager's list is not refreshed here.
     */
    private void addAddress(Activity manager, String name, String detail) throws Exception {
        manager.findViewById(R.id.address_manager_bottom).performClick();
        AddAddressActivity add = start(manager, AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_address_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_address_phone)).setText("13900000001");
        ((EditText) add.findViewById(R.id.add_address_detail)).setText(detail);
        add.findViewById(R.id.address_area_layout).performClick();
        // The picker's confirm button is found by its label among the latest dialog's views.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        add.findViewById(R.id.save_tv).performClick();
        Backend.waitFor(add::isFinishing);
    }

    /**
     * Taps submit, then types into the password popup that opens; nothing else is clicked, because
     * the tests expect entering the password to send the request.
     */
    private void withdraw(Activity cash, String password) {
        cash.findViewById(R.id.tv_submit).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_password)).setText(password);
    }

    /**
     * Builds a user with the given id, a phone number made from it (2011 gives 13800002011) and
     * the inviter's id; the object the store returns carries fields it sets, such as addtime.
     */
    private JsonObject invite(String id, String nickname, JsonObject inviter) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("mobile", "1380000" + id);
        u.addProperty("nickname", nickname);
        u.addProperty("inviter", inviter.get("id").getAsString());
        return store.addUser(u);
    }

    /**
     * Direction 1 is a credit and 2 a debit, as the equity and member totals show; flowtime is the
     * store's current time.
     */
    private static JsonObject flow(String name, String amount, String direction) {
        JsonObject flow = new JsonObject();
        flow.addProperty("flowname", name);
        flow.addProperty("amount", amount);
        flow.addProperty("direction", direction);
        flow.addProperty("flowtime", Store.now());
        flow.addProperty("remark", "0.00");
        return flow;
    }

    /** Builds the screen that the given one just started, from the intent it used. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // Fails unless the screen's most recent start was of the expected type; the new screen
        // gets that same intent, so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row each call, so the row reflects
        // its current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static ReceiveAddressModel address(ListView list, int position) {
        return (ReceiveAddressModel) list.getAdapter().getItem(position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * when there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
