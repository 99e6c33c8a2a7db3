/*
 * Drives the app's refund and return screens under Robolectric against the backend from
 * Backend.start, checking both what each screen shows and what the backend's store records. Every
 * test starts from the paid two-item order built in paidOrder. Helpers then walk the UI as a buyer
 * would: start takes the Intent a screen just launched and builds the next activity from it, and
 * Backend.waitFor holds each step until a screen has filled in. Tests read, and sometimes edit,
 * the store's JSON objects between taps (paystatus, the saved token), so assertions and later
 * requests see the same state.
 */
package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.RefundConsultModel;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.OrderDetailActivity;
import com.belvarix.wisdomlaw.main.OrderSelectServiceActivity;
import com.belvarix.wisdomlaw.main.ProductConsultRefundActivity;
import com.belvarix.wisdomlaw.main.ProductOrderRefundActivity;
import com.belvarix.wisdomlaw.main.ProductRefundLogisticsActivity;
import com.belvarix.wisdomlaw.main.ProductRefundMoneyActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.ReturnDetailActivity;
import com.belvarix.wisdomlaw.main.ReturnGoodsListActivity;
import com.belvarix.wisdomlaw.main.ReturnSucceedDetailActivity;
import com.belvarix.wisdomlaw.utils.MD5Util;
import com.belvarix.wisdomlaw.value.Config;
import com.google.gson.JsonObject;
import com.google.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import server.OrderApi;
import server.Store;

/**
 * Robolectric shadows the activities, toasts, dialogs and popup windows, so the test can read what
 * was shown and which activities were started without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    /**
     * Assigned again before each test by paidOrder, from the backend it starts.
     */
    private Store store;
    /**
     * user is the buyer who is logged in; order is the object held in store.orders, so edits made
     * here and changes made by the backend show up on both sides, as the cancel test relies on.
     */
    private JsonObject user, order;
    /**
     * Key into store.orders and the orderno or ORDER_NUM extra given to the screens.
     */
    private String orderno;

    /** A paid goods order placed through the order API: 2 x 合同范本大全 at 28.00 and 3 x 法律人笔记本 at 18.00. */
    @Before
    public void paidOrder() throws Exception {
        store = Backend.start().store;
        user = store.users.get("13800000001");
        // The login token is saved in the app's preferences under mtoken, the key that the
        // photo-upload test swaps out and restores.
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("mtoken", store.login(user));
        JsonObject address = new JsonObject();
        // Address 501 is added to the buyer's list so that the address_id sent to addorder refers
        // to it.
        for (String[] f : new String[][]{{"id", "501"}, {"address_id", "501"}, {"realname", "张三"}, {"mobile", "13800000001"},
                {"city", "北京市朝阳区"}, {"address", "建国路1号"}, {"isdefault", "1"}}) address.addProperty(f[0], f[1]);
        store.list(user, "addresses").add(address);
        // Two lines in one order: item 0 is product 103 x2 at 28.00 (56.00) and item 1 is product
        // 108 x3 at 18.00 (54.00); the refund amounts asserted below come from these.
        String items = "[{\"productid\":\"103\",\"productnum\":\"2\",\"skuid\":\"1031\"},{\"productid\":\"108\",\"productnum\":\"3\",\"skuid\":\"1082\"}]";
        // The sign is the MD5 of address id, items JSON and salt joined in that order, so it must
        // be computed from exactly the items string that is sent. The reply's orderids is read as
        // a single order number.
        orderno = Backend.call("order.index.addorder", "address_id", "501", "items", items,
                "sign", MD5Util.getMD5Str("501" + items + "YOUR_SIGN_SALT")).getAsJsonObject("data").get("orderids").getAsString();
        order = store.orders.get(orderno);
        // Setting paystatus and running the store's goods handler puts the order in the paid state
        // without going through the payment screens.
        order.addProperty("paystatus", "1");
        store.onPaid.get("goods").accept(order);
    }

    @Test
    public void refundAndReturnAreFiledListedShippedAndLogged() throws Exception {
        ReturnDetailActivity refund = fileRefundOnly();
        // 2 x 28.00 for item 0; the reason is the picker's first entry, taken by popupOk.
        assertEquals("¥56.00", text(refund, R.id.tv_money));
        assertEquals("拍错/多拍/不想要", text(refund, R.id.tv_reason));

        // Shipping after the refund is filed: item 0 keeps its running refund (退款中) while item 1
        // now offers after-sale service.
        OrderApi.ship(store, orderno, "顺丰速运", "SF1001");
        OrderDetailActivity orderDetail = orderDetail();
        assertEquals("退款中", itemButton(orderDetail, 0).getText().toString());
        assertEquals("申请售后", itemButton(orderDetail, 1).getText().toString());
        itemButton(orderDetail, 1).performClick();
        OrderSelectServiceActivity select = start(orderDetail, OrderSelectServiceActivity.class);
        select.findViewById(R.id.refund_layout).performClick();
        ProductOrderRefundActivity apply = start(select, ProductOrderRefundActivity.class);
        // 3 x 18.00; one tap on decrease leaves 2 x 18.00 = 36.00.
        assertEquals("¥54.00", text(apply, R.id.tv_refund_money));
        apply.findViewById(R.id.asnv_ib_decreace).performClick();
        assertEquals("¥36.00", text(apply, R.id.tv_refund_money));
        apply.findViewById(R.id.relative_reason).performClick();
        popupOk();
        apply.findViewById(R.id.tv_pruduct_refund_ok).performClick();
        Backend.waitFor(apply::isFinishing);
        assertEquals("退货申请成功!", ShadowToast.getTextOfLatestToast());

        // Row 0 is the newer return and row 1 the earlier refund; the list formats amounts with
        // one decimal (¥36.0) while the detail screens use two (¥36.00).
        ReturnGoodsListActivity list = Robolectric.buildActivity(ReturnGoodsListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.pull_to_refresh_listview);
        Backend.waitFor(() -> rows.getAdapter().getCount() == 2);
        View returned = rows.getAdapter().getView(0, null, rows);
        assertEquals("请退货并填写物流信息", text(returned, R.id.tv_stutes));
        assertEquals("¥36.0", text(returned, R.id.refund_amount));
        assertEquals("填写物流单号", text(returned, R.id.tv_logistics));
        assertEquals("¥56.0", text(rows.getAdapter().getView(1, null, rows), R.id.refund_amount));

        rows.performItemClick(returned, 0, 0);
        ReturnDetailActivity detail = start(list, ReturnDetailActivity.class);
        Backend.waitFor(() -> "¥36.00".equals(text(detail, R.id.tv_money)));
        assertEquals("退货详情", text(detail, R.id.tv_title));
        detail.findViewById(R.id.logistics_name_layout).performClick();
        // The first logistics company in the picker is 顺丰速运, as the info line below shows.
        popupOk();
        detail.findViewById(R.id.scan_iv).performClick();
        // The scan icon starts CaptureActivity for a result; answering it with a rawResult extra
        // supplies the tracking number that is submitted next.
        Intent scan = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("rawResult", "SF1234567890"));
        detail.findViewById(R.id.tv_submit_logistics).performClick();
        Backend.waitFor(() -> "请等待商家收货".equals(text(detail, R.id.order_refund_status)));
        assertEquals("顺丰速运 SF1234567890", text(detail, R.id.order_refund_info));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.logistics_layout).getVisibility());

        detail.findViewById(R.id.negotiate_layout).performClick();
        ListView log = start(detail, ProductConsultRefundActivity.class).findViewById(R.id.lv_product_consult_refund);
        Backend.waitFor(() -> log.getAdapter() != null);
        assertEquals(2, log.getAdapter().getCount());
        assertEquals("买家发起了退货退款申请", step(log, 0).getContent());
        // 功能缺失 is the first reason the return picker offered; quantity 2 and ¥36.00 are the values
        // after the decrease.
        assertEquals("原因：功能缺失；数量：2；金额：¥36.00", step(log, 0).getRemark());
        assertEquals("买家已退货", step(log, 1).getContent());
        assertEquals("物流公司：顺丰速运；物流单号：SF1234567890", step(log, 1).getRemark());
    }

    @Test
    public void cancellingAnApplicationRestoresTheOrder() throws Exception {
        ReturnDetailActivity detail = fileRefundOnly();
        // Item 0 of the live order carries returnamount and a refundact log entry while its refund
        // is open.
        JsonObject item = order.getAsJsonArray("orderitem").get(0).getAsJsonObject();
        assertEquals("56.00", item.get("returnamount").getAsString());
        assertEquals("15", item.getAsJsonArray("refundact").get(0).getAsJsonObject().get("acttype").getAsString());
        detail.findViewById(R.id.tv_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(detail::isFinishing);
        assertEquals("取消退款成功！", ShadowToast.getTextOfLatestToast());
        // Cancelling removes every refund field from the item, which returns its button to 申请退款.
        assertFalse(item.has("refundstatus") || item.has("returnid") || item.has("returnamount") || item.has("refundact"));
        assertEquals("申请退款", itemButton(orderDetail(), 0).getText().toString());

        ReturnGoodsListActivity list = Robolectric.buildActivity(ReturnGoodsListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.pull_to_refresh_listview);
        // The cancelled application stays in the return list as one closed row.
        Backend.waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ReturnSucceedDetailActivity closed = start(list, ReturnSucceedDetailActivity.class);
        Backend.waitFor(() -> "退款关闭".equals(text(closed, R.id.order_refund_status)));
        // A closed refund hides refund_layout; its log adds the withdrawal as the second step.
        assertEquals(View.GONE, closed.findViewById(R.id.refund_layout).getVisibility());
        assertEquals("仅退款", text(closed, R.id.tv_refund_type));
        closed.findViewById(R.id.negotiate_layout).performClick();
        ListView log = start(closed, ProductConsultRefundActivity.class).findViewById(R.id.lv_product_consult_refund);
        Backend.waitFor(() -> log.getAdapter() != null);
        assertEquals(2, log.getAdapter().getCount());
        assertEquals("买家撤销了申请", step(log, 1).getContent());
    }

    @Test
    public void applicationWithoutReasonGetsTheAppsMessage() throws Exception {
        OrderDetailActivity orderDetail = orderDetail();
        itemButton(orderDetail, 0).performClick();
        ProductRefundMoneyActivity apply = start(orderDetail, ProductRefundMoneyActivity.class);
        assertEquals("¥56.00", text(apply, R.id.tv_refundmoney));
        apply.findViewById(R.id.tv_pruduct_refund_ok).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择退款原因!", ShadowToast.getTextOfLatestToast());
        // The missing reason is reported and the screen stays open, and no refund record reaches
        // the store.
        assertFalse(apply.isFinishing());
        assertEquals(0, store.list(user, "refunds").size());
    }

    @Test
    public void returnIsShippedThroughTheLogisticsScreen() throws Exception {
        JsonObject refund = returnToShip();
        ProductRefundLogisticsActivity ship = shipScreen(refund);
        ((EditText) ship.findViewById(R.id.et_refund_content)).setText("ZT5550001");
        ship.findViewById(R.id.tv_pruduct_refund_ok).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择快递", ShadowToast.getTextOfLatestToast());
        chooseZhongtong(ship);
        ship.findViewById(R.id.tv_pruduct_refund_ok).performClick();
        Backend.waitFor(ship::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Only 请选择快递 is shown for the missing company, never 请选择物流公司.
        assertFalse(ShadowToast.showedToast("请选择物流公司"));
        assertEquals("中通快递", refund.get("expressname").getAsString());
        assertEquals("ZT5550001", refund.get("expressnumber").getAsString());
        // Shipping the goods back sets item 1 (product 108) to refundstatus 3.
        assertEquals("3", order.getAsJsonArray("orderitem").get(1).getAsJsonObject().get("refundstatus").getAsString());
    }

    @Test
    public void aReturnRefusedOnceIsSentAgainWithItsPhoto() throws Exception {
        JsonObject refund = returnToShip();
        ProductRefundLogisticsActivity ship = shipScreen(refund);
        pick(ship, R.id.iv_comment_img1);
        chooseZhongtong(ship);
        ((EditText) ship.findViewById(R.id.et_refund_content)).setText(" ");
        ship.findViewById(R.id.tv_pruduct_refund_ok).performClick();
        Backend.waitFor(() -> "物流单号不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) ship.findViewById(R.id.et_refund_content)).setText("ZT5550001");
        ship.findViewById(R.id.tv_pruduct_refund_ok).performClick();
        Backend.waitFor(ship::isFinishing);
        // The picked .jpg ends up stored as an uploads/<digits>.jpeg path on the refund.
        assertTrue(refund.get("expresspic").getAsString(), refund.get("expresspic").getAsString().matches("uploads/\\d+\\.jpeg"));
    }

    @Test
    public void anApplicationRefusedOnceIsSentAgainWithItsPhoto() throws Exception {
        // This screen is set up with REFUND_ID "1", while shipScreen uses "2".
        Config.REFUND_ID = "1";
        // Built directly from extras instead of navigating: item 0, 2 units at 28.0 each.
        ProductOrderRefundActivity apply = Robolectric.buildActivity(ProductOrderRefundActivity.class, new Intent().putExtra("orderno", orderno)
                .putExtra("productid", "103").putExtra("skuid", "1031").putExtra("productNum", 2).putExtra("money", 28.0)).setup().get();
        pick(apply, R.id.iv_comment_img1);
        apply.findViewById(R.id.relative_reason).performClick();
        popupOk();
        View submit = apply.findViewById(R.id.tv_pruduct_refund_ok);
        AppPrefer prefer = AppPrefer.getInstance(RuntimeEnvironment.getApplication());
        String token = prefer.getString("mtoken", "");
        prefer.put("mtoken", "gone"); // the upload policy is refused
        submit.performClick();
        // The refused upload must leave the submit button enabled so the buyer can send again.
        Backend.waitFor(submit::isEnabled);
        assertTrue(submit.isEnabled());
        prefer.put("mtoken", token);
        // Editing paystatus on the live order makes the backend refuse the next attempt with its
        // own message; it is set back to 1 before the final submit.
        order.addProperty("paystatus", "0");
        submit.performClick();
        Backend.waitFor(submit::isEnabled);
        assertEquals("订单未支付，不能申请退款", ShadowToast.getTextOfLatestToast());
        order.addProperty("paystatus", "1");
        submit.performClick();
        Backend.waitFor(apply::isFinishing);
        String images = store.list(user, "refunds").get(0).getAsJsonObject().get("images").getAsString();
        assertTrue(images, images.matches("uploads/\\d+\\.jpeg"));
    }

    /** An empty return list is pulled again and shows the return filed since. */
    @Test
    public void emptyReturnListPulledShowsANewReturn() throws Exception {
        ReturnGoodsListActivity list = Robolectric.buildActivity(ReturnGoodsListActivity.class).setup().get();
        // The empty list shows the default layout first.
        Backend.waitFor(() -> list.findViewById(R.id.rl_default_data_layout).getVisibility() == View.VISIBLE);
        // The return is filed through the API after the list has loaded, so only a pull to refresh
        // can bring it in.
        Backend.call("order.refund.refersaleapply", "orderno", orderno, "productid", "103", "skuid", "1031", "reason", "拍错/多拍/不想要", "return_type", "1");
        // The window's decor view is handed to Backend.pull to pull the list again.
        Backend.pull(list.getWindow().getDecorView());
        ListView rows = list.findViewById(R.id.pull_to_refresh_listview);
        Backend.waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void detailRowsTappedBeforeTheDetailHasAnsweredDoNothing() throws Exception {
        Backend.call("order.refund.refersaleapply", "orderno", orderno, "productid", "103", "skuid", "1031", "reason", "拍错/多拍/不想要", "return_type", "1");
        // Created and started but not yet resumed, so the detail has not answered when the rows
        // are tapped.
        ActivityController<ReturnDetailActivity> screen = Robolectric.buildActivity(ReturnDetailActivity.class,
                new Intent().putExtra("orderno", orderno).putExtra("productid", "103").putExtra("skuid", "1031")).create().start();
        for (int id : new int[]{R.id.merchant_service_layout, R.id.nnh_service_layout, R.id.logistics_layout}) {
            screen.get().findViewById(id).performClick();
        }
        // None of the three taps may open a popup or start an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        // Once resumed and answered, the same merchant row opens its popup.
        screen.resume().visible();
        Backend.waitFor(() -> "请等待商家处理".equals(text(screen.get(), R.id.order_refund_status)));
        screen.get().findViewById(R.id.merchant_service_layout).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** A return (3 x 法律人笔记本) of the shipped order, waiting for the buyer to send the goods back. */
    private JsonObject returnToShip() {
        // The order is shipped first; return_type 2 then files a return of goods for item 1 with
        // reason 卖家发错货, and it is the buyer's only refund record.
        OrderApi.ship(store, orderno, "顺丰速运", "SF1001");
        Backend.call("order.refund.refersaleapply", "orderno", orderno, "productid", "108", "skuid", "1082", "reason", "卖家发错货", "return_type", "2");
        return store.list(user, "refunds").get(0).getAsJsonObject();
    }

    private static ProductRefundLogisticsActivity shipScreen(JsonObject refund) {
        // The return id is passed under the key "2", the same string stored in Config.REFUND_ID.
        Config.REFUND_ID = "2";
        return Robolectric.buildActivity(ProductRefundLogisticsActivity.class,
                new Intent().putExtra("2", refund.get("returnid").getAsString())).setup().get();
    }

    private static void chooseZhongtong(ProductRefundLogisticsActivity ship) throws Exception {
        ship.findViewById(R.id.tv_refund_content).performClick();
        // The company list inside the popup fills in later; six companies are expected, and index
        // 1 is 中通快递.
        ListView companies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_bank_listview);
        Backend.waitFor(() -> companies.getAdapter().getCount() == 6);
        companies.performItemClick(companies.getAdapter().getView(1, null, companies), 1, 1);
        assertEquals("中通快递", text(ship, R.id.tv_refund_content));
    }

    /** Taps the image slot and answers the image selector with a photo. */
    private static void pick(Activity activity, int slot) throws Exception {
        // A 40x30 RGB JPEG in a temp file stands for the photo the buyer chose.
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        activity.findViewById(slot).performClick();
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The selector is answered with a select_result list holding that one path.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
    }

    /** The first item's refund, from the order detail's button (order not shipped yet); then its detail. */
    private ReturnDetailActivity fileRefundOnly() throws Exception {
        OrderDetailActivity orderDetail = orderDetail();
        assertEquals("申请退款", itemButton(orderDetail, 0).getText().toString());
        itemButton(orderDetail, 0).performClick();
        ProductRefundMoneyActivity apply = start(orderDetail, ProductRefundMoneyActivity.class);
        View reason = apply.findViewById(R.id.relative_reason);
        // The reason row is driven by raw down and up touch events at (1,1) rather than
        // performClick.
        reason.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        reason.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        popupOk();
        apply.findViewById(R.id.tv_pruduct_refund_ok).performClick();
        Backend.waitFor(apply::isFinishing);
        ReturnDetailActivity detail = start(apply, ReturnDetailActivity.class);
        // Waits for the detail to load its status before the title is read.
        Backend.waitFor(() -> "请等待商家处理".equals(text(detail, R.id.order_refund_status)));
        assertEquals("退款详情", text(detail, R.id.tv_title));
        return detail;
    }

    private OrderDetailActivity orderDetail() throws Exception {
        // Opens the order's detail screen and waits until its item list has an adapter, since the
        // rows load later.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("ORDER_NUM", orderno)).setup().get();
        Backend.waitFor(() -> ((ListView) detail.findViewById(R.id.confirm_pro_lv)).getAdapter() != null);
        return detail;
    }

    /** The after-sale button of an item row of the order detail. */
    private static TextView itemButton(OrderDetailActivity detail, int position) {
        ListView items = detail.findViewById(R.id.confirm_pro_lv);
        // Builds the row through the adapter's getView rather than reading an on-screen child, so
        // it works before layout.
        return items.getAdapter().getView(position, null, items).findViewById(R.id.tv_return);
    }

    /** Takes the first entry of the reason/express picker that was just shown. */
    private static void popupOk() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
    }

    private static RefundConsultModel.Consult step(ListView log, int position) {
        // Each log row's adapter item is a RefundConsultModel.Consult.
        return (RefundConsultModel.Consult) log.getAdapter().getItem(position);
    }

    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // getNextStartedActivity takes the next Intent the screen started, so repeated calls move
        // on to the next one; the class check fails the test if a different screen was launched.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Text of a TextView on a whole screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // Same for a view such as a list row built by an adapter.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
