/*
 * Shows one refund or return request for a single order item and lets the user act on it. On every
 * resume it posts the order number, product id and sku id from the launching intent to the detail
 * API. setData then parses the response into model and redraws the status text, item card,
 * amounts, action buttons and logistics section. Clicks open other screens with the same three
 * ids, post a cancellation after a confirmation dialog, or post the chosen courier and tracking
 * number and then reload the detail, and a barcode scan returned under request code 600 can fill
 * the tracking number.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.ProductOrderModel;
import com.belvarix.wisdomlaw.entity.ReturnDetailModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.widget.ChooseRetuanMoneyReasonPop;
import com.belvarix.wisdomlaw.widget.CostomerStoreServerPop;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.CaptureActivity;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own click listener: onClick dispatches on view id, and setData decides
 * which action buttons are wired to it.
 */
public class ReturnDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_title;

    /**
     * Status headline and an optional detail line, both filled from orderstatusstr.
     */
    private TextView order_refund_status, order_refund_info;

    /**
     * Container for up to three status content lines; hidden when the status has no content
     * entries.
     */
    private LinearLayout order_refund_content;

    private TextView order_refund_content1, order_refund_content2, order_refund_content3;

    /**
     * fill_logistics_layout collects a courier and tracking number, and logistics_layout opens the
     * tracking screen; setData shows at most one of them, depending on isreturnexpress.
     */
    private LinearLayout fill_logistics_layout;
    private RelativeLayout logistics_layout;

    private RelativeLayout negotiate_layout;

    private ImageView iv_itemproimg;

    private TextView tv_itemproname, tv_itemprospec, tv_itempronum, tv_reason, tv_money, tv_time, tv_refund_no;

    /**
     * Opens a phone popup with the company numbers; visible only when refundstatus is "2".
     */
    private RelativeLayout nnh_service_layout;

    /**
     * Opens a phone popup with the numbers from model.getPhone().
     */
    private RelativeLayout merchant_service_layout;

    /**
     * Action buttons whose visibility, label and click listener are all set by setData from the
     * order actions.
     */
    private TextView tv_submit_logistics, tv_change, tv_repeal, tv_cancel;

    /**
     * Reused for every screen launch in onClick; each branch assigns it before use.
     */
    private Intent intent;

    private Context context;

    /**
     * Latest parsed detail response; null until the first successful load and replaced on each
     * later one.
     */
    ReturnDetailModel model;

    /**
     * returnid comes from each detail response and identifies the return when logistics are
     * submitted; orderNo, productId and skuId come from the launching intent.
     */
    private String returnid;
    private String orderNo;

    private String productId;

    /**
     * The "0" initial value is replaced in dataInit by the "skuid" extra.
     */
    private String skuId = "0";

    /**
     * Formats amounts with exactly two decimals, so 26 becomes "26.00" and 10.5 becomes "10.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Courier picker, created in setData only when isreturnexpress is "0", together with express,
     * the courier names it lists.
     */
    private ChooseRetuanMoneyReasonPop crmrp;
    private String[] express;

    /**
     * logistics_name is set only by the picker callback; logistics_num is set by the scan result
     * and read again from the text field at submit time.
     */
    private TextView logistics_name_tv;
    private EditText logistics_num_et;
    private String logistics_name;
    private String logistics_num;

    /**
     * return_x is the title word chosen from return_type; returnMoney and price are display
     * strings built in setData and forwarded to the refund form by tv_change.
     */
    private String return_x;
    private String returnMoney;
    private String price;

    /**
     * Toast text passed through cancelApplication to the request's success callback; cancel and
     * repeal set different messages.
     */
    private String msg;

    /**
     * Binds views before reading the intent; both steps only set up fields, and data loading is
     * left to onResume.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        viewInit();
        dataInit();
    }

    /**
     * Registers this activity for the back button, courier picker row, scan icon, logistics,
     * negotiate and service rows; the four action buttons get no listener here because setData
     * wires them.
     */
    private void viewInit() {
        tv_title = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.tv_back).setOnClickListener(this);

        order_refund_status = (TextView) findViewById(R.id.order_refund_status);
        order_refund_info = (TextView) findViewById(R.id.order_refund_info);

        order_refund_content = (LinearLayout) findViewById(R.id.order_refund_content);
        order_refund_content1 = (TextView) findViewById(R.id.order_refund_content1);
        order_refund_content2 = (TextView) findViewById(R.id.order_refund_content2);
        order_refund_content3 = (TextView) findViewById(R.id.order_refund_content3);

        fill_logistics_layout = (LinearLayout) findViewById(R.id.fill_logistics_layout);
        findViewById(R.id.logistics_name_layout).setOnClickListener(this);
        logistics_name_tv = (TextView) findViewById(R.id.logistics_name_tv);
        logistics_num_et = (EditText) findViewById(R.id.logistics_num_et);
        findViewById(R.id.scan_iv).setOnClickListener(this);

        logistics_layout = (RelativeLayout) findViewById(R.id.logistics_layout);
        logistics_layout.setOnClickListener(this);

        negotiate_layout = (RelativeLayout) findViewById(R.id.negotiate_layout);
        negotiate_layout.setOnClickListener(this);

        iv_itemproimg = (ImageView) findViewById(R.id.iv_itemproimg);
        tv_itemproname = (TextView) findViewById(R.id.tv_itemproname);
        tv_itemprospec = (TextView) findViewById(R.id.tv_itemprospec);
        tv_itempronum = (TextView) findViewById(R.id.tv_itempronum);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_refund_no = (TextView) findViewById(R.id.tv_refund_no);

        nnh_service_layout = (RelativeLayout) findViewById(R.id.nnh_service_layout);
        nnh_service_layout.setOnClickListener(this);

        merchant_service_layout = (RelativeLayout) findViewById(R.id.merchant_service_layout);
        merchant_service_layout.setOnClickListener(this);

        tv_submit_logistics = (TextView) findViewById(R.id.tv_submit_logistics);
        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_repeal = (TextView) findViewById(R.id.tv_repeal);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    /**
     * Stores the three ids that every request and launched screen uses; a missing extra leaves its
     * field null.
     */
    private void dataInit() {
        orderNo = getIntent().getStringExtra("orderno");
        productId = getIntent().getStringExtra("productid");
        skuId = getIntent().getStringExtra("skuid");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_detail;
    }

    /**
     * Clicks on the four action buttons arrive only when setData attached the listener; every
     * other view was wired in viewInit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_back:
                finish();
                break;
            // Needs only the intent ids, so it works even before the detail has loaded.
            case R.id.negotiate_layout:
                intent = new Intent();
                intent.setClass(context, ProductConsultRefundActivity.class);
                intent.putExtra("orderno", orderNo);
                intent.putExtra("productid", productId);
                intent.putExtra("skuid", skuId);

                startActivity(intent);
                break;
            case R.id.logistics_layout:
                // These handlers read model, which is null until the first detail response has
                // been applied, so until then they do nothing.
                if (model == null) break;
                intent = new Intent(context, LogisticsDetailActivity.class);
                intent.putExtra("img_url", model.getOrderitem().getThumb());
                intent.putExtra("express_name", model.getReceipt_address().getExpress_name());
                intent.putExtra("express_no", model.getReceipt_address().getExpress_no());
                startActivity(intent);

                break;
            case R.id.nnh_service_layout:
                if (model == null) break;
                CostomerStoreServerPop costomerStoreServerPop = new CostomerStoreServerPop(context);
                costomerStoreServerPop.setPhones(model.getCompany_phone());
                costomerStoreServerPop.setAnimationStyle(R.style.AnimBottom);
                costomerStoreServerPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;

            case R.id.merchant_service_layout:
                if (model == null) break;
                CostomerStoreServerPop costomerStoreServerPop1 = new CostomerStoreServerPop(context);
                costomerStoreServerPop1.setPhones(model.getPhone());
                costomerStoreServerPop1.setAnimationStyle(R.style.AnimBottom);
                costomerStoreServerPop1.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;

            // Repeal and cancel share the same confirmation and request, differing only in the
            // toast shown afterwards.
            case R.id.tv_repeal:
                msg = "撤销申请成功！";
                cancelApplication(msg);
                break;

            // The text field is read here, so a number typed after scanning replaces the scanned
            // one; the courier is checked first, so with both empty only the courier toast
            // appears.
            case R.id.tv_submit_logistics:
                logistics_num = logistics_num_et.getText().toString();
                if (logistics_name == null || logistics_name.equals("")) {
                    ToastUtils.showShort("物流公司不能为空");
                    return;
                }
                if (logistics_num == null || logistics_num.equals("")) {
                    ToastUtils.showShort("物流单号不能为空");
                    return;
                }
                submitLogistics();

                break;

            // Reached only after setData attached the listener, so model is set. With orderstatus
            // "1" it opens the money refund form with the display strings price and returnMoney;
            // otherwise it opens service selection with the raw amounts and the quantity parsed as
            // an int.
            case R.id.tv_change:
                if (model.getOrderstatus().equals("1")) {
                    intent = new Intent();
                    intent.setClass(context, ProductRefundMoneyActivity.class);
                    intent.putExtra("proImg", model.getOrderitem().getThumb());
                    intent.putExtra("orderno", orderNo);
                    intent.putExtra("productid", productId);
                    intent.putExtra("proSpec", model.getOrderitem().getSkudetail());
                    intent.putExtra("proName", model.getOrderitem().getProductname());
                    intent.putExtra("skuid", skuId);
                    intent.putExtra("proNum", model.getOrderitem().getProductnum());
                    //商品单价
                    intent.putExtra("proPrice", price);
                    intent.putExtra("money", returnMoney);
                    startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.setClass(context, OrderSelectServiceActivity.class);
                    intent.putExtra("orderno", orderNo);
                    intent.putExtra("productid", productId);
                    intent.putExtra("skuid", skuId);
                    intent.putExtra("productNum", Integer.parseInt(model.getOrderitem().getProductnum()));
                    intent.putExtra("money", model.getReturnamount());
                    intent.putExtra("bull", model.getReturnbull());
                    startActivity(intent);
                }
                break;
            case R.id.tv_cancel:
                msg = "取消退款成功！";
                cancelApplication(msg);
                break;
            // The picker is shown first and its callback is replaced on every click; a selection
            // stores the courier name and echoes it in the row.
            case R.id.logistics_name_layout:
                crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
                crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
                    @Override
                    public void getSelect(String select) {
                        logistics_name = select;
                        logistics_name_tv.setText(logistics_name);

                    }

                });

                break;
            // Request code 600 is matched in onActivityResult to route the scanned text into the
            // tracking field.
            case R.id.scan_iv:
                intent = new Intent(context, CaptureActivity.class);
                startActivityForResult(intent, 600);
                break;
            default:
                break;
        }
    }

    //提交物流信息
    private void submitLogistics() {
        // Posts the courier and tracking number for returnid; on success it reloads the detail, so
        // setData can swap the form for the tracking row once the response reports isreturnexpress
        // as "1".
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("returnid", returnid);
        params.put("expressname", logistics_name);
        params.put("expressnumber", logistics_num);
        params.put("_apiname", "order.refund.refundexpress");
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                requestHttpGetDetail();
            }
        });
    }

    /**
     * Parses the JSON into model, then rebuilds every data-driven view; it runs after each
     * successful detail request, so the same views are updated more than once per screen.
     */
    private void setData(String data) {
        model = GsonUtils.fromJsonType(data, new TypeToken<ReturnDetailModel>() {
        }.getType());
        // Any return_type other than "1" picks 货 instead of 款 for the title.
        if (model.getReturn_type().equals("1")) {
            return_x = "款";
        } else {
            return_x = "货";
        }
        tv_title.setText("退" + return_x + "详情");

        order_refund_status.setText(model.getOrderstatusstr().getStatusstr());
        returnid = model.getReturnid();

        // An empty status info string hides the line; otherwise the line is shown with that text.
        if (model.getOrderstatusstr().getStatusinfo().equals("")) {
            order_refund_info.setVisibility(View.GONE);
        } else {
            order_refund_info.setVisibility(View.VISIBLE);
            order_refund_info.setText(model.getOrderstatusstr().getStatusinfo());
        }

        // Shows as many content lines as there are entries, up to three; a list longer than three
        // matches no case and leaves the lines as they were.
        switch (model.getOrderstatusstr().getContent().size()) {
            case 0:
                order_refund_content.setVisibility(View.GONE);
                break;
            case 1:
                order_refund_content.setVisibility(View.VISIBLE);
                order_refund_content1.setVisibility(View.VISIBLE);
                order_refund_content1.setText(model.getOrderstatusstr().getContent().get(0));
                break;
            case 2:
                order_refund_content.setVisibility(View.VISIBLE);
                order_refund_content.setVisibility(View.VISIBLE);
                order_refund_content1.setVisibility(View.VISIBLE);
                order_refund_content1.setText(model.getOrderstatusstr().getContent().get(0));

                order_refund_content2.setVisibility(View.VISIBLE);
                order_refund_content2.setText(model.getOrderstatusstr().getContent().get(1));
                break;
            case 3:
                order_refund_content.setVisibility(View.VISIBLE);
                order_refund_content.setVisibility(View.VISIBLE);
                order_refund_content1.setVisibility(View.VISIBLE);
                order_refund_content1.setText(model.getOrderstatusstr().getContent().get(0));

                order_refund_content2.setVisibility(View.VISIBLE);
                order_refund_content2.setText(model.getOrderstatusstr().getContent().get(1));

                order_refund_content3.setVisibility(View.VISIBLE);
                order_refund_content3.setText(model.getOrderstatusstr().getContent().get(2));
                break;
        }

        Glide.with(mContext)
                .load(model.getOrderitem().getThumb())
                .apply(GlideRequestOptions.OPTIONS_400_400)
                .into(iv_itemproimg);

        tv_itemproname.setText(model.getOrderitem().getProductname());
        tv_itemprospec.setText(model.getOrderitem().getSkudetail());
        tv_itempronum.setText("X" + model.getOrderitem().getProductnum());
        tv_reason.setText(model.getReturnreason());

        // Both amounts positive: returnamount 10.5, quantity "2", freight 5, returnbull 3 and unit
        // "U" give returnMoney "¥26.00+6.00U" (10.5×2+5 and 3×2) and price "¥10.50+3.00U". Cash
        // only, with returnbull 0: "¥26.00" and "¥10.50".
        if (model.getReturnamount() + model.getFreight() > 0 && model.getReturnbull() > 0) {
            returnMoney = "¥" + df.format(model.getReturnamount() * Integer
                    .parseInt(model.getOrderitem().getProductnum()) + model.getFreight()) + "+"
                    + df.format(model.getReturnbull() * Integer
                    .parseInt(model.getOrderitem().getProductnum()))
                    + model.getOrderitem().getProductunit();
            price = "¥" + df.format(model.getReturnamount()) + "+" +
                    df
                            .format(model.getReturnbull())
                    + model.getOrderitem().getProductunit();
        } else if (model.getReturnamount() + model.getFreight() > 0 && model.getReturnbull() == 0) {
            returnMoney = "¥" + df.format(model.getReturnamount() * Integer
                    .parseInt(model.getOrderitem().getProductnum()) + model.getFreight());
            price = "¥" + df
                    .format(model.getReturnamount());
        } else {
            // Otherwise only returnbull is shown, not multiplied by the quantity, so returnMoney
            // and price hold the same text, such as "3.00U".
            returnMoney = df.format(model.getReturnbull())
                    + model.getOrderitem().getProductunit();
            price = df.format(model.getReturnbull()) + model.getOrderitem().getProductunit();
        }

        tv_money.setText(returnMoney);
        tv_time.setText(model.getStarttime());
        tv_refund_no.setText(model.getReturnno());

        // Actions are keyed by acttype, and a repeated acttype keeps its last entry. A button is
        // visible when its acttype has a name, but it only gets a click listener when act is "1".
        // Visibility and listeners are recomputed on every refresh, so an action that is no longer
        // "1" loses the listener an earlier refresh attached.
        Map<String, String> actNames = new HashMap<>();
        Map<String, String> actFlags = new HashMap<>();
        for (int i = 0; i < model.getOrderact().size(); i++) {
            actNames.put(model.getOrderact().get(i).getActtype(), model.getOrderact().get(i).getActname());
            actFlags.put(model.getOrderact().get(i).getActtype(), model.getOrderact().get(i).getAct());
        }
        // Acttype "12" drives tv_cancel, "13" tv_change, "14" tv_repeal and "19"
        // tv_submit_logistics; a missing acttype hides its button.
        if (actNames.get("12") == null) {
            tv_cancel.setVisibility(View.GONE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setText(actNames.get("12"));
        }
        if (actNames.get("13") == null) {
            tv_change.setVisibility(View.GONE);
        } else {
            tv_change.setVisibility(View.VISIBLE);
            tv_change.setText(actNames.get("13"));
        }
        if (actNames.get("14") == null) {
            tv_repeal.setVisibility(View.GONE);
        } else {
            tv_repeal.setVisibility(View.VISIBLE);
            tv_repeal.setText(actNames.get("14"));
        }
        if (actNames.get("19") == null) {
            tv_submit_logistics.setVisibility(View.GONE);
        } else {
            tv_submit_logistics.setVisibility(View.VISIBLE);
            tv_submit_logistics.setText(actNames.get("19"));
        }

        tv_cancel.setOnClickListener(null);
        tv_change.setOnClickListener(null);
        tv_repeal.setOnClickListener(null);
        tv_submit_logistics.setOnClickListener(null);
        if (actFlags.get("12") != null && actFlags.get("12").equals("1"))
            tv_cancel.setOnClickListener(this);
        if (actFlags.get("13") != null && actFlags.get("13").equals("1"))
            tv_change.setOnClickListener(this);
        if (actFlags.get("14") != null && actFlags.get("14").equals("1"))
            tv_repeal.setOnClickListener(this);
        if (actFlags.get("19") != null && actFlags.get("19").equals("1"))
            tv_submit_logistics.setOnClickListener(this);

        if (model.getRefundstatus().equals("2")) {
            nnh_service_layout.setVisibility(View.VISIBLE);
        } else {
            nnh_service_layout.setVisibility(View.GONE);
        }

        //显示是否填写物流信息
        //  0,未填写  1 填写 -1 不显示
        if (model.getIsreturnexpress().equals("-1")) {
            // For "-1" both layouts are hidden; a value outside "-1", "0" and "1" matches no
            // branch and leaves both layouts as they were.
            fill_logistics_layout.setVisibility(View.GONE);
            logistics_layout.setVisibility(View.GONE);
        } else if (model.getIsreturnexpress().equals("0")) {
            fill_logistics_layout.setVisibility(View.VISIBLE);
            logistics_layout.setVisibility(View.GONE);
            // A new picker is made on each refresh in this state, so a courier chosen earlier
            // stays in logistics_name, but the new picker has no callback until the row is tapped
            // again.
            express = new String[model.getExpresslist().size()];
            for (int i = 0; i < model.getExpresslist().size(); i++) {
                express[i] = model.getExpresslist().get(i);
            }
            crmrp = new ChooseRetuanMoneyReasonPop(context);
            crmrp.setData(express);

        } else if (model.getIsreturnexpress().equals("1")) {
            fill_logistics_layout.setVisibility(View.GONE);
            logistics_layout.setVisibility(View.VISIBLE);
        }

    }

    //取消申请
    private void cancelApplication(String msgs) {
        // Only the confirm button sends the request, and msgs is carried through to the success
        // toast.
        MessageDialog.show(this, null, "您确定取消申请吗？", getString(R.string.confirm),
                getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        requestHttpCancelApplication(msgs);
                        return false;
                    }
                });
    }

    /**
     * With a loaded model it posts the three ids to the cancel API, then on success shows msgs and
     * closes the screen. Without one it closes at once and shows a data-not-initialised toast.
     * returnid is not sent here; the three ids identify the item.
     */
    protected void requestHttpCancelApplication(String msgs) {
        if (model != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
            params.put("orderno", orderNo);
            params.put("productid", productId);
            params.put("skuid", skuId);
            params.put("_apiname", "order.refund.cancleapply");
            HttpRequest.post(this, "", params, new JsonResult() {
                @Override
                public void reqestSuccess(
                        JSONObject jsonObject) {
                    ToastUtils.showShort(msgs);
                    finish();
                }
            });
        } else {
            finish();
            ToastUtils.showShort("数据未初始化");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reloads on every resume, so returning from the refund form, negotiation or logistics screens
     * shows the current status.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestHttpGetDetail();
    }

    /**
     * A reported failure closes the screen, while a response without data.orderdetail only logs
     * the JSONException and keeps the current views.
     */
    private void requestHttpGetDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("orderno", orderNo);
        params.put("productid", productId);
        params.put("skuid", skuId);
        params.put("_apiname", "order.refund.refundinfo");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject orderDetail = data.getJSONObject("orderdetail");
                    setData(orderDetail.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                finish();
            }

        });

    }

    /**
     * A cancelled scan or another request code falls through to super; a result without data
     * returns early and skips super. Otherwise the "rawResult" extra fills both the field and
     * logistics_num.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
//扫描结果回调
        if (resultCode != RESULT_CANCELED && requestCode == 600) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("rawResult");
            LogUtils.e(result);
            logistics_num_et.setText(result);
            logistics_num = result;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


}
