/*
 * Shows an order confirmation screen. It posts either a direct-buy SKU and count or cart item ids
 * to the order.index.showorder API, then fills the address block, customs ID row, tips banner, NB
 * UID row, points-deduction switch and per-shop product list from the response, and recomputes the
 * totals with setRsult. The adapter's change callback, a returned address (result 100) and result
 * 201 each run requestData again, so the listed goods are rebuilt from the server response. The
 * pay button calls requestAddOrder once an address with a non-empty id is set; that call signs the
 * item JSON and opens ChoosePayActivity2, and its result 220 leads to enterPayResult. Fields such
 * as totalMoney, totalFreight, deducteamount, totaBull, orderNo and ordercount are shared between
 * these steps, so the earlier calls must set them before the later ones read them.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.belvarix.wisdomlaw.adapter.ConfirmProductAdapter;
import com.belvarix.wisdomlaw.entity.ReceiveAddressModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.utils.MD5Util;
import com.belvarix.wisdomlaw.widget.LoadingDialog;
import com.belvarix.wisdomlaw.widget.MyExpandableListView;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * 订单确认页面
 */

public class ProductOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llyt_detailaddress;//收货地址详情的容器
    private TextView tvNoAddress, tvName, tvphone, tvAddress;//暂无地址，收件人名称，收件人手机号，收货地址
    private TextView amount_tv,tv_integral;
    /**
     * Per-shop groups from the last showorder response. The adapter holds this same list instance,
     * so it is cleared and refilled in place rather than replaced.
     */
    private List<BusinessModel> businessModels;
    private MyExpandableListView melv;
    private ConfirmProductAdapter cpadapter;
    /**
     * Selected delivery address. Its id is sent as logisticsid when reloading and as address_id
     * when ordering. While it is null, the pay button only shows a toast.
     */
    private ReceiveAddressModel addressModel;
    private String items; //购物车条目id

    private String buySkuid; //商品skuid
    /**
     * Starts as the count from the intent. Once the list has loaded, getProductCountForString
     * overwrites it with the comma-joined quantities.
     */
    private String buyProductnum; //购买商品数量
    private RelativeLayout rl_integral;
    private SwitchView switchview;

    private double totalMoney = 0d; //商品总价
    private double totalFreight = 0d; //商品运费
    /**
     * Subtracted from the cash total in setRsult. It is set from deductemallinfo when the switch
     * turns on and reset to 0 when it turns off.
     */
    private double deducteamount = 0d;//可抵扣金额
    /**
     * Sum of bullamount times quantity over all products, rebuilt in setRsult. A positive value
     * sets isBull before the payment screen opens.
     */
    private double totaBull = 0d; //总积分
    /**
     * Order id string returned by addorder. It is passed to the payment screen and later to
     * enterPayResult.
     */
    private String orderNo;
    private Context context;
    /**
     * Formats amounts with two decimals, e.g. 12.5 becomes 12.50.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private TextView btn_progopay;
    private TextView tv_tips;
    private RelativeLayout rl_tips;
    private RelativeLayout rl_post_id;
    /**
     * Count string returned by addorder. "1" sends enterPayResult to the single order detail, and
     * any other value sends it to the order list.
     */
    private String ordercount = "1";
    /**
     * Read with optString, so a missing key gives an empty string rather than null. It is added to
     * the order request whenever it is non-null.
     */
    private String qianggouid;
    /**
     * "1" shows the NB UID row and makes the UID required when placing the order.
     */
    private String isnbtc;
    private EditText tv_nb_uid;
    boolean isBull = false;
    private String titleStr;//海关清关提示语
    /**
     * Customs status from the abroad object. Empty hides the ID rows, "1" shows the stored ID
     * number, and any other value asks for an upload. It also decides isabroad in the order
     * request.
     */
    private String status;
    private String idnumber;//身份证号

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        //items和skuid只有一个有值：直接购买时传skuid，从购物车购买时传items
        items = getIntent().getStringExtra("items");

        // requestData checks this for null to choose between the skuid form and the cartitemids
        // form of the request.
        buySkuid = getIntent().getStringExtra("skuid");

        buyProductnum = getIntent().getStringExtra("productnum");

        businessModels = new ArrayList<>();
        //返回按钮点击事件

        findViewById(R.id.tv_back).setOnClickListener(this);

        findViewById(R.id.rtlt_editaddress).setOnClickListener(this);
        tvNoAddress = findViewById(R.id.tv_editaddress);
        tvName = findViewById(R.id.tv_detailname);
        tvAddress = findViewById(R.id.tv_detailaddress);
        tvphone = findViewById(R.id.tv_detailphone);
        amount_tv = findViewById(R.id.amount_tv);

        tv_integral = findViewById(R.id.tv_integral);
        switchview = findViewById(R.id.switchview);

        rl_integral = findViewById(R.id.rl_integral);

        btn_progopay = findViewById(R.id.btn_progopay);
        btn_progopay.setOnClickListener(this);

        rl_post_id = findViewById(R.id.rl_post_id);
        rl_post_id.setOnClickListener(this);

        llyt_detailaddress = findViewById(R.id.llyt_detailaddress);

        // The adapter shares businessModels. Its upData callback asks the server for the preview
        // again, so totals and freight come from a fresh response after a change.
        cpadapter = new ConfirmProductAdapter(context, businessModels);
        cpadapter.setOnChanged(new ConfirmProductAdapter.OnChanged() {
            @Override
            public void upData() {
                requestData();
            }
        });
        melv = findViewById(R.id.confirm_pro_lv);
        melv.setGroupIndicator(null);
        melv.setAdapter(cpadapter);

        rl_tips = findViewById(R.id.rl_tips);
        tv_tips = findViewById(R.id.tv_tips);

        tv_nb_uid = findViewById(R.id.et_nb_uid);

        findViewById(R.id.iv_tips_close).setOnClickListener(this);

        for (int i = 0; i < cpadapter.getGroupCount(); i++) {
            melv.expandGroup(i);
        }

        //取消二级列表的点击事件
        melv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes group clicks, so tapping a shop header never collapses its
            // products.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // The switch starts off, so deducteamount stays 0 until the user turns it on after data
        // has arrived.
        switchview.setChecked(false);
        requestData();
    }

    /**
     * Builds the preview request from the current selection, posts it, and on success updates each
     * screen section in its own try block, so a missing section leaves the others intact.
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        // Direct purchase sends the SKU with the intent count or the loaded counts. Cart purchase
        // sends the cart item ids with the comma-joined per-product counts, e.g. two products with
        // 2 and 1 give "2,1".
        if (buySkuid != null) {
            map.put("skuid", buySkuid);
            map.put("productnum", getProductCountForString(1));
        } else {
            map.put("cartitemids", items);
            map.put("productnum", getProductCountForString(2));
        }
        // logisticsid is sent only after an address has been chosen or returned by an earlier
        // response.
        if (addressModel != null) {
            map.put("logisticsid", addressModel.getAddress_id());
        }
        map.put("_apiname", "order.index.showorder");
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                JSONObject js_data = null;
                try {
                    js_data = response.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing or non-object loginstics throws JSONException. That clears
                // addressModel, shows the no-address hint and hides the address block.
                try {
                    JSONObject js_loginstics = js_data.getJSONObject("loginstics");
                    addressModel = GsonUtils.fromJson(js_loginstics.toString(), ReceiveAddressModel.class);
                    if (addressModel != null) {
                        tvNoAddress.setVisibility(View.GONE);
                        llyt_detailaddress.setVisibility(View.VISIBLE);
                        tvAddress.setText(addressModel.getCity() + addressModel.getAddress());
                        tvName.setText("收货人：" + addressModel.getRealname());
                        tvphone.setText(addressModel.getMobile());
                    } else {
                        tvNoAddress.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    addressModel = null;
                    tvNoAddress.setVisibility(View.VISIBLE);
                    //说明没有选择地址
                    llyt_detailaddress.setVisibility(View.GONE);
                }
                try {
                    // If the abroad object is missing, the customs rows and tips keep whatever
                    // state they already had.
                    JSONObject abroad = js_data.getJSONObject("abroad");
                    titleStr = abroad.optString("titleStr");
                    status = abroad.optString("status");
                    idnumber = abroad.optString("idnumber");
                    //status为空时不显示证件信息
                    if (status.isEmpty()) {
                        rl_post_id.setVisibility(View.GONE);
                        rl_tips.setVisibility(View.GONE);
                    } else {
                        rl_post_id.setVisibility(View.VISIBLE);
                        TextView tv_id_num_ = findViewById(R.id.tv_id_num_);
                        TextView tv_id_num = findViewById(R.id.tv_id_num);
                        ImageView imageView = findViewById(R.id.iv_right_arrow);
                        // Status "1" shows the stored ID number left-aligned with the arrow
                        // hidden. Any other non-empty status shows a right-aligned upload prompt
                        // with the arrow.
                        if (status.equals("1")) {
                            tv_id_num_.setText("身份证号");
                            tv_id_num.setText(idnumber);
                            tv_id_num.setGravity(Gravity.LEFT);
                            imageView.setVisibility(View.GONE);
                        } else {
                            tv_id_num_.setText("上传证件");
                            tv_id_num.setText("因海关清关需要，请填写收货人的身份证号");
                            tv_id_num.setGravity(Gravity.RIGHT);
                            imageView.setVisibility(View.VISIBLE);
                        }
                        if (titleStr.isEmpty()) {
                            rl_tips.setVisibility(View.GONE);
                        } else {
                            rl_tips.setVisibility(View.VISIBLE);
                            tv_tips.setText(titleStr);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The list contents are replaced in place because the adapter holds this same
                    // list, and every group is then expanded again.
                    JSONArray js_array = js_data.getJSONArray("orderlist");
                    Type type = new TypeToken<List<BusinessModel>>() {
                    }.getType();
                    List<BusinessModel> list = GsonUtils.fromJsonList(js_array.toString(), type);
                    businessModels.clear();
                    businessModels.addAll(list);
                    cpadapter.notifyDataSetChanged();
                    for (int i = 0; i < cpadapter.getGroupCount(); i++) {
                        melv.expandGroup(i);
                    }
                    //获取抢购id
                    qianggouid = js_data.optString("qianggouid");
                    // Totals are recalculated only after the list parses successfully. The pay
                    // button is enabled only here, so an exception anywhere in this block leaves
                    // it in its previous state.
                    setRsult();
                    btn_progopay.setBackgroundResource(R.color.main_color);
                    btn_progopay.setEnabled(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // isnbtc is read with optString, so a missing key yields an empty string and hides
                // the NB row.
                isnbtc = js_data.optString("isnbtc");
                String nbtc_title = js_data.optString("nbtctitle");
                RelativeLayout relativeLayout = findViewById(R.id.rl_nb);
                TextView textView = findViewById(R.id.tv_nb_uid_);
                textView.setText(nbtc_title);
                if (isnbtc.equals("1")) {
                    relativeLayout.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout.setVisibility(View.GONE);
                }

                try {
                    // 为空或者0时不显示开关
                    String isShow = js_data.optString("isshowdeducte");
                    if (TextUtils.isEmpty(isShow) || isShow.equals("0")) {
                        rl_integral.setVisibility(View.GONE);
                    } else {
                        rl_integral.setVisibility(View.VISIBLE);
                    }
                    // The three strings from deductemallinfo are captured by the listener below,
                    // so each response installs a new listener with its own values.
                    JSONObject jsonObject = js_data.getJSONObject("deductemallinfo");
                    String isdeductemall = jsonObject.optString("isdeductemall");
                    String deducteremark = jsonObject.optString("deducteremark");
                    String deducteStr = jsonObject.optString("deductestr");
                    switchview.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                            // When deduction is not allowed, the switch is forced back off and
                            // deducteremark is shown in a dialog whose OK handler does nothing
                            // else.
                            if (TextUtils.isEmpty(isdeductemall) || isdeductemall.equals("0")) {
                                switchview.setChecked(false);
                                MessageDialog.show(ProductOrderConfirmActivity.this, null, deducteremark, getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        return false;
                                    }
                                });
                            } else {
                                // Turning the switch on reads deducteamount and treats an empty
                                // value as 0. For example, goods 100 plus freight 10 with a
                                // deduction of 20 shows ¥ 90.00. Turning it off resets the field
                                // to 0, and then the totals are redrawn.
                                if (isChecked) {
                                    String deducteamount = jsonObject.optString("deducteamount");
                                    ProductOrderConfirmActivity.this.deducteamount = Double.valueOf(TextUtils.isEmpty(deducteamount) ? "0" : jsonObject.optString("deducteamount"));
                                } else {
                                    deducteamount = 0;
                                }
                                setRsult();
                            }
                        }
                    });
                    tv_integral.setText(deducteStr);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int statusCode, String responseString) {
                // On failure the pay button is greyed out and disabled, so no order can be placed
                // from the previous data.
                super.requestFailure(statusCode, responseString);
                btn_progopay.setBackgroundResource(R.color.main_grey_bg2);
                btn_progopay.setEnabled(false);
            }

        });


    }

    //下单请求
    public void requestAddOrder() {
        // Nothing is posted while no shop groups are loaded.
        if (businessModels.size() == 0) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // onClick, the only caller in this class, checks for a non-empty address id before calling
        // this method.
        map.put("address_id", String.valueOf(addressModel.getAddress_id()));
        map.put("items", getShoppingPostList(businessModels));
        // isabroad is "1" whenever the last response gave a non-empty customs status.
        map.put("isabroad", TextUtils.isEmpty(status) ? "0" : "1");
        // The sign is built from the same address id and item JSON that are sent in the request.
        // Changing either one without the other changes the hash.
        map.put("sign", getSign(addressModel.getAddress_id(), getShoppingPostList(businessModels)));
        // 积分逻辑
        if (switchview.isChecked()) {
            map.put("isdeductemall", "1");
        } else {
            map.put("isdeductemall", "0");
        }
        if (qianggouid != null) {
            map.put("qianggouid", qianggouid);
        }
        // For NB items the UID field must be filled. An empty field stops the order with a toast
        // before anything is posted.
        if (isnbtc.equals("1")) {
            if (tv_nb_uid.getText().toString().isEmpty()) {
                ToastUtils.showShort("旅游商品需要填写NB平台UID才能购买");
                return;
            }
            map.put("nbtcuid", tv_nb_uid.getText().toString());
        }
        map.put("_apiname", "order.index.addorder");
        HttpRequest.post(this, "", map, new JsonResult() {


            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    orderNo = data.getString("orderids");
                    ordercount = data.getString("ordercount");
                    // Once an order with points is placed, isBull stays true, because nothing in
                    // this class sets it back to false.
                    if (totaBull > 0) {
                        isBull = true;
                    }
                    Intent intent = new Intent(context, ChoosePayActivity2.class);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("orderType", 1);
                    intent.putExtra("isBull", isBull);
                    // amount is totalMoney plus totalFreight with two decimals, e.g. 100 and 10
                    // give "110.00". Points travel separately as the bull string.
                    intent.putExtra("amount", df.format(totalMoney + totalFreight));
                    intent.putExtra("bull", String.valueOf(totaBull));
                    // Uses request code 220. onActivityResult reacts to result code 220 by
                    // checking the payment outcome.
                    startActivityForResult(intent, 220);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows a loading dialog for one second, then opens OrderDetailActivity when a single order
     * was placed or OrderModuleActivity otherwise. It finishes this screen in both cases.
     */
    public void enterPayResult(final String orderNo) {
        LoadingDialog.getInstance(context).setMessage("获取支付结果").show();
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        LoadingDialog.dismissDialog();
                        if (ordercount.equals("1")) {
                            Intent intent = new Intent().setClass(context, OrderDetailActivity.class);
                            intent.putExtra("ORDER_NUM", orderNo);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent().setClass(context, OrderModuleActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                },
                1000);
    }

    /**
     * 获取签名信息
     */
    public String getSign(String address_id, String postlist) {
        // Concatenates the address id, the item JSON and a fixed suffix in that order, then hashes
        // the result with MD5Util, so the order of the parts affects the hash.
        String tempStr = address_id + postlist + "YOUR_SIGN_SALT";
        return MD5Util.getMD5Str(tempStr);
    }

    /**
     * 获取下单购买商品的数量
     */
    public String getProductCountForString(int type) {
        // Before any list has loaded, type 1 falls back to the intent count and type 2 returns an
        // empty string.
        if (businessModels == null || businessModels.size() == 0) {
            if (type == 1) {
                return buyProductnum;
            } else {
                return "";
            }
        }
        // Joins every product's quantity across all shops with commas and drops the trailing
        // comma. For example, shops with [2] and [1,3] give "2,1,3", which is also stored back
        // into buyProductnum.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < businessModels.size(); i++) {
            List<ProductModel> productList = businessModels.get(i).getProductlist();
            for (int j = 0; j < productList.size(); j++) {
                builder.append(productList.get(j).getProductnum()).append(",");
            }
        }
        buyProductnum = builder.toString();
        buyProductnum = buyProductnum.substring(0, buyProductnum.length() - 1);
        return buyProductnum;
    }

    /**
     * 设置数据显示
     */
    public void setRsult() {
        // The totals are reset first because this method runs again on every reload and every
        // switch change.
        totalMoney = 0d;
        totalFreight = 0d;
        totaBull = 0d;
        for (int i = 0; i < businessModels.size(); i++) {
            //计算总运费
            double freight = Double.parseDouble(businessModels.get(i).getActualfreight());
            totalFreight += freight;
            //计算商品总价
            List<ProductModel> productList = businessModels.get(i).getProductlist();
            for (int j = 0; j < productList.size(); j++) {
                double money = Double.parseDouble(productList.get(j).getProuctprice());
                int pnum = Integer.parseInt(productList.get(j).getProductnum());
                totalMoney += money * pnum;
                double bull = Double.parseDouble(productList.get(j).getBullamount());
                totaBull += bull * pnum;
            }
        }
        // Positive cash with positive points shows both, e.g. "¥ 90.00 + 30.00积分". Positive cash
        // alone shows only cash, and zero for both shows 0.00. Any other combination, such as zero
        // or negative cash, shows only the points.
        double money = totalMoney + totalFreight - deducteamount;
        if (money > 0 && totaBull > 0) {
            amount_tv.setText("¥ " + df.format(money) + " + " + df.format(totaBull) + "积分");
        } else if (money > 0 && totaBull == 0) {
            amount_tv.setText("¥ " + df.format(money));
        } else if (money == 0 && totaBull == 0) {
            amount_tv.setText("0.00");
        } else {
            amount_tv.setText(df.format(totaBull) + "积分");
        }
    }


    /*
     * 订单确认页面购买的商品
     */
    public class ProductModel {
        private String bullamount;// 可兑换的积分
        private String businessid;
        private String businessname;
        private String productid;
        private String productname;
        /**
         * setRsult parses this price with Double.parseDouble and productnum with Integer.parseInt,
         * so both must hold numeric text.
         */
        private String prouctprice;
        private String productstorage;// 库存
        private String productimage;// 商品列表图
        private String customerid;
        private String productnum;// 数量
        private String enable;
        private String spu;
        private String categoryid;// 一级品类id
        private String categoryname;// 一级品类name
        private String weight;// 重量
        private String weight_gross;// 毛重
        private String volume;// 体积
        /**
         * skuid, productid, cartid and productnum go into each item of the order JSON built by
         * getShoppingPostList.
         */
        private String skuid;
        private String sku;
        private String skudetail;// 规格
        private String cartid;

        public String getCartid() {
            return cartid;
        }

        public void setCartid(String cartid) {
            this.cartid = cartid;
        }

        public String getSkuid() {
            return skuid;
        }

        public void setSkuid(String skuid) {
            this.skuid = skuid;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getBusinessid() {
            return businessid;
        }

        public void setBusinessid(String businessid) {
            this.businessid = businessid;
        }

        public String getProductid() {
            return productid;
        }

        public void setProductid(String productid) {
            this.productid = productid;
        }

        public String getProductname() {
            return productname;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }

        public String getProuctprice() {
            return prouctprice;
        }

        public void setProuctprice(String prouctprice) {
            this.prouctprice = prouctprice;
        }


        public String getBullamount() {
            return bullamount;
        }

        public void setBullamount(String bullamount) {
            this.bullamount = bullamount;
        }

        public String getProductstorage() {
            return productstorage;
        }

        public void setProductstorage(String productstorage) {
            this.productstorage = productstorage;
        }

        public String getProductimage() {
            return productimage;
        }

        public void setProductimage(String productimage) {
            this.productimage = productimage;
        }

        public String getCustomerid() {
            return customerid;
        }

        public void setCustomerid(String customerid) {
            this.customerid = customerid;
        }

        public String getProductnum() {
            return productnum;
        }

        public void setProductnum(String productnum) {
            this.productnum = productnum;
        }

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        public String getSpu() {
            return spu;
        }

        public void setSpu(String spu) {
            this.spu = spu;
        }

        public String getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public String getCategoryname() {
            return categoryname;
        }

        public void setCategoryname(String categoryname) {
            this.categoryname = categoryname;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getWeight_gross() {
            return weight_gross;
        }

        public void setWeight_gross(String weight_gross) {
            this.weight_gross = weight_gross;
        }

        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public String getBusinessname() {
            return businessname;
        }

        public void setBusinessname(String businessname) {
            this.businessname = businessname;
        }

        public String getSkudetail() {
            return skudetail;
        }

        public void setSkudetail(String skudetail) {
            this.skudetail = skudetail;
        }
    }

    /*
     * 订单确认页面购买的店铺列表
     */
    public class BusinessModel {
        private String businessid;
        private String businessname;
        /**
         * Parsed as a double per shop in setRsult and added to totalFreight.
         */
        private String actualfreight;// 实际运费
        private String productnum;// 总数量
        private String productamount;// 总金额
        private Double bullamount;//总积分
        private List<ProductModel> productlist;

        /**
         * Copied into every item of this shop in the order JSON.
         */
        private String remark;// 备注

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getBusinessid() {
            return businessid;
        }

        public void setBusinessid(String businessid) {
            this.businessid = businessid;
        }

        public String getBusinessname() {
            return businessname;
        }

        public void setBusinessname(String businessname) {
            this.businessname = businessname;
        }

        public String getActualfreight() {
            return actualfreight;
        }

        public void setActualfreight(String actualfreight) {
            this.actualfreight = actualfreight;
        }

        public String getProductnum() {
            return productnum;
        }

        public void setProductnum(String productnum) {
            this.productnum = productnum;
        }

        public String getProductamount() {
            return productamount;
        }

        public void setProductamount(String productamount) {
            this.productamount = productamount;
        }


        public Double getBullamount() {
            return bullamount;
        }

        public void setBullamount(Double bullamount) {
            this.bullamount = bullamount;
        }

        public List<ProductModel> getProductlist() {
            return productlist;
        }

        public void setProductlist(List<ProductModel> productlist) {
            this.productlist = productlist;
        }

    }

    /**
     * Pairs a freight string with an integer business id.
     */
    class UpfreightModel {
        private String f_freight;
        private int f_businessid;

        public int getF_businessid() {
            return f_businessid;
        }

        public void setF_businessid(int f_businessid) {
            this.f_businessid = f_businessid;
        }

        public String getF_freight() {
            return f_freight;
        }

        public void setF_freight(String f_freight) {
            this.f_freight = f_freight;
        }
    }

    /**
     * Flattens all shops into one JSON array with one object per product, each carrying its shop's
     * remark. For example, two shops with 1 and 2 products give three objects. A JSONException
     * stops the loop, and the objects added so far are returned.
     */
    public String getShoppingPostList(List<BusinessModel> businessModels) {
        JSONArray mJSONArray = new JSONArray();
        try {
            for (int businessIndex = 0; businessIndex < businessModels.size(); businessIndex++) {
                List<ProductModel> productModels = businessModels.get(businessIndex).getProductlist();
                for (int productIndex = 0; productIndex < productModels.size(); productIndex++) {
                    JSONObject mJSONObject = new JSONObject();
                    mJSONObject.put("productid", productModels.get(productIndex).getProductid());
                    mJSONObject.put("productnum", productModels.get(productIndex).getProductnum());
                    mJSONObject.put("skuid", productModels.get(productIndex).getSkuid());
                    mJSONObject.put("cartid", productModels.get(productIndex).getCartid());
                    mJSONObject.put("remark", businessModels.get(businessIndex).getRemark());
                    mJSONArray.put(mJSONObject);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mJSONArray.toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tips_close:
                rl_tips.setVisibility(View.GONE);
                break;
            // Back asks for confirmation, and the page finishes only when OK is pressed.
            case R.id.tv_back:
                MessageDialog.show(this, null, "订单未提交,确认放弃吗?", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        finish();
                        return false;
                    }
                });
                break;
            // Opens the address picker with request code 101. The chosen address comes back
            // through result code 100.
            case R.id.rtlt_editaddress:
                Intent intent = new Intent(context, SelectAddressActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.btn_progopay:
                // This address check is the only guard before requestAddOrder reads addressModel.
                if (addressModel == null || addressModel.getAddress_id() == null || addressModel.getAddress_id().equals("")) {
                    ToastUtils.showShort("请选择货人地址信息!");
                } else {
                    requestAddOrder();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key. For back, the page closes only after OK is pressed in
        // the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MessageDialog.show(this, null, "订单未提交,确认放弃吗?", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    finish();
                    return false;
                }
            });
        }
        return true;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 carries the chosen address as a serializable extra. It fills the address
        // views and reloads the preview with the address id as logisticsid.
        if (resultCode == 100) {
            //选择地址返回
            if (data == null) return;
            addressModel = (ReceiveAddressModel) data.getSerializableExtra("address");
            if (addressModel != null) {
                //说明选择了相关地址
                llyt_detailaddress.setVisibility(View.VISIBLE);
                tvName.setText(addressModel.getRealname());
                tvphone.setText(addressModel.getMobile());
                tvAddress.setText(addressModel.getCity() + addressModel.getAddress());
                requestData();
            }
        } else if (resultCode == 108) {
            // Result 108 reopens the payment screen for the same order using the stored orderNo
            // and totals.
            Intent intent = new Intent(context, ChoosePayActivity2.class);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("orderType", 1);
            intent.putExtra("isBull", isBull);
            intent.putExtra("amount", df.format((totalMoney + totalFreight)));
            intent.putExtra("bull", String.valueOf(totaBull));
            startActivityForResult(intent, 220);
        } else if (resultCode == 220) {
            //支付返回
            enterPayResult(orderNo);
        }
        // This check sits outside the chain above, so result 201 only reloads the preview.
        if (resultCode == 201) {
            requestData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_order_confirm;
    }
}
