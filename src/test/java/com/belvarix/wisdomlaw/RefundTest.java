package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.belvarix.wisdomlaw.main.OrderSelectServiceActivity;
import com.belvarix.wisdomlaw.main.ProductConsultRefundActivity;
import com.belvarix.wisdomlaw.main.ProductOrderRefundActivity;
import com.belvarix.wisdomlaw.main.ProductRefundLogisticsActivity;
import com.belvarix.wisdomlaw.main.ProductRefundMoneyActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.ReturnDetailActivity;
import com.belvarix.wisdomlaw.main.ReturnGoodsListActivity;
import com.belvarix.wisdomlaw.main.ReturnSucceedDetailActivity;
import com.belvarix.wisdomlaw.value.Config;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    private Store store;
    private JsonObject user, order;

    /** A paid goods order as the order handlers keep it: 2 x 25.00 (sku 11) and 3 x 10.50 (sku 21). */
    @Before
    public void paidOrder() throws Exception {
        store = Backend.start().store;
        user = store.users.get("13800000001");
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("mtoken", store.login(user));
        order = JsonParser.parseString("{orderno:'NO7001',userid:'" + user.get("id").getAsString() + "',amount:'81.50',"
                + "paystatus:'1',kind:'goods',orderstatus:'2',businessname:'智慧法务自营店',business_tel:'010-12345678',"
                + "orderitem:[{productid:'1',skuid:'11',productname:'法律文书模板',thumb:'mall/icon.png',skudetail:'标准版',productnum:'2',prouctprice:'25.00',bullamount:'0'},"
                + "{productid:'2',skuid:'21',productname:'合同审查服务',thumb:'mall/icon.png',skudetail:'单份',productnum:'3',prouctprice:'10.50',bullamount:'0'}]}").getAsJsonObject();
        store.orders.put("NO7001", order);
    }

    @Test
    public void refundAndReturnAreFiledListedShippedAndLogged() throws Exception {
        ReturnDetailActivity refund = fileRefundOnly();
        assertEquals("¥50.00", text(refund, R.id.tv_money));
        assertEquals("拍错/多拍/不想要", text(refund, R.id.tv_reason));

        OrderSelectServiceActivity select = Robolectric.buildActivity(OrderSelectServiceActivity.class, new Intent()
                .putExtra("orderno", "NO7001").putExtra("productid", "2").putExtra("skuid", "21")
                .putExtra("productNum", 3).putExtra("money", 10.5).putExtra("bull", 0.0)).setup().get();
        select.findViewById(R.id.refund_layout).performClick();
        ProductOrderRefundActivity apply = start(select, ProductOrderRefundActivity.class);
        assertEquals("¥31.50", text(apply, R.id.tv_refund_money));
        apply.findViewById(R.id.asnv_ib_decreace).performClick();
        assertEquals("¥21.00", text(apply, R.id.tv_refund_money));
        apply.findViewById(R.id.relative_reason).performClick();
        popupOk();
        apply.findViewById(R.id.tv_pruduct_refund_ok).performClick();
        Backend.waitFor(apply::isFinishing);
        assertEquals("退货申请成功!", ShadowToast.getTextOfLatestToast());

        ReturnGoodsListActivity list = Robolectric.buildActivity(ReturnGoodsListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.pull_to_refresh_listview);
        Backend.waitFor(() -> rows.getAdapter().getCount() == 2);
        View returned = rows.getAdapter().getView(0, null, rows);
        assertEquals("请退货并填写物流信息", text(returned, R.id.tv_stutes));
        assertEquals("¥21.0", text(returned, R.id.refund_amount));
        assertEquals("填写物流单号", text(returned, R.id.tv_logistics));
        assertEquals("¥50.0", text(rows.getAdapter().getView(1, null, rows), R.id.refund_amount));

        rows.performItemClick(returned, 0, 0);
        ReturnDetailActivity detail = start(list, ReturnDetailActivity.class);
        Backend.waitFor(() -> "¥21.00".equals(text(detail, R.id.tv_money)));
        assertEquals("退货详情", text(detail, R.id.tv_title));
        detail.findViewById(R.id.logistics_name_layout).performClick();
        popupOk();
        detail.findViewById(R.id.scan_iv).performClick();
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
        assertEquals("原因：功能缺失；数量：2；金额：¥21.00", step(log, 0).getRemark());
        assertEquals("买家已退货", step(log, 1).getContent());
        assertEquals("物流公司：顺丰速运；物流单号：SF1234567890", step(log, 1).getRemark());
    }

    @Test
    public void cancellingAnApplicationRestoresTheOrder() throws Exception {
        ReturnDetailActivity detail = fileRefundOnly();
        JsonObject item = order.getAsJsonArray("orderitem").get(0).getAsJsonObject();
        assertEquals("50.00", item.get("returnamount").getAsString());
        assertEquals("15", item.getAsJsonArray("refundact").get(0).getAsJsonObject().get("acttype").getAsString());
        detail.findViewById(R.id.tv_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(detail::isFinishing);
        assertEquals("取消退款成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(item.has("refundstatus") || item.has("returnid") || item.has("returnamount") || item.has("refundact"));

        ReturnGoodsListActivity list = Robolectric.buildActivity(ReturnGoodsListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.pull_to_refresh_listview);
        Backend.waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ReturnSucceedDetailActivity closed = start(list, ReturnSucceedDetailActivity.class);
        Backend.waitFor(() -> "退款关闭".equals(text(closed, R.id.order_refund_status)));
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
        Config.REFUND_ID = "1";
        ProductOrderRefundActivity apply = Robolectric.buildActivity(ProductOrderRefundActivity.class, new Intent()
                .putExtra("orderno", "NO7001").putExtra("productid", "1").putExtra("skuid", "11")
                .putExtra("productNum", 2).putExtra("money", 25.0)).setup().get();
        apply.findViewById(R.id.tv_pruduct_refund_ok).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
        assertEquals(0, store.list(user, "refunds").size());
    }

    @Test
    public void returnIsShippedThroughTheLogisticsScreen() throws Exception {
        Map<String, String> file = new HashMap<>();
        file.put("_apiname", "order.refund.refersaleapply");
        file.put("mtoken", AppPrefer.getInstance(RuntimeEnvironment.getApplication()).getString("mtoken", ""));
        file.put("orderno", "NO7001");
        file.put("productid", "2");
        file.put("skuid", "21");
        file.put("reason", "卖家发错货");
        file.put("return_type", "2");
        Backend.server.call(file, "");
        JsonObject refund = store.list(user, "refunds").get(0).getAsJsonObject();
        Config.REFUND_ID = "2";
        ProductRefundLogisticsActivity ship = Robolectric.buildActivity(ProductRefundLogisticsActivity.class,
                new Intent().putExtra("2", refund.get("returnid").getAsString())).setup().get();
        ship.findViewById(R.id.tv_refund_content).performClick();
        ListView companies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_bank_listview);
        Backend.waitFor(() -> companies.getAdapter().getCount() == 6);
        companies.performItemClick(companies.getAdapter().getView(1, null, companies), 1, 1);
        assertEquals("中通快递", text(ship, R.id.tv_refund_content));
        ((EditText) ship.findViewById(R.id.et_refund_content)).setText("ZT5550001");
        ship.findViewById(R.id.tv_pruduct_refund_ok).performClick();
        Backend.waitFor(ship::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("中通快递", refund.get("expressname").getAsString());
        assertEquals("ZT5550001", refund.get("expressnumber").getAsString());
        assertEquals("3", order.getAsJsonArray("orderitem").get(1).getAsJsonObject().get("refundstatus").getAsString());
    }

    /** Product 1 through ProductRefundMoneyActivity, with the extras the order detail sends; then its detail. */
    private ReturnDetailActivity fileRefundOnly() throws Exception {
        ProductRefundMoneyActivity apply = Robolectric.buildActivity(ProductRefundMoneyActivity.class, new Intent()
                .putExtra("orderno", "NO7001").putExtra("productid", "1").putExtra("skuid", "11")
                .putExtra("proName", "法律文书模板").putExtra("proNum", "2").putExtra("proPrice", "¥25.00")
                .putExtra("money", "¥50.00")).setup().get();
        View reason = apply.findViewById(R.id.relative_reason);
        reason.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        reason.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        popupOk();
        apply.findViewById(R.id.tv_pruduct_refund_ok).performClick();
        Backend.waitFor(apply::isFinishing);
        ReturnDetailActivity detail = start(apply, ReturnDetailActivity.class);
        Backend.waitFor(() -> "请等待商家处理".equals(text(detail, R.id.order_refund_status)));
        assertEquals("退款详情", text(detail, R.id.tv_title));
        return detail;
    }

    /** Takes the first entry of the reason/express picker that was just shown. */
    private static void popupOk() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
    }

    private static RefundConsultModel.Consult step(ListView log, int position) {
        return (RefundConsultModel.Consult) log.getAdapter().getItem(position);
    }

    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
