/*
 * Robolectric tests of the goods side: adding to and editing the cart, confirming and placing
 * orders, paying, cancelling, shipping, receipt, comments and the order lists. setUp starts
 * Backend, signs in the store's user for a fixed mobile and gives it a default address with id
 * 501, which placeOrder and the confirm screen rely on. Tests mix taps on real screens with direct
 * Backend.call requests and direct edits of the store, such as paying through its onPaid hook or
 * shipping through OrderApi.ship, then poll with Backend.waitFor. The helpers build orders in
 * known states (placed, or paid and shipped) and read texts, cart rows and popups.
 */
package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvarix.wisdomlaw.adapter.MyFragmentStateAdapter;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.ChoosePayActivity2;
import com.belvarix.wisdomlaw.main.CommentSucceedActivity;
import com.belvarix.wisdomlaw.main.LogisticsDetailActivity;
import com.belvarix.wisdomlaw.main.MainActivity;
import com.belvarix.wisdomlaw.main.OrderDetailActivity;
import com.belvarix.wisdomlaw.main.OrderModuleActivity;
import com.belvarix.wisdomlaw.main.ProductDetailActivity;
import com.belvarix.wisdomlaw.main.ProductOrderConfirmActivity;
import com.belvarix.wisdomlaw.main.PublishCommentActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.ShoppingCartActivity;
import com.belvarix.wisdomlaw.main.SuccessfulTradeActivity;
import com.belvarix.wisdomlaw.main.WebviewActivity;
import com.belvarix.wisdomlaw.utils.MD5Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.OrderApi;
import server.Store;

/** Cart, placing and paying a goods order, the order screens. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * The in-process server store and the signed-in user, both set again by setUp before each
     * test.
     */
    private Store store;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        store = Backend.server.store;
        user = store.users.get("13800000001");
        // The token is stored before any screen is built, so every screen's requests are made for
        // this user.
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("mtoken", store.login(user));
        JsonObject address = new JsonObject();
        // isdefault 1 makes this the default address, the one the confirm screen fills in; id 501
        // is the address_id placeOrder sends.
        for (String[] f : new String[][]{{"id", "501"}, {"address_id", "501"}, {"realname", "张三"}, {"mobile", "13800000001"},
                {"city_id", "110105"}, {"city", "北京市朝阳区"}, {"address", "建国路1号"}, {"isdefault", "1"}}) {
            address.addProperty(f[0], f[1]);
        }
        // Added to the user's own address list in the store, the list the server answers from.
        store.list(user, "addresses").add(address);
    }

    /** Goods added on the product page show in the cart; count, spec and delete, with the totals. */
    @Test
    public void cartCountSpecAndDelete() throws Exception {
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productId", "108")).setup().get();
        // The product page loads asynchronously; the name showing means its specs are loaded too.
        Backend.waitFor(() -> "法律人笔记本".contentEquals(((TextView) detail.findViewById(R.id.tv_product_names)).getText()));
        detail.findViewById(R.id.btn_add_shopping_car).performClick();
        // The add-to-cart popup, taken from the latest popup the application showed.
        View pop = latestPopup().getContentView();
        pick(pop, 0, 1); // 蓝色
        pick(pop, 1, 1); // B5: ¥18 + 10 积分, 8 in stock
        // One tap raises the count from 1 to 2, so the cart later shows 2 × ¥18 = 36.00 and 2 × 10
        // = +20.00 points.
        pop.findViewById(R.id.asnv_ib_increnace).performClick();
        pop.findViewById(R.id.btn_add).performClick();
        JsonArray cart = store.list(user, "cart");
        // The cart is read straight from the store, so this waits for the server to have saved the
        // line.
        Backend.waitFor(() -> cart.size() == 1);

        detail.findViewById(R.id.rl_into_shoppingcar).performClick();
        ActivityController<ShoppingCartActivity> shopping = Robolectric.buildActivity(ShoppingCartActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        ShoppingCartActivity shop = shopping.get();
        // The title shows the cart's total count, 2.
        Backend.waitFor(() -> "购物车(2)".equals(text(shop, R.id.tv_title)));
        ExpandableListAdapter list = ((ExpandableListView) shop.findViewById(R.id.shopping_car_lv)).getExpandableListAdapter();
        assertEquals("智慧法务自营店", text(list.getGroupView(0, true, null, null), R.id.tv_item_shoppingcar_group_title));
        assertEquals("蓝色 B5", text(row(list), R.id.tv_itemprospec));
        // Check-all is tapped so the bottom bar totals the line.
        shop.findViewById(R.id.iv_ischeckall).performClick();
        assertTotals(shop, "结算(2)", "36.00", "+20.00");

        // Edit mode on the shop group shows the row's count controls, which the next tap uses.
        list.getGroupView(0, true, null, null).findViewById(R.id.tv_item_shoppingcar_group_edit).performClick();
        row(list).findViewById(R.id.asnv_ib_increnace).performClick();
        // One more makes 3: 3 × 18 = 54.00 and 3 × 10 = +30.00, and the server line holds num 3.
        Backend.waitFor(() -> "结算(3)".equals(text(shop, R.id.count_tv)));
        assertTotals(shop, "结算(3)", "54.00", "+30.00");
        assertEquals(3, cart.get(0).getAsJsonObject().get("num").getAsInt());

        row(list).findViewById(R.id.tv_spec_edit).performClick();
        // The spec edit builds a new popup; waiting for one other than the first keeps the old
        // add-to-cart popup from being picked.
        Backend.waitFor(() -> latestPopup() != null && latestPopup().getContentView() != pop);
        View spec = latestPopup().getContentView();
        pick(spec, 0, 0); // 红色 B5: ¥18, no points
        spec.findViewById(R.id.asnv_ib_increnace).performClick();
        spec.findViewById(R.id.btn_add).performClick();
        Backend.waitFor(() -> "红色 B5".equals(text(row(list), R.id.tv_itemprospec)));
        // The server line now points to sku 1082.
        assertEquals("1082", cart.get(0).getAsJsonObject().get("skuid").getAsString());
        // Check-all is tapped again, and the totals then show 2 × 18 = 36.00 with an empty points
        // text, since this spec has no points.
        shop.findViewById(R.id.iv_ischeckall).performClick();
        assertTotals(shop, "结算(2)", "36.00", "");

        row(list).findViewById(R.id.tv_item_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the store's cart and the screen's groups must be empty before the totals are
        // checked.
        Backend.waitFor(() -> cart.size() == 0 && list.getGroupCount() == 0);
        assertTotals(shop, "结算(0)", "0.00", "");
        assertEquals(View.VISIBLE, shop.findViewById(R.id.rl_default_data_layout).getVisibility());

        addToCart("103", "1031", 1); // added on another screen; back in the cart, it shows
        // Pausing and resuming the cart is what makes it fetch again and show the line added
        // through the server.
        shopping.pause().resume();
        Backend.waitFor(() -> "购物车(1)".equals(text(shop, R.id.tv_title)));
        assertEquals(View.GONE, shop.findViewById(R.id.rl_default_data_layout).getVisibility());
    }

    /** An order placed from the cart takes the default address and shows unpaid, with its points, in My orders and its detail. */
    @Test
    public void cartOrderIsUnpaidInListAndDetail() throws Exception {
        // The asserted total 80.00 equals 2 × 28 + 18 + one freight of 6, and the points 10 come
        // from the 108 line alone.
        addToCart("103", "1031", 2); // ¥28 each, ¥6 freight
        addToCart("108", "1084", 1); // ¥18 + 10 积分, ¥6 freight
        ProductOrderConfirmActivity confirm = confirmWholeCart("购物车(3)");
        Backend.waitFor(() -> "¥ 80.00 + 10.00积分".equals(text(confirm, R.id.amount_tv)));
        ExpandableListView lines = confirm.findViewById(R.id.confirm_pro_lv);
        assertEquals("¥80.00 + 10.00积分", text(lines.getExpandableListAdapter().getChildView(0, 1, true, null, lines), R.id.amount_tv));
        // The address text starts with a 6-character prefix; the rest must be the default
        // address's street.
        assertEquals("建国路1号", text(confirm, R.id.tv_detailaddress).substring(6));
        confirm.findViewById(R.id.btn_progopay).performClick();
        // The tap places the order on the server; the loop below waits for the pay screen the app
        // then starts.
        Backend.waitFor(() -> store.orders.size() == 1);
        IntentForResult pay;
        do { // the screens opened before it are passed over; the app handles the answer after the server stores it
            Backend.waitFor(() -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
            pay = shadowOf(confirm).getNextStartedActivityForResult();
        } while (!ChoosePayActivity2.class.getName().equals(pay.intent.getComponent().getClassName()));
        // The same 220 is what the pay test checks as the pay screen's result code.
        assertEquals(220, pay.requestCode);
        String orderno = pay.intent.getStringExtra("orderNo");
        JsonObject order = store.orders.get(orderno);
        assertEquals("0", order.get("paystatus").getAsString());
        assertEquals("80.00", order.get("amount").getAsString());
        assertEquals("10.00", order.get("bullamount").getAsString());
        // Placing the order from the cart also empties the cart on the server.
        assertEquals(0, store.list(user, "cart").size());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The mine tab must show the nickname before its order row is tapped, that is, the profile
        // has loaded.
        main.get().findViewById(R.id.rb_mine).performClick();
        Backend.waitFor(() -> text(main.get(), R.id.nickname_tv).length() > 0);
        main.get().findViewById(R.id.rl_my_order).performClick();
        OrderModuleActivity orders = Robolectric.buildActivity(OrderModuleActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        MyFragmentStateAdapter pages = (MyFragmentStateAdapter) ((android.support.v4.view.ViewPager) orders.findViewById(R.id.vp_myproductorder)).getAdapter();
        // Page 0 of the order pager is the list of all orders.
        ExpandableListView all = pages.getItem(0).getView().findViewById(R.id.prel_productorder);
        Backend.waitFor(() -> all.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("待付款", text(all.getExpandableListAdapter().getGroupView(0, true, null, all), R.id.tv_stutes));
        // Child 1 of the order group carries the total and the pay button shown while unpaid.
        View goods = all.getExpandableListAdapter().getChildView(0, 1, true, null, all);
        assertEquals("合计：¥80.00+10.00积分", text(goods, R.id.item_confirm_pro_price));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.tv_pay).getVisibility());
        goods.findViewById(R.id.connect_layout).performClick();

        // The order detail is built from the intent the goods row's tap started.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> "等待买家付款".equals(text(detail, R.id.order_detail_status)));
        assertEquals("需付款", text(detail, R.id.tv_pay_title));
        assertEquals("¥80.00 + 10.00 积分", text(detail, R.id.order_detail_toto));
        assertEquals("收货人：张三", text(detail, R.id.order_detail_receiver_name));
    }

    /** The order screen opened on a later tab marks that tab's title. */
    @Test
    public void orderScreenOpenedOnALaterTabMarksItsTitle() throws Exception {
        // Status 2 opens the screen on the third tab, so the third title must carry the main
        // colour.
        OrderModuleActivity orders = Robolectric.buildActivity(OrderModuleActivity.class, new Intent().putExtra("status", 2)).setup().get();
        ViewGroup titles = ((CommonNavigator) ((ViewGroup) orders.findViewById(R.id.magic_indicator4)).getChildAt(0)).getTitleContainer();
        assertEquals(ContextCompat.getColor(orders, R.color.main_color), ((TextView) titles.getChildAt(2)).getCurrentTextColor());
    }

    /** On the confirm screen a reused row counts from its own product, and a remark goes to its own business. */
    @Test
    public void confirmRowsKeepTheirOwnCountAndRemark() throws Exception {
        addToCart("103", "1031", 2);
        addToCart("108", "1084", 1);
        addToCart("105", "1051", 1);
        ProductOrderConfirmActivity confirm = confirmWholeCart("购物车(4)");
        ExpandableListView lines = confirm.findViewById(R.id.confirm_pro_lv);
        ExpandableListAdapter rows = lines.getExpandableListAdapter();
        Backend.waitFor(() -> rows.getGroupCount() == 2);
        assertEquals("智慧法务自营店", text(rows.getGroupView(0, true, null, lines), R.id.item_confirmpro_group_name));
        // A view first bound to child 0 is passed back as convertView for child 1, as a list
        // recycles rows; its + button must then act on the 108 line.
        View row = rows.getChildView(0, 0, false, null, lines); // 合同范本大全 X2
        rows.getChildView(0, 1, true, row, lines); // the same view, now 法律人笔记本 X1
        // The child object is kept so the wait below can tell when the totals have been reloaded.
        Object shown = rows.getChild(0, 1);
        row.findViewById(R.id.asnv_ib_increnace).performClick();
        // A fresh view of child 1 shows its count raised from 1 to 2, so the tap went to 108, not
        // to 103, whose count was 2.
        assertEquals("X2", text(rows.getChildView(0, 1, true, null, lines), R.id.tv_itempronum));

        Backend.waitFor(() -> rows.getChild(0, 1) != shown); // the totals come back for the new count
        rows.getChildView(0, 1, true, row, lines);
        // Bound now to group 1, the other business; the remark typed next must go to that
        // business's order only.
        rows.getChildView(1, 0, true, row, lines); // the same view, now the other business
        ((TextView) row.findViewById(R.id.tv_user_havamsg)).setText("请开发票");
        confirm.findViewById(R.id.btn_progopay).performClick();
        Backend.waitFor(() -> store.orders.size() == 3); // two orders and the batch that pays them
        for (JsonObject order : store.orders.values()) {
            if (order.get("kind").getAsString().equals("goods")) {
                // Only the order of business 2 may carry the remark; any other goods order must
                // have an empty one.
                assertEquals(order.get("businessid").getAsString().equals("2") ? "请开发票" : "", order.get("remark").getAsString());
            }
        }
    }

    /** WeChat can't be reached and the Alipay page comes back unpaid: the pay screen reports the order unpaid. */
    @Test
    public void payingThroughAlipayOrWechatLeavesItUnpaid() throws Exception {
        // One 103 at ¥28 plus ¥6 freight gives the ¥34.00 shown below.
        String orderno = placeOrder();
        ActivityController<ChoosePayActivity2> controller = Robolectric.buildActivity(ChoosePayActivity2.class,
                new Intent().putExtra("orderNo", orderno).putExtra("orderType", 1)).setup();
        ChoosePayActivity2 pay = controller.get();
        Backend.waitFor(() -> "¥34.00".equals(text(pay, R.id.amount_tv)));
        // WeChat is the method selected at start; with it unavailable the screen only shows a
        // toast.
        pay.findViewById(R.id.btn_pay).performClick(); // WeChat, chosen first
        Backend.waitFor(() -> "请安装微信端!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请安装微信端!", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.ll_pay_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        Backend.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        IntentForResult page = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(WebviewActivity.class.getName(), page.intent.getComponent().getClassName());
        assertTrue(page.intent.getStringExtra("url").endsWith("orderno=" + orderno));
        // The web page's result hands back an alipays URL for this order, which the screen then
        // opens for result with request code 1002.
        shadowOf(pay).receiveResult(page.intent, 1001, new Intent().putExtra("url", "alipays://platformapi/startapp?orderno=" + orderno));
        IntentForResult alipay = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(1002, alipay.requestCode);
        // The Alipay screen comes back cancelled.
        shadowOf(pay).receiveResult(alipay.intent, Activity.RESULT_CANCELED, null);
        // Resuming makes the screen check the order; the main looper is then run 1600 ms ahead so
        // delayed work runs before the finish is awaited.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Backend.waitFor(pay::isFinishing);
        assertEquals(220, shadowOf(pay).getResultCode());
        // The screen finishes with resultCode -1 in its extras and the server order is still
        // unpaid.
        assertEquals(-1, shadowOf(pay).getResultIntent().getIntExtra("resultCode", 0));
        assertEquals("0", store.orders.get(orderno).get("paystatus").getAsString());
    }

    /** An unpaid order can be cancelled (its stock comes back); confirming its receipt is refused. */
    @Test
    public void unpaidOrderCancelsAndRefusesReceipt() throws Exception {
        String orderno = placeOrder();
        OrderDetailActivity detail = detail(orderno);
        Backend.waitFor(() -> "等待买家付款".equals(text(detail, R.id.order_detail_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_complete).getVisibility());
        // Confirming receipt is called straight on the server while the order is unpaid and must
        // be refused with code 400.
        JsonObject refused = Backend.call("order.index.confirmorder", "orderno", orderno);
        assertEquals(400, refused.get("code").getAsInt());
        assertEquals("订单当前状态不能确认收货", refused.get("msg").getAsString());
        // The ordered unit is held out of stock: 29 while the order stands, back to 30 once it is
        // cancelled.
        assertEquals(29, sku103().get("productstorage").getAsInt());

        detail.findViewById(R.id.tv_cancelorder).performClick();
        // The cancel popup's OK sends the reason shown afterwards, 我不想买了.
        latestPopup().getContentView().findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> "交易关闭".equals(text(detail, R.id.order_detail_status)));
        assertEquals("我不想买了", text(detail, R.id.order_statusinfo));
        assertEquals("5", store.orders.get(orderno).get("orderstatus").getAsString());
        assertEquals(30, sku103().get("productstorage").getAsInt());
        // A second cancel of a closed order is refused.
        assertEquals(400, Backend.call("order.index.cancelsorder", "orderno", orderno).get("code").getAsInt());
    }

    /** A (test-)paid order shipped by the merchant shows its logistics, confirms receipt and takes a comment. */
    @Test
    public void shippedOrderLogisticsReceiptAndComment() throws Exception {
        String orderno = shippedOrder();
        OrderDetailActivity detail = detail(orderno);
        // Tracking loads asynchronously; the content text holds the first tracking entry once it
        // has arrived.
        Backend.waitFor(() -> text(detail, R.id.content_tv).contains("已揽收"));
        assertEquals("商家已发货", text(detail, R.id.order_detail_status));

        detail.findViewById(R.id.logistics_layout).performClick();
        LogisticsDetailActivity logistics = Robolectric.buildActivity(LogisticsDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView track = logistics.findViewById(R.id.logistics_listview);
        Backend.waitFor(() -> track.getAdapter().getCount() == 1);
        assertEquals("运输中", text(logistics, R.id.tv_express_status));
        // The tracking number is the one shippedOrder passed to OrderApi.ship.
        assertEquals("SF1001", text(logistics, R.id.tv_express_no));

        detail.findViewById(R.id.tv_complete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(SuccessfulTradeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        Backend.waitFor(() -> "交易成功".equals(text(detail, R.id.order_detail_status)));
        ListView items = detail.findViewById(R.id.confirm_pro_lv);
        // A new view of the first goods row, built after the order became successful, offers 评价.
        View item = items.getAdapter().getView(0, null, items);
        assertEquals("评价", text(item, R.id.tv_comment));
        item.findViewById(R.id.tv_comment).performClick();

        PublishCommentActivity publish = Robolectric.buildActivity(PublishCommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View send = publish.findViewById(R.id.tv_send_comment);
        ((TextView) publish.findViewById(R.id.et_comment)).setText(" "); // the server refuses a blank comment
        send.performClick();
        // After the server refuses the blank comment the send button is enabled again, so a second
        // attempt is possible.
        Backend.waitFor(send::isEnabled);
        assertTrue(send.isEnabled());
        ((TextView) publish.findViewById(R.id.et_comment)).setText("纸张厚实，排版清楚");
        send.performClick();
        Backend.waitFor(publish::isFinishing);
        assertEquals(CommentSucceedActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        // The newest comment on product 103 is the one just sent, and the order moves to status 4.
        JsonArray comments = product103().getAsJsonArray("comments");
        assertEquals("纸张厚实，排版清楚", comments.get(comments.size() - 1).getAsJsonObject().get("content").getAsString());
        assertEquals("4", store.orders.get(orderno).get("orderstatus").getAsString());
        // A second evaluation of the same order is refused.
        assertEquals(400, Backend.call("order.evaluateorder.addEvaluateOrder", "orderno", orderno, "EvaluateArr",
                "[{\"productid\":\"103\",\"content\":\"again\"}]").get("code").getAsInt());

        OrderDetailActivity evaluated = detail(orderno);
        ListView evaluatedItems = evaluated.findViewById(R.id.confirm_pro_lv);
        Backend.waitFor(() -> evaluatedItems.getAdapter() != null);
        // The row view from before the comment is reused as convertView; the rebinding must hide
        // 评价 and keep 申请售后.
        View reused = evaluatedItems.getAdapter().getView(0, item, evaluatedItems); // the row that showed 评价 and 申请售后
        assertEquals(View.GONE, reused.findViewById(R.id.tv_comment).getVisibility());
        assertEquals("申请售后", text(reused, R.id.tv_return));
    }

    /** A comment with a photo: an upload that can't start gives the send button back, which then stays off until the comment is posted. */
    @Test
    public void commentWithPhotoAfterAFailedUpload() throws Exception {
        String orderno = shippedOrder();
        // Receipt is confirmed on the server directly, so the order can take a comment.
        assertEquals(200, Backend.call("order.index.confirmorder", "orderno", orderno).get("code").getAsInt());
        PublishCommentActivity publish = Robolectric.buildActivity(PublishCommentActivity.class, new Intent()
                .putExtra("orderno", orderno).putExtra("productId", "103").putExtra("skuId", "1031")).setup().get();
        publish.findViewById(R.id.iv_comment_img1).performClick();
        IntentForResult selector = shadowOf(publish).getNextStartedActivityForResult();
        // The image selector's result is faked with the path of a small JPEG made by photo().
        shadowOf(publish).receiveResult(selector.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo().getPath()))));
        ((TextView) publish.findViewById(R.id.et_comment)).setText("纸张厚实，排版清楚");
        View send = publish.findViewById(R.id.tv_send_comment);

        AppPrefer prefer = AppPrefer.getInstance(publish);
        // Ending the login server-side makes the upload fail before it starts, with the token
        // still in the preferences.
        store.logout(prefer.getString("mtoken", "")); // the login has run out: no upload policy
        send.performClick();
        Backend.waitFor(send::isEnabled);
        assertTrue(send.isEnabled());

        // A new login token is stored so the second send can upload and post.
        prefer.put("mtoken", store.login(user));
        send.performClick();
        for (int i = 0; i < 2000 && !publish.isFinishing() && !send.isEnabled(); i++) { // one task at a time, to look between the last upload and the comment's answer
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The loop stops as soon as the button comes back on; the screen finishing first means it
        // stayed off until the comment was posted.
        assertTrue(publish.isFinishing()); // not back on while the comment was being posted
        JsonArray comments = product103().getAsJsonArray("comments");
        // The newest comment carries the one uploaded image.
        assertEquals(1, comments.get(comments.size() - 1).getAsJsonObject().getAsJsonArray("images").size());
    }

    /** A pull on an order list follows the server, from empty to an order and back. */
    @Test
    public void orderListPullFollowsTheServer() throws Exception {
        OrderModuleActivity orders = Robolectric.buildActivity(OrderModuleActivity.class).setup().get();
        MyFragmentStateAdapter pages = (MyFragmentStateAdapter) ((android.support.v4.view.ViewPager) orders.findViewById(R.id.vp_myproductorder)).getAdapter();
        // Page 1 of the pager is the unpaid tab, which is empty at first.
        View unpaidTab = pages.getItem(1).getView();
        ExpandableListAdapter unpaid = ((ExpandableListView) unpaidTab.findViewById(R.id.prel_productorder)).getExpandableListAdapter();
        View empty = unpaidTab.findViewById(R.id.rl_default_data_layout);
        Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        String orderno = placeOrder();
        Backend.pull(unpaidTab);
        Backend.waitFor(() -> unpaid.getGroupCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        // Cancelling through the server removes the order from the unpaid list at the next pull.
        assertEquals(200, Backend.call("order.index.cancelsorder", "orderno", orderno, "cancelreason", "我不想买了").get("code").getAsInt());
        Backend.pull(unpaidTab);
        Backend.waitFor(() -> unpaid.getGroupCount() == 0);
        assertEquals(0, unpaid.getGroupCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** An order list left and resumed before its answers arrive lists each order once. */
    @Test
    public void orderListResumedBeforeItsAnswersListsEachOrderOnce() throws Exception {
        placeOrder();
        ActivityController<OrderModuleActivity> controller = Robolectric.buildActivity(OrderModuleActivity.class);
        // The screen is set up, paused and resumed while this thread holds the server's monitor,
        // so both first-page requests are sent before either can be answered.
        synchronized (Backend.server) { // no answer before the screen has been left and resumed
            controller.setup().pause().resume();
        }
        MyFragmentStateAdapter pages = (MyFragmentStateAdapter) ((android.support.v4.view.ViewPager) controller.get().findViewById(R.id.vp_myproductorder)).getAdapter();
        ExpandableListAdapter all = ((ExpandableListView) pages.getItem(0).getView().findViewById(R.id.prel_productorder)).getExpandableListAdapter();
        // Waits for the first answer; the other is then given time and the main looper drained,
        // and the list must still hold one order.
        Backend.waitFor(() -> all.getGroupCount() > 0);
        Thread.sleep(500); // the other page-1 answer
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, all.getGroupCount());
    }

    private void addToCart(String productid, String skuid, int num) {
        // Adds straight through the server cart API; any answer code but 200 fails the test.
        JsonObject answer = Backend.call("shopingcart.index.addgoods", "productid", productid, "skuid", skuid, "productnum", String.valueOf(num));
        assertEquals(200, answer.get("code").getAsInt());
    }

    /** An order placed, (test-)paid and shipped by the merchant. */
    private String shippedOrder() {
        String orderno = placeOrder();
        JsonObject order = store.orders.get(orderno);
        // Marking the order paid and running the store's goods hook stands in for a real payment;
        // ship then records the carrier and number.
        order.addProperty("paystatus", "1");
        store.onPaid.get("goods").accept(order);
        OrderApi.ship(store, orderno, "顺丰速运", "SF1001");
        return orderno;
    }

    /** One 合同范本大全 (¥28, ¥6 freight) bought at once, to the default address: its order number. */
    private String placeOrder() {
        String items = "[{\"productid\":\"103\",\"productnum\":\"1\",\"skuid\":\"1031\"}]";
        // The sign is the MD5 of the address id, the items JSON and a fixed suffix, joined in that
        // order; changing one of them without the others gives a different sign.
        JsonObject answer = Backend.call("order.index.addorder", "address_id", "501", "items", items,
                "sign", MD5Util.getMD5Str("501" + items + "YOUR_SIGN_SALT"));
        // The order number comes from the answer's data.orderids.
        return answer.getAsJsonObject("data").get("orderids").getAsString();
    }

    /** The cart, once it shows that title, all checked and sent to the confirm screen. */
    private static ProductOrderConfirmActivity confirmWholeCart(String title) throws Exception {
        ShoppingCartActivity shop = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // Waits for the given title so the cart has loaded all its lines before check-all.
        Backend.waitFor(() -> title.equals(text(shop, R.id.tv_title)));
        shop.findViewById(R.id.iv_ischeckall).performClick();
        shop.findViewById(R.id.btn_goaccount).performClick();
        // The confirm screen is built from the intent the checkout button started.
        return Robolectric.buildActivity(ProductOrderConfirmActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
    }

    private static OrderDetailActivity detail(String orderno) {
        // Opens the order detail screen for that order number through the ORDER_NUM extra.
        return Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("ORDER_NUM", orderno)).setup().get();
    }

    private JsonObject product103() {
        // Searches the store's mall products for product 103; if it is missing the test fails with
        // an AssertionError.
        for (JsonElement p : store.object("mall").getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("productid").getAsString().equals("103")) return p.getAsJsonObject();
        }
        throw new AssertionError();
    }

    private JsonObject sku103() {
        // The first entry of product 103's sku array, whose stock the cancel test reads.
        return product103().getAsJsonArray("sku").get(0).getAsJsonObject();
    }

    /** Pulls the tab's list down far enough to refresh it. */
    private static File photo() throws Exception {
        // A 40 × 30 black JPEG in a temporary file, used as the comment photo.
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static View row(ExpandableListAdapter list) {
        // Builds a fresh view of the first row of the first group on each call, so it always
        // reflects the adapter's current data.
        return list.getChildView(0, 0, true, null, null);
    }

    private static void assertTotals(Activity shop, String count, String amount, String bull) {
        // The bottom bar is found as the checkout button's parent; the count, amount and points
        // texts are read from it.
        View bar = (View) shop.findViewById(R.id.btn_goaccount).getParent();
        assertEquals(count, text(bar, R.id.count_tv));
        assertEquals(amount, text(bar, R.id.amount_tv));
        assertEquals(bull, text(bar, R.id.bull_tv));
    }

    private static PopupWindow latestPopup() {
        Application app = RuntimeEnvironment.getApplication();
        // Fails the test if the application has shown no popup yet.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertNotNull(pop);
        return pop;
    }

    /** Taps value `value` of spec row `row` in a spec popup. */
    private static void pick(View pop, int row, int value) {
        // Each child of standard_ll is one spec row holding its own grid of values.
        AdapterView<?> grid = ((ViewGroup) pop.findViewById(R.id.standard_ll)).getChildAt(row).findViewById(R.id.standard_grid);
        // The click passes the value index as both position and id, with no row view.
        grid.performItemClick(null, value, value);
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's current text as a String; a view of another type makes the cast
        // throw.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
