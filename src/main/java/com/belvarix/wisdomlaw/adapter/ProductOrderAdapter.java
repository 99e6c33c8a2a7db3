/*
 * Binds a list of shop orders into an expandable list: each group row shows a merchant name and a
 * status label, and each child row shows one product of that order, with the order totals and
 * action buttons shown under the last product. The buttons shown come from the order's action
 * entries, keyed by action type, and a button reacts to taps only when that entry's act value is
 * "1". Taps go through one listener class bound to the order. It either opens the payment,
 * logistics or order detail screen, or posts an order action to the server and then asks the
 * OnNotice callback to reload the list. The context must be an Activity, and an
 * OrderModuleActivity for payment, because click handling casts it to those types.
 */
package com.belvarix.wisdomlaw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.ProductOrderModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.ChoosePayActivity2;
import com.belvarix.wisdomlaw.main.LogisticsDetailActivity;
import com.belvarix.wisdomlaw.main.OrderDetailActivity;
import com.belvarix.wisdomlaw.main.OrderModuleActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.widget.ChooseRetuanMoneyReasonPop;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品订单列表适配器
 */
public class ProductOrderAdapter extends BaseExpandableListAdapter {
    /**
     * Used for inflating rows, loading images with Glide, reading preferences and starting
     * screens; click handlers cast it to Activity, AppCompatActivity or OrderModuleActivity.
     */
    private Context context;
    /**
     * The constructor keeps the caller's list reference, and every getter reads it directly, so
     * changes the caller makes to it appear after the adapter is notified.
     */
    private List<ProductOrderModel> list;
    /**
     * Shared by all listeners; each detail click overwrites it with a new Intent before starting
     * the screen.
     */
    private Intent intent;
    /**
     * May be null; every server callback checks it before calling upData.
     */
    private OnNotice mOnNotice;
    private ChooseRetuanMoneyReasonPop crmrp;
    private String[] reasons;
    private String selReason = "";
    /**
     * Formats amounts with exactly two decimals, e.g. 12.5 becomes "12.50" and 0.3 becomes "0.30".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Stores the arguments and builds the reason popup with its five fixed reasons.
     */
    public ProductOrderAdapter(Context context, List<ProductOrderModel> list, OnNotice onNotice) {
        this.context = context;
        this.list = list;
        this.mOnNotice = onNotice;
        crmrp = new ChooseRetuanMoneyReasonPop(context);
        reasons = new String[]{"我不想买了", "信息填写错误，重新拍", "卖家缺货", "同城见面交易", "其他"};
        crmrp.setData(reasons);
    }

    @Override
    public int getGroupCount() {
        // One group per order.
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per product item, so an order with no items has no child rows and therefore no
        // totals or buttons, which are drawn only under the last child.
        return list.get(groupPosition).getOrderitem().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getOrderitem().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only unique inside one group: child 0 of every group gets id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        // Reuses the row and its holder when the list passes back a recycled view, so every field
        // must be set on each call.
        ViewHodlerGroup vhg;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_productorder, null);
            vhg = new ViewHodlerGroup();
            vhg.highTV = (TextView) view.findViewById(R.id.high_tv);
            vhg.tvName = (TextView) view.findViewById(R.id.item_confirmpro_group_name);
            vhg.tvOrderStatus = (TextView) view.findViewById(R.id.tv_stutes);
            view.setTag(vhg);
        } else {
            vhg = (ViewHodlerGroup) view.getTag();
        }
        // The first group hides highTV and every later group shows it; both branches are needed
        // because a recycled row may carry either state.
        if (groupPosition == 0) {
            vhg.highTV.setVisibility(View.GONE);
        } else {
            vhg.highTV.setVisibility(View.VISIBLE);
        }
        ProductOrderModel model = list.get(groupPosition);
        vhg.tvName.setText(model.getBusinessname());
        String orderStatus;
        // Maps the status code to a label; "3" and "4" show the same text, and any other code sets
        // an empty label so a recycled row does not keep an old status.
        switch (model.getOrderstatus()) {
            case "0":
                orderStatus = "待付款";
                break;
            case "1":
                orderStatus = "商家未发货";
                break;
            case "2":
                orderStatus = "商家已发货";
                break;
            case "3":
                orderStatus = "交易成功";
                break;
            case "4":
                orderStatus = "交易成功";
                break;
            case "5":
                orderStatus = "交易关闭";
                break;
            default:
                orderStatus = "";
        }
        vhg.tvOrderStatus.setText(orderStatus);
        vhg.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        // Builds one product row, and for the last product of an order also fills in the order
        // totals and the action buttons.
        ViewHodlerChild vhc;
        //缓存实例化
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_productorder_content, null);
            vhc = new ViewHodlerChild();
            vhc.connect_layout = (RelativeLayout) view.findViewById(R.id.connect_layout);
            vhc.iv_itemproimg = (ImageView) view.findViewById(R.id.iv_itemproimg);
            vhc.tv_itemproname = (TextView) view.findViewById(R.id.tv_itemproname);
            vhc.tv_itemproprice = (TextView) view.findViewById(R.id.tv_itemproprice);
            vhc.tv_itemprospec = (TextView) view.findViewById(R.id.tv_itemprospec);
            vhc.tv_itempronum = (TextView) view.findViewById(R.id.tv_itempronum);
            vhc.statistics_rl = (RelativeLayout) view.findViewById(R.id.statistics_rl);
            vhc.tvOrderProNum = (TextView) view.findViewById(R.id.item_confirm_pro_count);
            vhc.tvOrderPrice = (TextView) view.findViewById(R.id.item_confirm_pro_price);
            vhc.tvOrderfreight = (TextView) view.findViewById(R.id.item_confirm_pro_freight);
            vhc.pro_coupon_layout = (LinearLayout) view.findViewById(R.id.pro_coupon_layout);
            vhc.tv_pay = (TextView) view.findViewById(R.id.tv_pay);
            vhc.tv_complete = (TextView) view.findViewById(R.id.tv_complete);
            vhc.tv_check_logistics = (TextView) view.findViewById(R.id.tv_check_logistics);
            vhc.tv_extend_logistics = (TextView) view.findViewById(R.id.tv_extend_logistics);
            vhc.tv_cancelorder = (TextView) view.findViewById(R.id.tv_cancelorder);
            vhc.tv_delorder = (TextView) view.findViewById(R.id.tv_delorder);
            vhc.tv_after_sale = (TextView) view.findViewById(R.id.tv_after_sale);
            vhc.tv_remind_deliver = (TextView) view.findViewById(R.id.tv_remind_deliver);
            view.setTag(vhc);
        } else {
            vhc = (ViewHodlerChild) view.getTag();
        }
        ProductOrderModel model = list.get(groupPosition);
        ProductOrderModel.ProItem proItem = list.get(groupPosition).getOrderitem().get(childPosition);
        //使用Glide加载图片
        Glide.with(context).load(proItem.getThumb()).apply(GlideRequestOptions.OPTIONS_400_400).into(vhc.iv_itemproimg);
        vhc.tv_itemproname.setText("" + proItem.getProductname());
        // Three display cases, e.g. price 12 and points 30 gives "¥12.00+30.00 积分", price 12 and
        // points 0 gives "¥12.00", and anything else, including both at 0, shows points only as
        // "0.00 积分".
        if (proItem.getProuctprice() > 0 && proItem.getBullamount() > 0) {
            vhc.tv_itemproprice.setText("¥" + df.format(proItem.getProuctprice()) + "+" + df.format(proItem.getBullamount()) + " 积分");
        } else if (proItem.getProuctprice() > 0 && proItem.getBullamount() == 0) {
            vhc.tv_itemproprice.setText("¥" + df.format(proItem.getProuctprice()));
        } else {
            vhc.tv_itemproprice.setText("" + df.format(proItem.getBullamount()) + " 积分");
        }
        vhc.tv_itemprospec.setText(proItem.getSkudetail());
        vhc.tv_itempronum.setText("X" + proItem.getProductnum());
        // Only the last product row of an order shows the summary; for an order with three items
        // that is childPosition 2.
        if (childPosition == list.get(groupPosition).getOrderitem().size() - 1) {
            vhc.tvOrderProNum.setText("共" + list.get(groupPosition).getProductcount() + "件商品");
            // Same three cases as the item price, using the order's total amount and points.
            if (list.get(groupPosition).getTotalamount() > 0 && list.get(groupPosition).getBullamount() > 0) {
                vhc.tvOrderPrice.setText("合计：¥" + df.format(list.get(groupPosition).getTotalamount()) + "+" + df.format(list.get(groupPosition).getBullamount()) + "积分");
            } else if (list.get(groupPosition).getTotalamount() > 0 && list.get(groupPosition).getBullamount() == 0) {
                vhc.tvOrderPrice.setText("合计：¥" + df.format(list.get(groupPosition).getTotalamount()));
            } else {
                vhc.tvOrderPrice.setText("合计：" + df.format(list.get(groupPosition).getBullamount()) + "积分");
            }

            // Freight is appended as a raw double, not through df, so 8.0 shows as "¥8.0"; zero
            // freight clears the text so a recycled row does not keep an old value.
            if (list.get(groupPosition).getActualfreight() != 0.00) {
                vhc.tvOrderfreight.setText("(含运费：¥" + list.get(groupPosition).getActualfreight() + ")");
            } else {
                vhc.tvOrderfreight.setText("");
            }
            vhc.statistics_rl.setVisibility(View.VISIBLE);
            vhc.pro_coupon_layout.setVisibility(View.VISIBLE);
        } else {
            // Hidden on every row except the last, so a recycled last row does not leave the
            // summary on a middle row.
            vhc.statistics_rl.setVisibility(View.GONE);
            vhc.pro_coupon_layout.setVisibility(View.GONE);
        }

        //点击整列订单和单个订单内容跳转详情页面
        vhc.connect_layout.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));

        //类型、状态
        Map<String, String> typeMap = new HashMap<>();
        Map<String, String> actMap = new HashMap<>();
        // Both maps are keyed by acttype; if an order lists the same acttype twice, the later
        // entry wins.
        for (int i = 0; i < list.get(groupPosition).getOrderact().size(); i++) {
            ProductOrderModel.OrderAct orderAct = list.get(groupPosition).getOrderact().get(i);
            typeMap.put(orderAct.getActtype(), orderAct.getActname());
            actMap.put(orderAct.getActtype(), orderAct.getAct());
        }

        // Visibility depends only on an action name being present for the type, so an entry whose
        // name is null also hides its button; types not checked here have no button.
        if (typeMap.get("1") == null) {
            vhc.tv_pay.setVisibility(View.GONE);
        } else {
            vhc.tv_pay.setVisibility(View.VISIBLE);
        }
        if (typeMap.get("2") == null) {
            vhc.tv_cancelorder.setVisibility(View.GONE);
        } else {
            vhc.tv_cancelorder.setVisibility(View.VISIBLE);
        }
        if (typeMap.get("3") == null) {
            vhc.tv_remind_deliver.setVisibility(View.GONE);
        } else {
            vhc.tv_remind_deliver.setVisibility(View.VISIBLE);
        }
        if (typeMap.get("6") == null) {
            vhc.tv_extend_logistics.setVisibility(View.GONE);
        } else {
            vhc.tv_extend_logistics.setVisibility(View.VISIBLE);
        }
        if (typeMap.get("7") == null) {
            vhc.tv_check_logistics.setVisibility(View.GONE);
        } else {
            vhc.tv_check_logistics.setVisibility(View.VISIBLE);
        }
        if (typeMap.get("8") == null) {
            vhc.tv_complete.setVisibility(View.GONE);
        } else {
            vhc.tv_complete.setVisibility(View.VISIBLE);
        }
        if (typeMap.get("10") == null) {
            vhc.tv_after_sale.setVisibility(View.GONE);
        } else {
            vhc.tv_after_sale.setVisibility(View.VISIBLE);
        }
        if (typeMap.get("11") == null) {
            vhc.tv_delorder.setVisibility(View.GONE);
        } else {
            vhc.tv_delorder.setVisibility(View.VISIBLE);
        }

        // A listener is attached only when the action is enabled. Each listener binds the order it
        // was created for, so a recycled view first drops the listeners of its previous order.
        vhc.tv_pay.setOnClickListener(null);
        vhc.tv_cancelorder.setOnClickListener(null);
        vhc.tv_remind_deliver.setOnClickListener(null);
        vhc.tv_extend_logistics.setOnClickListener(null);
        vhc.tv_check_logistics.setOnClickListener(null);
        vhc.tv_complete.setOnClickListener(null);
        vhc.tv_after_sale.setOnClickListener(null);
        vhc.tv_delorder.setOnClickListener(null);
        // A button can be visible yet do nothing on tap when its act value is anything other than
        // "1", because its listener was cleared above.
        if (actMap.get("1") != null && actMap.get("1").equals("1")) {
            vhc.tv_pay.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }
        if (actMap.get("2") != null && actMap.get("2").equals("1")) {
            vhc.tv_cancelorder.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }
        if (actMap.get("3") != null && actMap.get("3").equals("1")) {
            vhc.tv_remind_deliver.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }
        if (actMap.get("6") != null && actMap.get("6").equals("1")) {
            vhc.tv_extend_logistics.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }
        if (actMap.get("7") != null && actMap.get("7").equals("1")) {
            vhc.tv_check_logistics.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }
        if (actMap.get("8") != null && actMap.get("8").equals("1")) {
            vhc.tv_complete.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }
        if (actMap.get("10") != null && actMap.get("10").equals("1")) {
            vhc.tv_after_sale.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }
        if (actMap.get("11") != null && actMap.get("11").equals("1")) {
            vhc.tv_delorder.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    /**
     * Caches the group row's views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHodlerGroup {
        private TextView tvName;
        private TextView tvOrderStatus;
        private TextView highTV;
    }

    /**
     * Caches the child row's views; it is stored as the row tag and read back when the row is
     * recycled.
     */
    private static class ViewHodlerChild {
        private RelativeLayout connect_layout;//父容器
        private ImageView iv_itemproimg;//商品图片
        private TextView tv_itemproname;//商品名称
        private TextView tv_itemproprice;//商品价格
        private TextView tv_itemprospec;//商品规格
        private TextView tv_itempronum;//商品数量
        private RelativeLayout statistics_rl;//商品数量统计层
        private TextView tvOrderProNum;//商品总数
        private TextView tvOrderPrice;//商品总价
        private TextView tvOrderfreight;//商品运费
        private LinearLayout pro_coupon_layout;//商品优惠券容器


        private TextView tv_pay;//付款
        private TextView tv_complete;//确认收货
        private TextView tv_check_logistics;//查看物流
        private TextView tv_extend_logistics;//延期收货
        private TextView tv_cancelorder;//取消订单
        private TextView tv_delorder;//删除订单
        private TextView tv_after_sale;//售后
        private TextView tv_remind_deliver;//提醒发货
    }

    /**
     * 列表数据接口
     */
    public interface OnNotice {
        /**
         * Called after a server action succeeds, so the owner can reload the orders.
         */
        void upData();

        void payResult(String orderNo, int payItem);
    }

    /**
     * 按钮点击事件
     */
    private class OrderActionOnClickListener implements View.OnClickListener {
        /**
         * The order this row was bound to when the listener was created.
         */
        private ProductOrderModel model;

        public OrderActionOnClickListener(ProductOrderModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // The same listener class is set on several views, so the tapped view's id decides the
            // action.
            switch (v.getId()) {
                case R.id.tv_remind_deliver://提醒发货
                    // Reminding the seller to ship goes straight to the server without a
                    // confirmation dialog.
                    requestHttp(model.getOrderno(), R.id.tv_remind_deliver);
                    break;
                case R.id.tv_pay://付款
                    ((OrderModuleActivity) context).setCurrentPay(model.getOrderno());
                    // Records the order on the hosting activity, then opens the payment chooser
                    // with order type 1 and request code 220, whose result the activity receives.
                    Intent PayIntent = new Intent(context, ChoosePayActivity2.class);
                    PayIntent.putExtra("orderNo", model.getOrderno());
                    PayIntent.putExtra("orderType", 1);
                    ((Activity) context).startActivityForResult(PayIntent, 220);
                    break;
                case R.id.tv_check_logistics://查看物流
                    Intent logisticsIntent = new Intent(context, LogisticsDetailActivity.class);

                    // Takes the first item's thumbnail; the button sits in a child row, so the
                    // order has at least one item here.
                    logisticsIntent.putExtra("img_url", model.getOrderitem().get(0).getThumb());
                    logisticsIntent.putExtra("express_name", model.getReceipt_address().getExpress_name());
                    logisticsIntent.putExtra("express_no", model.getReceipt_address().getExpress_no());
                    context.startActivity(logisticsIntent);
                    break;
                case R.id.tv_cancelorder://取消订单
                    // Cancel, confirm receipt, extend receipt, delete and a tap on the row itself
                    // all open the order detail screen with the order number, and none of them
                    // change the order here.
                    intent = new Intent().setClass(context, OrderDetailActivity.class);
                    intent.putExtra("ORDER_NUM", model.getOrderno());
                    context.startActivity(intent);
                    break;
                case R.id.tv_complete://完成
                    intent = new Intent().setClass(context, OrderDetailActivity.class);
                    intent.putExtra("ORDER_NUM", model.getOrderno());
                    context.startActivity(intent);
                    break;
                case R.id.tv_extend_logistics://延期收货
                    intent = new Intent().setClass(context, OrderDetailActivity.class);
                    intent.putExtra("ORDER_NUM", model.getOrderno());
                    context.startActivity(intent);
                    break;
                case R.id.tv_delorder://删除
                    intent = new Intent().setClass(context, OrderDetailActivity.class);
                    intent.putExtra("ORDER_NUM", model.getOrderno());
                    context.startActivity(intent);
                    break;
                case R.id.connect_layout:
                    intent = new Intent().setClass(context, OrderDetailActivity.class);
                    intent.putExtra("ORDER_NUM", model.getOrderno());
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }

        /**
         * 弹窗
         */
        private void orderAction(String message, final int actionId) {
            // Shows a confirm and cancel dialog; the confirm button sends the matching request for
            // confirm receipt, extend receipt or delete, and any other id sends nothing.
            MessageDialog.show(
                    (AppCompatActivity) context,
                    null,
                    message,
                    context.getString(R.string.confirm),
                    context.getString(R.string.cancel)
            ).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    switch (actionId) {
                        case R.id.tv_complete://确认收货
                            requestHttp(model.getOrderno(), R.id.tv_complete);
                            break;
                        case R.id.tv_extend_logistics://延期收货
                            requestHttp(model.getOrderno(), R.id.tv_extend_logistics);
                            break;
                        case R.id.tv_delorder://删除订单
                            requestHttp(model.getOrderno(), R.id.tv_delorder);
                            break;

                    }
                    return false;
                }
            });
        }

        /**
         * 请求接口
         */
        private void requestHttp(String code, final int actionId) {
            // Every request carries the stored token, empty if none is saved, and the order
            // number; concatenating with "" turns a null order number into the text "null".
            Map<String, String> map = new HashMap<>();
            map.put("mtoken", AppPrefer.getInstance(context).getString("mtoken", ""));
            map.put("orderno", "" + code);
            // Each case adds its API name and posts; on success it shows a toast and asks the
            // owner to reload, while an unknown id sends no request.
            switch (actionId) {
                case R.id.tv_complete://确认收货
                    map.put("_apiname", "order.index.confirmorder");
                    // Only the success callback is overridden here, so nothing in this class
                    // reacts when the request fails.
                    HttpRequest.post((Activity) context, "", map, new JsonResult() {
                        @Override
                        public void reqestSuccess(JSONObject response) {
                            ToastUtils.showShort("确定收货成功");
                            if (mOnNotice != null) {
                                mOnNotice.upData();
                            }
                        }
                    });
                    break;
                case R.id.tv_extend_logistics://延期收货
                    map.put("_apiname", "order.index.extendedreceipt");
                    HttpRequest.post((Activity) context, "", map, new JsonResult() {
                        @Override
                        public void reqestSuccess(JSONObject response) {
                            ToastUtils.showShort("延迟收货成功");
                            if (mOnNotice != null) {
                                mOnNotice.upData();
                            }
                        }
                    });
                    break;
                case R.id.tv_delorder://删除订单
                    map.put("_apiname", "order.index.deleteorder");
                    HttpRequest.post((Activity) context, "", map, new JsonResult() {
                        @Override
                        public void reqestSuccess(JSONObject response) {
                            ToastUtils.showShort("删除订单成功");
                            if (mOnNotice != null) {
                                mOnNotice.upData();
                            }
                        }
                    });
                    break;
                case R.id.tv_remind_deliver:
                    map.put("_apiname", "order.index.remindshipping");
                    HttpRequest.post((Activity) context, "", map, new JsonResult() {
                        @Override
                        public void reqestSuccess(JSONObject response) {
                            ToastUtils.showShort("提醒卖家发货成功");
                            if (mOnNotice != null) {
                                mOnNotice.upData();
                            }
                        }
                    });
                    break;

            }

        }

    }

}
