/*
 * Checkout screen that loads the payment methods the server offers for an order, lets the user
 * pick WeChat or Alipay, and starts the payment. Each resume calls the method list, except after a
 * payment has been launched; then it waits 1500 ms and asks the server for the order status.
 * WeChat payments go through a mini program launched with the payment request's data. Alipay
 * payments open the returned url in WebviewActivity and then in an external viewer. The
 * isCheckOrder flag ties these steps together: setting it makes the next onResume finish the
 * screen with result code 220 and a "resultCode" extra.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ezy.ui.view.RoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The orderNo and orderType come from the starting intent, and the screen reports back to its
 * caller through result code 220.
 */
public class ChoosePayActivity2 extends BaseActivity implements View.OnClickListener {
    private RoundButton btn_pay;
    private Context context;

    private String orderNo;

    private LinearLayout llWeichat;
    private ImageView iv_choose_wechat;
    private ImageView iv_choose_ali;
    private TextView amount_tv;
    /**
     * Set once in initView from the WeChat SDK check and read only when a WeChat payment is
     * requested.
     */
    private boolean isInstallWeiChat;
    /**
     * Replaced wholesale each time requestPlayMethod succeeds; empty until the first response
     * arrives.
     */
    private List<Paytmethod> paytmethods;
    /**
     * Null until a visible method is preselected or a row is tapped; requestPlayInfo refuses to
     * pay while it is null.
     */
    private Paytmethod currentPaymethod;
    /**
     * Defaults to 1 when the intent has no "orderType" extra; only type 1 sends the -2 "abandoned"
     * result on exit.
     */
    private int orderType;
    /**
     * Once true, onResume stops reloading methods and instead polls the order status, which always
     * ends by finishing the screen.
     */
    private boolean isCheckOrder;
    private LinearLayout llAlipay;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        paytmethods = new ArrayList<>();

        findViewById(R.id.tv_back).setOnClickListener(this);
        // The same orderNo is sent with every request this screen makes.
        orderNo = getIntent().getStringExtra("orderNo");
        orderType = getIntent().getIntExtra("orderType", 1);


        btn_pay = (RoundButton) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        llWeichat               = findViewById(R.id.ll_pay_weichat);
        llWeichat.setOnClickListener(this);

        llAlipay               = findViewById(R.id.ll_pay_alipay);
        llAlipay.setOnClickListener(this);

        iv_choose_wechat    = findViewById(R.id.iv_choose_wechat);
        iv_choose_ali       = findViewById(R.id.iv_choose_ali);

        amount_tv           = findViewById(R.id.amount_tv);

        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled() || api.isWXAppInstalled()) {
            isInstallWeiChat = true;
        }

    }

    @Override
    public void onBackPressed() {
        // Confirming sets result 220 with resultCode -2 for order type 1; other types simply
        // finish with no result set.
        MessageDialog.show(this, null, "确定要放弃付款吗？", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                if (orderType == 1) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("resultCode", -2);
                    setResult(220, returnIntent);
                }

                finish();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MessageDialog.show(this, null, "确定要放弃付款吗？", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        if (orderType == 1) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("resultCode", -2);
                            setResult(220, returnIntent);
                        }

                        finish();
                        return false;
                    }
                });
                break;
            // Pays with whichever method is in currentPaymethod, preselected or tapped.
            case R.id.btn_pay:
                requestPlayInfo(orderNo);
                break;

            case R.id.ll_pay_weichat:
                btn_pay.setText("确认付款");
                setChooseView(iv_choose_wechat);
                // Returns null if the method list has not loaded yet or has no "WECHAT_SDK" entry;
                // paying then shows the failure toast.
                currentPaymethod = getCurrentPaythod("WECHAT_SDK");
                break;

            case R.id.ll_pay_alipay:
                btn_pay.setText("确认付款");
                setChooseView(iv_choose_ali);
                currentPaymethod = getCurrentPaythod("ALIPAY_WAP");

                break;
            default:
                break;
        }
    }

    /**
     * Linear search by code over the last loaded list; returns the first match or null.
     */
    private Paytmethod getCurrentPaythod(String code) {
        for (Paytmethod paytmethod : paytmethods) {
            if (paytmethod.getCode().equals(code)) {
                return paytmethod;
            }

        }

        return null;

    }

    /**
     * Builds the "minpaydata" value from the chosen method, e.g. code "WECHAT_SDK" gives
     * {"paytype":<item paytype>,"payProduct":"WECHAT_SDK"}.
     */
    private String getMinpaydata() {

        JSONObject object = new JSONObject();

        if (currentPaymethod != null) {
            try {
                object.put("paytype", currentPaymethod.getItem().getPaytype());
                object.put("payProduct", currentPaymethod.getCode());
                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With no method chosen, or if the JSON put fails, an empty string is sent instead.
        return "";
    }

    /**
     * Keeps exactly one check mark visible by clearing both images before marking the given one.
     */
    public void setChooseView(ImageView imageView) {
        // The image must carry a tag; a non-empty tag leaves both check marks as they were.
        if (imageView.getTag().toString().length() > 0) {
            return;
        }
        iv_choose_wechat.setImageResource(0);
        iv_choose_ali.setImageResource(0);
        imageView.setImageResource(R.mipmap.ic_pay_check);
    }


    /**
     * Posts "pay.pay.request" with the item's pay_type and the minpaydata JSON; the response shape
     * depends on the method, a string for WeChat and an object with "url" otherwise.
     */
    private void requestPlayInfo(String orderNo) {
        // Guards both against no selection and against a tapped method that was not in the loaded
        // list.
        if (currentPaymethod == null) {
            ToastUtils.showShort("支付方式获取失败");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderno", orderNo);
        params.put("pay_type", currentPaymethod.getItem().getPay_type());
        params.put("minpaydata", getMinpaydata());
        params.put("_apiname", "pay.pay.request");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {

                    // Any code other than "WECHAT_SDK" is treated as a web payment that returns a
                    // url.
                    if (currentPaymethod.getCode().equals("WECHAT_SDK")) {
                        if (isInstallWeiChat) {
                            // The raw "data" string is appended as the sendMsg query value of the
                            // mini program path, so the mini program receives it as is.
                            String path = "/pages/pay/index?sendMsg=" + result.optString("data");
                            minPay("YOUR_MINIPROGRAM_ID", path);
                        } else {
                            ToastUtils.showShort("请安装微信端!");
                        }

                    } else {
                        // A missing "data" object or "url" throws here and is swallowed by the
                        // catch, so nothing opens.
                        JSONObject data = result.getJSONObject("data");
                        String url = data.getString("url");

                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("isAddToken", false);
                        intent.putExtra("isAlipyWeb",true);

                        // The webview is expected to come back with result code 1001 and a "url"
                        // extra, which onActivityResult opens externally.
                        startActivityForResult(intent, 1001);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Launches the WeChat mini program named by userName at the given path, then marks the order
     * for a status check.
     */
    public  void minPay(final String userName, final String path) {
        LogUtils.e("跳转去微信敏付小程序支付="+userName+"+"+path);
         IWXAPI api = null;
         api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;
        api.sendReq(req);
        // Makes the onResume that follows the return from WeChat query the order status instead of
        // reloading methods.
        isCheckOrder=true;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This tests the result code, not the request code, so any returning activity that sets
        // 1001 with a "url" extra triggers the external open.
        if (resultCode == 1001) {
            String url = data.getStringExtra("url");

            // Started with request code 1002 so that its return can be recognised below.
            Intent alipayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivityForResult(alipayIntent, 1002);
        }

        // onActivityResult runs before onResume, so setting the flag here makes the very next
        // resume poll the order.
        if (requestCode == 1002) {
            //支付宝支付结束，需要主动查询订单
            Log.e("2255", "支付宝支付结束，需要主动查询订单支付状态");
            isCheckOrder = true;
        }
    }

    /**
     * Loads the offered methods and the amount; it runs on every resume until a payment is
     * launched.
     */
    private void requestPlayMethod() {
        Map<String, String> params = new HashMap<>();
        params.put("orderno", orderNo);
        params.put("_apiname", "pay.pay.paytmethod");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {

                    JSONObject data = result.getJSONObject("data");
                    JSONArray paytmethod = data.getJSONArray("paytmethod");
                    // Replaces the list, while currentPaymethod keeps pointing at the previously
                    // chosen object across reloads.
                    paytmethods = GsonUtils.fromJsonList(paytmethod.toString(), new TypeToken<List<Paytmethod>>() {
                    }.getType());
                    // Only "WECHAT_SDK" and "ALIPAY_WAP" entries affect the UI; other codes stay
                    // in the list but have no row.
                    for (int i = 0; i < paytmethods.size(); i++) {
                        Paytmethod paytmethod1 = paytmethods.get(i);
                        if(paytmethod1.getCode().equals("WECHAT_SDK")){
                            if(paytmethod1.getIsshow().equals("1")){
                                llWeichat.setVisibility(View.VISIBLE);
                                // The first visible method in server order becomes the default.
                                // For example, [ALIPAY_WAP isshow "1", WECHAT_SDK isshow "1"]
                                // preselects Alipay, and a user's earlier choice is never
                                // overwritten.
                                if(currentPaymethod==null){
                                    setChooseView(iv_choose_wechat);
                                    currentPaymethod=paytmethod1;
                                }
                            }else{
                                llWeichat.setVisibility(View.GONE);
                            }
                        }
                        if(paytmethod1.getCode().equals("ALIPAY_WAP")){
                            if(paytmethod1.getIsshow().equals("1")){
                                llAlipay.setVisibility(View.VISIBLE);
                                if(currentPaymethod==null){
                                    setChooseView(iv_choose_ali);
                                    currentPaymethod=paytmethod1;
                                }
                            }else{
                                llAlipay.setVisibility(View.GONE);
                            }
                        }
                    }

                    // An empty or missing "pay_amount" shows "¥0"; a value of "99.00" shows
                    // "¥99.00" unchanged.
                    String payAmount = data.optString("pay_amount");
                    if (!TextUtils.isEmpty(payAmount)) {
                        amount_tv.setText("¥" + payAmount);
                    } else {
                        amount_tv.setText("¥0");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        });
    }


    /**
     * Posts "order.index.orderstatus" and always finishes with result 220 once the response
     * parses.
     */
    private void requestCheckOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("orderno", orderNo);
        params.put("_apiname", "order.index.orderstatus");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    JSONObject data = result.getJSONObject("data");
                    String payStatus = data.optString("pay_status");
                    int resultCode = -1;
                    // Only pay_status "1" maps to 0 (paid); every other value, including empty,
                    // reports -1.
                    switch (payStatus) {
                        case "1":
                            //支付完成
                            resultCode = 0;
                            break;
                    }

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("resultCode", resultCode);
                    setResult(220, returnIntent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("2255","收银台恢复了 isCheckOrder="+isCheckOrder);
        // The 1500 ms delay under a loading dialog gives the server time to record the payment
        // before the status query.
        if (isCheckOrder) {
            LoadingDialog.getInstance(this).setMessage("结果查询中").show();
            //加载动画
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.dismissDialog();
                    //查询订单支付状态
                    requestCheckOrder();
                }
            }, 1500);
        } else {
            // Also serves as the first load, since onResume follows initView.
            requestPlayMethod();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choosepay2;
    }


    /**
     * Gson-filled description of one payment option from the "paytmethod" array; code selects the
     * UI row and isshow "1" makes it visible.
     */
    public class Paytmethod {

        private String code;
        private ItemBean item;
        private String payname;
        private String canchoose;
        private String icon;

        public String getIsshow() {
            return isshow;
        }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
        }

        /**
         * Compared with "1" to decide visibility; a null value would throw in requestPlayMethod.
         */
        private String isshow;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPayname() {
            return payname;
        }

        public void setPayname(String payname) {
            this.payname = payname;
        }

        public String getCanchoose() {
            return canchoose;
        }

        public void setCanchoose(String canchoose) {
            this.canchoose = canchoose;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        private String status;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        /**
         * The server-side parameters for a method: paytype goes into the minpaydata JSON, and
         * pay_type becomes the "pay_type" request field.
         */
        public class ItemBean {

            private String paytype;
            private String pay_type;

            public String getPaytype() {
                return paytype;
            }

            public void setPaytype(String paytype) {
                this.paytype = paytype;
            }

            public String getPay_type() {
                return pay_type;
            }

            public void setPay_type(String pay_type) {
                this.pay_type = pay_type;
            }
        }
    }


}
