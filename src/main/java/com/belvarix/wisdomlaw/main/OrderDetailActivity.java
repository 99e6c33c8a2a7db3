/*
 * Shows one shop order's detail page and lets the user act on it. The order number comes from the
 * launching intent or a new intent, and every onResume posts the order-detail request. setData
 * parses the reply into the shared model field, fills the header views, picks which order-level
 * action buttons show, and builds the product list adapter, which reads that same model. When the
 * receipt address has an express number, a second request fetches the newest tracking line. Clicks
 * either open other screens or confirm through a dialog and post an order action, after which most
 * paths reload the detail.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.LogisticsDetailModel;
import com.belvarix.wisdomlaw.entity.ProductOrderModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.widget.ChooseRetuanMoneyReasonPop;
import com.belvarix.wisdomlaw.widget.CostomerNnhServerPop;
import com.belvarix.wisdomlaw.widget.CostomerStoreServerPop;
import com.belvarix.wisdomlaw.widget.CustomListview;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in initView before viewInit runs, because the reason popup and every
     * intent, inflater and dialog below are built from it.
     */
    private Context context;
    /**
     * The android.text variant of the clipboard service; it only copies plain text through
     * setText.
     */
    private ClipboardManager mClipBoardManager;
    /**
     * Read from the "ORDER_NUM" extra in viewInit and again in onNewIntent; sent as the orderno of
     * the detail request and passed to every screen opened from a product row.
     */
    private String orderNo;
    /**
     * Filled from the "isPaySuc" extra in both intent paths.
     */
    private boolean isPaySuc;
    private TextView order_detail_status, order_statusinfo, order_detail_receiver_name,contentTV,timeTV,order_detail_bull,order_detail_real_amount,
            order_detail_receiver_phone, order_detail_receiver_address, order_detail_order_num, order_detail_order_create_time, order_detail_pay_time,
            order_detail_deliver_time, order_detail_complete_time, order_detail_total_price, order_detail_freight_price,tvPayTitle,amount_tv,
            tv_complete,tv_pay,tv_cancelorder,tv_remind_deliver,tv_evaluate,tv_after_sale,tv_delorder,tv_extend_logistics,tv_check_logistics;
    private TextView order_detail_receiver_idnumber;
    private TextView order_detail_mall_name;
    private CustomListview melv;
    /**
     * Holds the most recently parsed order. It is null until the first detail reply reaches
     * setData, and the click handlers and adapter read it without a null check.
     */
    private ProductOrderModel model;
    private RelativeLayout logistics_layout,pay_layout,rl_integral;
    /**
     * Assigned from the order's actual freight in setData; the displayed freight and totals read
     * the model directly instead.
     */
    private Double freight;
    /**
     * Cancel-reason popup, created once in viewInit with the reasons array; tv_cancelorder shows
     * it and registers the callback that posts the cancellation.
     */
    private ChooseRetuanMoneyReasonPop crmrp;
    /**
     * Always prints two decimals, so 5 becomes "5.00" and 12.5 becomes "12.50"; it is shared by
     * the adapter, its click listener and setData.
     */
    private DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
    private String[] reasons;
    /**
     * Last reason chosen in the cancel popup; an empty string means nothing was picked and no
     * cancel request is sent.
     */
    private String selReason="";

    /**
     * Lifecycle hook from BaseActivity; context has to be assigned before viewInit, because
     * viewInit hands it to the popup constructor.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        viewInit();
    }

    /**
     * Called when the activity is brought back with a new intent. Only the two fields are
     * refreshed, not getIntent(), and the onResume that follows reloads the detail for the new
     * order number.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        orderNo = intent.getStringExtra("ORDER_NUM");
        isPaySuc = intent.getBooleanExtra("isPaySuc", false);
    }

    /**
     * Binds every view once, reads the order number and pay flag from the starting intent, and
     * registers this activity as the click handler for all order-level buttons. No data is shown
     * here; the first fill comes from the request started in onResume.
     */
    private void viewInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        melv = findViewById(R.id.confirm_pro_lv);
        orderNo = getIntent().getStringExtra("ORDER_NUM");
        isPaySuc = getIntent().getBooleanExtra("isPaySuc", false);

        mClipBoardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        order_detail_status = findViewById(R.id.order_detail_status);

        logistics_layout = findViewById(R.id.logistics_layout);
        rl_integral = findViewById(R.id.rl_integral);
        logistics_layout.setOnClickListener(this);
        contentTV = findViewById(R.id.content_tv);
        timeTV = findViewById(R.id.time_tv);
        order_detail_receiver_name = findViewById(R.id.order_detail_receiver_name);
        order_detail_receiver_phone = findViewById(R.id.order_detail_receiver_phone);
        order_detail_receiver_address = findViewById(R.id.order_detail_receiver_address);
        order_detail_order_num = findViewById(R.id.order_detail_order_num);
        order_detail_order_create_time = findViewById(R.id.order_detail_order_create_time);
        order_detail_pay_time = findViewById(R.id.order_detail_pay_time);
        order_detail_deliver_time = findViewById(R.id.order_detail_deliver_time);
        order_detail_complete_time = findViewById(R.id.order_detail_complete_time);
        order_detail_bull = findViewById(R.id.order_detail_bull);
        order_detail_freight_price = findViewById(R.id.order_detail_freight_price);
        order_detail_real_amount = findViewById(R.id.order_detail_toto);
        pay_layout = findViewById(R.id.pay_layout);
        amount_tv = findViewById(R.id.amount_tv);
        order_detail_mall_name = findViewById(R.id.order_detail_mall_name);
        order_detail_mall_name.setOnClickListener(this);
        tvPayTitle = findViewById(R.id.tv_pay_title);
        order_detail_total_price = findViewById(R.id.order_detail_total_price);
        order_statusinfo =(TextView) findViewById(R.id.order_statusinfo);
        order_detail_receiver_idnumber = findViewById(R.id.order_detail_receiver_idnumber);
        findViewById(R.id.mall_call_rl).setOnClickListener(this);
        tv_complete = findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
        tv_pay = findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        tv_cancelorder = findViewById(R.id.tv_cancelorder);
        tv_cancelorder.setOnClickListener(this);
        tv_remind_deliver =  findViewById(R.id.tv_remind_deliver);
        tv_remind_deliver.setOnClickListener(this);
        tv_complete = findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
        tv_evaluate =  findViewById(R.id.tv_evaluate);
        tv_evaluate.setOnClickListener(this);
        tv_after_sale =  findViewById(R.id.tv_after_sale);
        tv_after_sale.setOnClickListener(this);
        tv_delorder =   findViewById(R.id.tv_delorder);
        tv_delorder.setOnClickListener(this);
        tv_extend_logistics = findViewById(R.id.tv_extend_logistics);
        tv_extend_logistics.setOnClickListener(this);
        tv_check_logistics = findViewById(R.id.tv_check_logistics);
        tv_check_logistics.setOnClickListener(this);

        findViewById(R.id.tv_after_sale).setOnClickListener(this);

        // Clicking the order number copies it to the clipboard in onClick.
        order_detail_order_num.setOnClickListener(this);

        // The popup receives the five fixed cancel reasons here; the one the user picks arrives
        // through the OnReason callback set in the tv_cancelorder branch.
        crmrp =  new ChooseRetuanMoneyReasonPop(context);
        reasons = new String[]{"我不想买了","信息填写错误，重新拍","卖家缺货","同城见面交易","其他"};
        crmrp.setData(reasons);

    }

    /**
     * Posts the order-detail API call with the stored mtoken and the current order number. With a
     * null orderNo, the +"" turns it into the text "null". On success it digs
     * data.data.orderdetail out of the reply and hands its JSON text to setData, which redraws the
     * whole page. A missing key throws JSONException, which is only printed, so the screen keeps
     * its previous content.
     */
    private void requestHttpGetOrderDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("orderno", orderNo+"");
        map.put("_apiname", "order.index.orderdetail");

        HttpRequest.post(OrderDetailActivity.this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                try {
                    JSONObject ddata = data.getJSONObject("data");
                    JSONObject orderdetail = ddata.getJSONObject("orderdetail");
                    setData(orderdetail.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * List adapter for the order's product rows. Its three fields are copied from the activity's
     * model when the adapter is constructed, so it has to be created after setData has assigned
     * model, and each reload builds a fresh adapter.
     */
    public class PruductAdapter extends BaseAdapter {
        List<ProductOrderModel.ProItem> items = model.getOrderitem();
        String businessName = model.getBusinessname();
        String businessId = model.getBusinessid();

        /**
         * One row per order item; this throws if the order's item list is null.
         */
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds or recycles one product row. A new row is inflated and its child views are cached
         * in a ViewHodlerChild tag, while a recycled row reuses that tag. Because recycled rows
         * keep old visibility and listeners, every bind resets the bottom strip, text, price and
         * both action buttons.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodlerChild holder = null;
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_product_content, null);
                holder = new ViewHodlerChild();
                holder.couponLayout = convertView.findViewById(R.id.connect_layout);
                holder.llBottom = convertView.findViewById(R.id.confirm_pro_content_bottom);
                holder.ivPic = convertView.findViewById(R.id.iv_itemproimg);
                holder.TvName = convertView.findViewById(R.id.tv_itemproname);
                holder.tvNum = convertView.findViewById(R.id.tv_itempronum);
                holder.tvPrice = convertView.findViewById(R.id.tv_itemproprice);
                holder.tvStandard = convertView.findViewById(R.id.tv_itemprospec);
                holder.tvTotalNum = convertView.findViewById(R.id.item_confire_num);
                holder.tvPostMoney = convertView.findViewById(R.id.item_confirm_pro_content_shopfreight);
                holder.tvReturn = convertView.findViewById(R.id.tv_return);
                holder.tv_comment = convertView.findViewById(R.id.tv_comment);
                holder.rl_buy_num = convertView.findViewById(R.id.rl_buy_num);
                // Set only at inflation; nothing else in the adapter shows this view again, so
                // recycled rows keep it hidden.
                holder.rl_buy_num.setVisibility(View.GONE);
                convertView.setTag(holder);
            }else {
                holder = (ViewHodlerChild) convertView.getTag();
            }
            // This local shadows the activity's order model, so inside getView and the row click
            // listener below, model means the row item.
            final ProductOrderModel.ProItem model = items.get(position);
            holder.llBottom.setVisibility(View.GONE);
            Glide.with(mContext).load(model.getThumb()).apply(GlideRequestOptions.OPTIONS_400_400).into(holder.ivPic);
            holder.TvName.setText(model.getProductname());
            holder.tvNum.setText("X"+model.getProductnum());
            // Price text rule, shared with the click listener: cash and points give
            // "¥12.50+100.00积分", cash alone gives "¥12.50", and anything else, including a zero or
            // negative cash price, shows only points, so 0 and 0 becomes "0.00积分".
            String price = null;
            if (model.getProuctprice()>0&&model.getBullamount()>0){
                price = "¥"+df.format(model.getProuctprice())+"+"+df.format(model.getBullamount())+"积分";
            }else if(model.getProuctprice()>0&&model.getBullamount()==0){
                price = "¥"+df.format(model.getProuctprice());
            }else{
                price = df.format(model.getBullamount())+"积分";
            }
            holder.tvPrice.setText(price);
            holder.tvStandard.setText(""+model.getSkudetail());

            // The per-item action list drives two row buttons: acttype "9" always goes on
            // tv_comment and any other type on tvReturn. A button only gets a click listener when
            // its action's act flag is "1", so an action that is not "1" shows its label but does
            // not react. A single action hides the other button, and lists with more than two
            // actions hide both buttons.
            holder.tv_comment.setOnClickListener(null);
            holder.tvReturn.setOnClickListener(null);
            // With one action, its acttype alone picks the button, and BtnClickListener gets index
            // 0 so it reads that same action later.
            if (model.getOrderact().size()==1){
                if (model.getOrderact().get(0).getActtype().equals("9")){
                    holder.tvReturn.setVisibility(View.GONE);
                    holder.tv_comment.setVisibility(View.VISIBLE);
                    holder.tv_comment.setText(model.getOrderact().get(0).getActname());
                    if (model.getOrderact().get(0).getAct().equals("1")){
                        holder.tv_comment.setOnClickListener(new BtnClickListener(items.get(position), 0));
                    }
                }else{
                    holder.tv_comment.setVisibility(View.GONE);
                    holder.tvReturn.setVisibility(View.VISIBLE);
                    holder.tvReturn.setText(model.getOrderact().get(0).getActname());
                    if (model.getOrderact().get(0).getAct().equals("1")){
                        holder.tvReturn.setOnClickListener(new BtnClickListener(items.get(position), 0));
                    }
                }
            }else if(model.getOrderact().size()==2){
                // With two actions and a "9" first, tv_comment shows action 0 and tvReturn action
                // 1. The listener index always points at the action whose name the button shows.
                if (model.getOrderact().get(0).getActtype().equals("9")){
                    holder.tv_comment.setVisibility(View.VISIBLE);
                    holder.tv_comment.setText(model.getOrderact().get(0).getActname());
                    holder.tvReturn.setVisibility(View.VISIBLE);
                    holder.tvReturn.setText(model.getOrderact().get(1).getActname());
                    if (model.getOrderact().get(0).getAct().equals("1")){
                        holder.tv_comment.setOnClickListener(new BtnClickListener(items.get(position), 0));
                    }
                    if (model.getOrderact().get(1).getAct().equals("1")){
                        holder.tvReturn.setOnClickListener(new BtnClickListener(items.get(position), 1));
                    }
                }else{
                // When the first of two actions is not "9", the layout flips: tvReturn shows
                // action 0 and tv_comment action 1, even if action 1 is not type "9". A click on
                // tv_comment still always opens the comment screen.
                holder.tv_comment.setVisibility(View.VISIBLE);
                holder.tv_comment.setText(model.getOrderact().get(1).getActname());
                holder.tvReturn.setVisibility(View.VISIBLE);
                holder.tvReturn.setText(model.getOrderact().get(0).getActname());
                    if (model.getOrderact().get(0).getAct().equals("1")){
                        holder.tvReturn.setOnClickListener(new BtnClickListener(items.get(position), 0));
                    }
                    if (model.getOrderact().get(1).getAct().equals("1")){
                        holder.tv_comment.setOnClickListener(new BtnClickListener(items.get(position), 1));
                    }
                }
            }else{
                // Covers both an empty list and more than two actions; any row actions beyond the
                // first two are never offered.
                holder.tvReturn.setVisibility(View.GONE);
                holder.tv_comment.setVisibility(View.GONE);
            }

//          去到单个商品详情
            holder.couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The product id comes from the row item, so tapping a row opens that
                        // product's detail page.
                        Intent intent = new Intent(context,ProductDetailActivity.class);
                        intent.putExtra("productId",model.getProductid());
                        startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Click handler for a row's two action buttons. It keeps the row item and the position of
         * the action that button shows, and decides what to open from the clicked view's id and,
         * for tvReturn, from that action's acttype.
         */
        private class BtnClickListener implements View.OnClickListener{
            private ProductOrderModel.ProItem proModel;
            private int index=0;
            public BtnClickListener(ProductOrderModel.ProItem proModel,int index) {
                super();
                this.proModel=proModel;
                this.index = index;
            }

            @Override
            public void onClick(View v) {
                // Dispatch is by view id, so one listener class serves both buttons; the index
                // passed at bind time chooses the action.
                switch (v.getId()){
                    case R.id.tv_return:
                        Log.e("tvReturn","tvReturn2222222222222");
                        // Only acttypes "15", "16", "4" and "10" open a screen; any other type on
                        // tvReturn does nothing, apart from the log line above.
                        switch (proModel.getOrderact().get(index).getActtype()){

                            // Both return screens get only the identifiers of the order, the
                            // product and its sku.
                            case "15":
//                                        去到退货详情页面
                                Intent intent = new Intent();
                                intent.setClass(context, ReturnDetailActivity.class);
                                intent.putExtra("orderno",orderNo);
                                intent.putExtra("productid",proModel.getProductid());
                                intent.putExtra("skuid", proModel.getSkuid());
                                startActivity(intent);
                                break;

                            case "16":
//                                        去到退货成功详情页面
                                Intent intent2 = new Intent();
                                intent2.setClass(context, ReturnSucceedDetailActivity.class);
                                intent2.putExtra("orderno",orderNo);
                                intent2.putExtra("productid",proModel.getProductid());
                                intent2.putExtra("skuid", proModel.getSkuid());
                                startActivity(intent2);
                                break;

                            // Refund needs display data as well as ids, so the row's image, spec,
                            // name, quantity and two price strings are passed. productnum is a
                            // string, and Integer.parseInt throws NumberFormatException if it is
                            // not a whole number.
                            case "4":
//                                        申请退款
                                Intent intentRefund = new Intent();
                                intentRefund.setClass(context, ProductRefundMoneyActivity.class);
                                intentRefund.putExtra("proImg", proModel.getThumb());
                                intentRefund.putExtra("orderno", orderNo);
                                intentRefund.putExtra("productid",proModel.getProductid());
                                intentRefund.putExtra("proSpec",proModel.getSkudetail());
                                intentRefund.putExtra("proName",proModel.getProductname());
                                intentRefund.putExtra("skuid", proModel.getSkuid());
                                intentRefund.putExtra("proNum", proModel.getProductnum());
                                // money is the line total and proPrice the unit price, built by
                                // the same branch rule as the row price. For example, 19.9 cash, 0
                                // points and quantity "3" gives money "¥59.70" and proPrice
                                // "¥19.90".
                                String money,proPrice;
                            if (proModel.getProuctprice()>0&&proModel.getBullamount()>0){
                                money = "¥"+df.format(proModel.getProuctprice()*Integer.parseInt(proModel.getProductnum()))+"+"+df.format(proModel.getBullamount()*Integer.parseInt(proModel.getProductnum()))+"积分";
                                proPrice = "¥"+df.format(proModel.getProuctprice())+"+"+df.format(proModel.getBullamount())+"积分";
                            }else if(proModel.getProuctprice()>0&&proModel.getBullamount()==0){
                                money = "¥"+df.format(proModel.getProuctprice()*Integer.parseInt(proModel.getProductnum()));
                                proPrice = "¥"+df.format(proModel.getProuctprice());
                            }else{
                                money = df.format(proModel.getBullamount()*Integer.parseInt(proModel.getProductnum()))+"积分";
                                proPrice = df.format(proModel.getBullamount())+"积分";
                            }
                                intentRefund.putExtra("proPrice",proPrice);
                                intentRefund.putExtra("money",money);
                                startActivity(intentRefund);
                                break;

                            // Unlike refund, this passes the raw unit cash and points values as
                            // doubles and the quantity already parsed to an int, leaving the
                            // target screen to do its own formatting.
                            case "10":
//                                        申请退货退款
                                Intent intentRturn = new Intent();
                                intentRturn.setClass(context, OrderSelectServiceActivity.class);
                                intentRturn.putExtra("orderno",orderNo);
                                intentRturn.putExtra("productid",proModel.getProductid());
                                intentRturn.putExtra("skuid", proModel.getSkuid());
                                intentRturn.putExtra("productNum", Integer.parseInt(proModel.getProductnum()));
                                intentRturn.putExtra("money", proModel.getProuctprice());
                                intentRturn.putExtra("bull", proModel.getBullamount());
                                startActivity(intentRturn);
                                break;
                        }
                        break;

                    // The comment screen also receives the shop name and id that the adapter
                    // copied from the order when it was built.
                    case R.id.tv_comment:
//                                去到评论界面
                        Intent intentPub = new Intent();
                        intentPub.setClass(context, PublishCommentActivity.class);
                        intentPub.putExtra("productImg", proModel.getThumb());
                        intentPub.putExtra("orderno", orderNo);
                        intentPub.putExtra("productId", proModel.getProductid());
                        intentPub.putExtra("productSpecs", proModel.getSkudetail());
                        intentPub.putExtra("productName", proModel.getProductname());
                        intentPub.putExtra("skuId", proModel.getSkuid());
                        intentPub.putExtra("productNum", proModel.getProductnum());
                        intentPub.putExtra("businessName", businessName);
                        intentPub.putExtra("businessId", businessId);
                        // Same three-way price rule as the row text, so the comment screen shows
                        // the price exactly as the row did.
                        String pprice;
                        if (proModel.getProuctprice()>0&&proModel.getBullamount()>0){
                            pprice = "¥"+df.format(proModel.getProuctprice())+"+"+df.format(proModel.getBullamount())+"积分";
                        }else if(proModel.getProuctprice()>0&&proModel.getBullamount()==0){
                            pprice = "¥"+df.format(proModel.getProuctprice());
                        }else{
                            pprice = df.format(proModel.getBullamount())+"积分";
                        }
                        intentPub.putExtra("productPrice", pprice);
                        startActivity(intentPub);
                        break;
                }
            }
        }
    }

    /**
     * Caches one product row's child views so a recycled convertView can be rebound without new
     * findViewById lookups; tvTotalNum and tvPostMoney are looked up but not written by the
     * adapter.
     */
    class ViewHodlerChild {
        private ImageView ivPic;
        private TextView TvName,tvStandard,tvPrice,tvTotalNum,tvNum,tvReturn,tv_comment;
        private RelativeLayout rl_buy_num;
        private TextView tvPostMoney;
        private LinearLayout llBottom;
        private RelativeLayout couponLayout;
    }


    /**
     * Turns the detail JSON into the shared model and redraws the page from it: status, logistics,
     * receiver, optional extra-uid and ID-number rows, action buttons, amounts, time rows and
     * finally a new product adapter. Every step reads the parsed objects without null checks, so a
     * reply missing orderstatusstr, receipt_address, orderact or the compared strings throws a
     * NullPointerException inside the request callback.
     */
    private void setData(String orderdetail) {
        model = GsonUtils.fromJsonType(orderdetail, new TypeToken<ProductOrderModel>() {
        }.getType());
        order_detail_status.setText(model.getOrderstatusstr().getStatusstr());

        // A null or empty express number hides the tracking card. Otherwise the card shows and
        // getLogistics fills it asynchronously, so it may briefly show its old text.
        if (model.getReceipt_address().getExpress_no() == null || model.getReceipt_address().getExpress_no().equals("")) {
            logistics_layout.setVisibility(View.GONE);
        } else {
            logistics_layout.setVisibility(View.VISIBLE);
            getLogistics(model.getReceipt_address().getExpress_name(),model.getReceipt_address().getExpress_no());
        }
        order_detail_receiver_name.setText("收货人："+model.getReceipt_address().getRealname());
        order_detail_receiver_phone.setText(model.getReceipt_address().getMobile());
        order_detail_receiver_address.setText(model.getReceipt_address().getCity()+ model.getReceipt_address().getAddress());

        // These three views are looked up on every call instead of being cached in viewInit. The
        // title is set even when the row is hidden.
        RelativeLayout rlNb = findViewById(R.id.rl_nb);
        TextView tvNbUid = findViewById(R.id.tv_nb_uid);
        TextView tvNbUidTitle = findViewById(R.id.tv_nb_uid_);
        tvNbUidTitle.setText(model.getNbtctitle());
        // The row is shown only for the exact string "1"; any other value, including "", hides it.
        if (model.getIsnbtc().equals("1")){
            rlNb.setVisibility(View.VISIBLE);
            tvNbUid.setText(model.getNbtcuid());
        }else{
            rlNb.setVisibility(View.GONE);
        }

        // The ID-number line is shown only when isabroad is exactly "1".
        if(model.getIsabroad().equals("1")){
            order_detail_receiver_idnumber.setVisibility(View.VISIBLE);
            order_detail_receiver_idnumber.setText("身份证号 "+model.getReceipt_address().getIdnumber());
        }else{
            order_detail_receiver_idnumber.setVisibility(View.GONE);
        }
        order_detail_mall_name.setText(model.getBusinessname());

        // Each pass sets all nine buttons from the current action alone, so after this loop only
        // the buttons matching the last action stay visible. The map-based block below sets every
        // one of them again from all actions, and that is what shows.
        for (int i=0;i<model.getOrderact().size();i++) {
            if (model.getOrderact().get(i).getActtype().equals("1")){
                tv_pay.setVisibility(View.VISIBLE);
            }else{
                tv_pay.setVisibility(View.GONE);
            }
            if (model.getOrderact().get(i).getActtype().equals("2")){
                tv_cancelorder.setVisibility(View.VISIBLE);
            }else{
                tv_cancelorder.setVisibility(View.GONE);
            }
            if (model.getOrderact().get(i).getActtype().equals("3")){
                tv_remind_deliver.setVisibility(View.VISIBLE);
            }else{
                tv_remind_deliver.setVisibility(View.GONE);
            }
            if (model.getOrderact().get(i).getActtype().equals("6")){
                tv_extend_logistics.setVisibility(View.VISIBLE);
            }else{
                tv_extend_logistics.setVisibility(View.GONE);
            }
            if (model.getOrderact().get(i).getActtype().equals("7")){
                tv_check_logistics.setVisibility(View.VISIBLE);
            }else{
                tv_check_logistics.setVisibility(View.GONE);
            }
            if (model.getOrderact().get(i).getActtype().equals("8")){
                tv_complete.setVisibility(View.VISIBLE);
            }else{
                tv_complete.setVisibility(View.GONE);
            }
            if (model.getOrderact().get(i).getActtype().equals("9")){
                tv_evaluate.setVisibility(View.VISIBLE);
            }else{
                tv_evaluate.setVisibility(View.GONE);
            }
            if (model.getOrderact().get(i).getActtype().equals("10")){
                tv_after_sale.setVisibility(View.VISIBLE);
            }else{
                tv_after_sale.setVisibility(View.GONE);
            }
            if (model.getOrderact().get(i).getActtype().equals("11")){
                tv_delorder.setVisibility(View.VISIBLE);
            }else{
                tv_delorder.setVisibility(View.GONE);
            }
        }

        // Maps acttype to action name. A repeated acttype just overwrites the name, and only the
        // presence of a key is used below.
        Map<String, String> actionM = new HashMap<>();
        for (int i=0;i<model.getOrderact().size();i++) {
            ProductOrderModel.OrderAct orderAct = model.getOrderact().get(i);
            actionM.put(orderAct.getActtype(),orderAct.getActname());
        }

        // A button shows exactly when some order action has its acttype, whatever the order of the
        // list; types outside the nine checked here, such as "4", get no order-level button.
        if (actionM.get("1")==null){
            tv_pay.setVisibility(View.GONE);
        }else{
            tv_pay.setVisibility(View.VISIBLE);
        }
        if (actionM.get("2")==null){
            tv_cancelorder.setVisibility(View.GONE);
        }else{
            tv_cancelorder.setVisibility(View.VISIBLE);
        }
        if (actionM.get("3")==null){
            tv_remind_deliver.setVisibility(View.GONE);
        }else{
            tv_remind_deliver.setVisibility(View.VISIBLE);
        }
        if (actionM.get("6")==null){
            tv_extend_logistics.setVisibility(View.GONE);
        }else{
            tv_extend_logistics.setVisibility(View.VISIBLE);
        }
        if (actionM.get("7")==null){
            tv_check_logistics.setVisibility(View.GONE);
        }else{
            tv_check_logistics.setVisibility(View.VISIBLE);
        }
        if (actionM.get("8")==null){
            tv_complete.setVisibility(View.GONE);
        }else{
            tv_complete.setVisibility(View.VISIBLE);
        }
        if (actionM.get("9")==null){
            tv_evaluate.setVisibility(View.GONE);
        }else{
            tv_evaluate.setVisibility(View.VISIBLE);
        }
        if (actionM.get("10")==null){
            tv_after_sale.setVisibility(View.GONE);
        }else{
            tv_after_sale.setVisibility(View.VISIBLE);
        }
        if (actionM.get("11")==null){
            tv_delorder.setVisibility(View.GONE);
        }else{
            tv_delorder.setVisibility(View.VISIBLE);
        }
        // Order status "5" hides the whole payment block; every other status shows it.
        if (model.getOrderstatus().equals("5")){
            pay_layout.setVisibility(View.GONE);
        }else {
            pay_layout.setVisibility(View.VISIBLE);
        }
        // Only status "0" gets the 需付款 title; any other status, including unknown ones, is
        // labelled 已付款.
        if (model.getOrderstatus().equals("0")){
            tvPayTitle.setText("需付款");
        }else{
            tvPayTitle.setText("已付款");
        }
        // Top amount line. Cash and points go through df with a space before 积分. Cash alone prints
        // the raw double, so 12.5 shows "¥12.5", not "¥12.50". The last branch covers zero or
        // negative cash with no points.
        if (model.getTotalamount()>0&&model.getBullamount()>0){
            amount_tv.setText("¥"+df.format(model.getTotalamount())+"+"+df.format(model.getBullamount())+" 积分");
        }else if(model.getTotalamount()>0&&model.getBullamount()==0){
            amount_tv.setText("¥"+model.getTotalamount());
        }else if(model.getTotalamount()==0&&model.getBullamount()>0){
            amount_tv.setText(df.format(model.getBullamount())+"积分");
        }else {
            amount_tv.setText("¥"+model.getTotalamount());
        }

        freight = model.getActualfreight();
        order_detail_total_price.setText("¥"+df.format(model.getProductamount()));
        // Only the exact string "0" hides the points-deduction row; any other value, including "",
        // shows it.
        if (model.getIsdeductemall().equals("0")){
            rl_integral.setVisibility(View.GONE);
        }else {
            rl_integral.setVisibility(View.VISIBLE);
        }
        order_detail_bull.setText(model.getDeductemall());
        // The raw double is printed, so a freight of 8 shows "¥8.0".
        order_detail_freight_price.setText("¥"+model.getActualfreight());
        // Actual total = product amount + freight, plus points if any. For example, 100 + 8 with
        // 50 points gives "¥108.00 + 50.00 积分". When the product amount is zero or less, only
        // points show and the freight is left out.
        if (model.getProductamount()>0&&model.getBullamount()>0) {
            order_detail_real_amount.setText("¥" + df.format(model.getProductamount() + model.getActualfreight()) + " + " + df.format(model.getBullamount()) + " 积分");
        }else if(model.getProductamount()>0&&model.getBullamount()==0){
            order_detail_real_amount.setText("¥" + df.format(model.getProductamount() + model.getActualfreight()));
        }else {
            order_detail_real_amount.setText(df.format(model.getBullamount()) + " 积分");
        }
        // The label prefix becomes part of the text, so the copy handler puts "订单编号：" plus the
        // number on the clipboard.
        order_detail_order_num.setText("订单编号：" + model.getOrderno());
        order_detail_order_create_time.setText("创建时间：" + model.getAddtime());
        // Each time row hides when its string is empty; a null time throws here instead.
        if (model.getPaytime().equals("")){
            order_detail_pay_time.setVisibility(View.GONE);
        }else{
            order_detail_pay_time.setVisibility(View.VISIBLE);
            order_detail_pay_time.setText("付款时间：" + model.getPaytime());
        }
        if (model.getDelivertime().equals("")){
            order_detail_deliver_time.setVisibility(View.GONE);
        }else{
            order_detail_deliver_time.setVisibility(View.VISIBLE);
            order_detail_deliver_time.setText("发货时间：" + model.getDelivertime());
        }
        if (model.getFinish_time().equals("")){
            order_detail_complete_time.setVisibility(View.GONE);
        }else{
            order_detail_complete_time.setVisibility(View.VISIBLE);
            order_detail_complete_time.setText("成交时间：" + model.getFinish_time());
        }
        if (model.getOrderstatusstr().getStatusinfo().equals("")){
            order_statusinfo.setVisibility(View.GONE);
        }else{
            order_statusinfo.setVisibility(View.VISIBLE);
            order_statusinfo.setText(model.getOrderstatusstr().getStatusinfo());
        }

        // The adapter has to be created after model is assigned at the top, because its fields
        // read model when it is built.
        PruductAdapter cAdapter = new PruductAdapter();
        melv.setAdapter(cAdapter);
    }

    /**
     * Asks the express API for tracking on this express number and company code, and shows the
     * first entry's text and time on the card. An empty data list shows 未获取到物流信息 and hides the
     * time. A missing "data" key only prints the JSONException and leaves the card as it was.
     */
    private void getLogistics(String express_name, String express_no) {
            Map<String, String> map = new HashMap<>();
            map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
            map.put("express_number", express_no);
            map.put("company_code", express_name);
            map.put("_apiname", "order.express.getExpress");

            HttpRequest.post(OrderDetailActivity.this, "", map, new JsonResult() {
                @Override
                public void reqestSuccess(JSONObject data) {
                    try {
                        JSONObject ddata = data.getJSONObject("data");
                        LogisticsDetailModel logisticsModel = GsonUtils.fromJson(ddata.toString(), LogisticsDetailModel.class);
                        // Entry 0 is taken as the one to show; getData() is assumed non-null here.
                        if (logisticsModel.getData().size()>0){
                            contentTV.setText(logisticsModel.getData().get(0).getContext());
                            timeTV.setText(logisticsModel.getData().get(0).getTime());
                            timeTV.setVisibility(View.VISIBLE);
                        }else{
                            contentTV.setText("未获取到物流信息");
                            timeTV.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Turns a count of seconds into hours and minutes text, dropping leftover seconds. For
     * example, 3725 gives 62 minutes, which is 1 hour and (3725-3600)/60 = 2, so "1小时2分钟". 3600
     * gives "1小时". Anything under 60, including 0 or a negative value, gives "1分钟".
     */
    private String getFormatTimeAutoHHmm(int order_time){
        int hourTemp = 0;//任意定义个变量来接收小时
        int minuteTemp = 0;//任意定义个变量来接收分钟
        String result = "";//任意定义个变量来组拼结果
        minuteTemp = order_time/60;//所有的秒数换算成分钟
        if(minuteTemp > 0){
            hourTemp = minuteTemp/60;//所有的分钟换算成小时
            if(hourTemp > 0){
                // Minutes are recomputed from the seconds left after whole hours, so 7260 gives 2
                // hours and 1 minute, not 121 minutes.
                minuteTemp = (order_time -hourTemp*60*60)/60;
                if(minuteTemp ==0){//如果分钟数刚好是一个小时的倍数
                    result = hourTemp+"小时";
                }else{
                    result = hourTemp + "小时"+minuteTemp+"分钟";
                }
            }else{//如果分钟数不够60，不能组成一个小时
                if(minuteTemp > 0 ){//如果有分钟
                    result = minuteTemp + "分钟";
                }else{//没有分钟的时候则设置为一分钟
                    result = 1+"分钟";
                }
            }
        }else{//如果秒数不够60，不能组成一分钟
            result = 1+"分钟";//与上结果类似
        }
        return result;
    }
    //天 时 分
    private String getFormatTimeAutoDDHHmm(int order_time){
        // Adds whole days in front of the hour-minute text. For example, 90000 seconds is 1 day
        // with 3600 left, so "1天1小时". 86400 gives "1天". 86430 gives "1天1分钟", because the
        // hour-minute helper rounds any leftover under a minute up to one.
        int days = 0;
        days = order_time / 60 / 60 /24;
        if( days <= 0 ){
            return getFormatTimeAutoHHmm(order_time);
        }else{
            int time = order_time - days*60*60*24;
            if (time>0) {
                return days + "天" + getFormatTimeAutoHHmm(time);
            }else{
                return days+ "天";
            }
        }
    }

    /**
     * Shows the given button only for the exact flag "1" and hides it for anything else; a null
     * flag throws.
     */
    public void setButtonVisible(TextView actButt, String isAct) {
        if(isAct.equals("1")){
            actButt.setVisibility(View.VISIBLE);
        }else{
            actButt.setVisibility(View.GONE);
        }
    }

    /**
     * Handles every order-level click registered in viewInit. Apart from back, each branch reads
     * model, so these handlers assume the detail has already loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            // Both logistics entries send the first product's thumbnail, so the order needs at
            // least one item or get(0) throws.
            case R.id.logistics_layout:
                Intent intent1=new Intent(context, LogisticsDetailActivity.class);
                intent1.putExtra("img_url", model.getOrderitem().get(0).getThumb());
                intent1.putExtra("express_name", model.getReceipt_address().getExpress_name());
                intent1.putExtra("express_no", model.getReceipt_address().getExpress_no());
                context.startActivity(intent1);
                break;
            case R.id.order_detail_order_num:
                mClipBoardManager.setText(order_detail_order_num.getText().toString());
                ToastUtils.showShort("订单号已复制");
                break;
//          1.付款
            case R.id.tv_pay:
                boolean isBull = false;
                double price =model.getBullamount();
                if (price > 0) {
                    isBull = true;
                }
                Intent it = new Intent(context,ChoosePayActivity2.class);
                        it.putExtra("orderNo",orderNo);
                it.putExtra("orderType",1);
                it.putExtra("isBull",isBull);
                it.putExtra("amount",df.format(model.getTotalamount()));
                it.putExtra("bull",String.valueOf(price));
                startActivityForResult(it,220);
                break;

            // The reason callback is set again on each click, replacing the previous one. Nothing
            // is sent until a non-empty reason is chosen, and success reloads the detail so the
            // cancelled state and its buttons show.
            case R.id.tv_cancelorder:
//          2.取消订单
                crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
                crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
                    @Override
                    public void getSelect(String select) {
                        selReason = select;
                        if (!selReason.equals("")){
                            Map<String, String> map = new HashMap<>();
                            map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
                            map.put("orderno", model.getOrderno());
                            map.put("cancelreason",selReason);
                            map.put("_apiname", "order.index.cancelsorder");

                            HttpRequest.post(OrderDetailActivity.this, "", map, new JsonResult() {
                                @Override
                                public void reqestSuccess(JSONObject data) {
                                    ToastUtils.showShort("取消成功！");
                                    requestHttpGetOrderDetail();
                                }
                            });
                        }
                    }
                });
                break;
//          3.提醒发货
            case R.id.tv_remind_deliver:
                requestHttp(model.getOrderno(), R.id.tv_remind_deliver);
                break;
            // The shop's single phone number is wrapped in a list because the popup takes a list
            // of numbers.
            case R.id.mall_call_rl:
                CostomerStoreServerPop  cssplay = new CostomerStoreServerPop(context);
                List<String> phones = new ArrayList<>();
                phones.add(model.getBusiness_tel());
                cssplay.setPhones(phones);
                cssplay.setAnimationStyle(R.style.AnimBottom);
                cssplay.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
//          8.确认收货
            case R.id.tv_complete:
                orderAction("请确认收到货后，再确认收货！否则您可能钱货两空！", R.id.tv_complete);
                break;
//          10.申请售后
            case R.id.tv_after_sale:
                //去客服
                CostomerNnhServerPop customerNnhServerPop = new CostomerNnhServerPop(context);
                customerNnhServerPop.setAnimationStyle(R.style.AnimBottom);
                customerNnhServerPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;

//          11.删除订单
            case R.id.tv_delorder:
                orderAction("确定删除订单?",R.id.tv_delorder);
                break;

//          6.延长收货时间
            case R.id.tv_extend_logistics:
                orderAction("确认延长收货时间？每笔订单只能延迟一次哦",R.id.tv_extend_logistics);
                break;

//          7.查看物流
            case R.id.tv_check_logistics:
                Intent intent=new Intent(context, LogisticsDetailActivity.class);
                intent.putExtra("img_url", model.getOrderitem().get(0).getThumb());
                intent.putExtra("express_name", model.getReceipt_address().getExpress_name());
                intent.putExtra("express_no", model.getReceipt_address().getExpress_no());
                context.startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Shows a confirm/cancel dialog with the given text, and on confirm forwards the button id to
     * requestHttp. Ids other than complete, delete and extend are ignored; cancel does nothing.
     */
    private void orderAction(String content,int actionId) {
        MessageDialog.show((AppCompatActivity) context,null, content, context.getString(R.string.confirm), context.getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        switch (actionId){
                            case R.id.tv_complete:
                                requestHttp(model.getOrderno(),R.id.tv_complete);
                                break;
                            case R.id.tv_delorder:
                                requestHttp(model.getOrderno(),R.id.tv_delorder);
                                break;
                            case R.id.tv_extend_logistics:
                                requestHttp(model.getOrderno(),R.id.tv_extend_logistics);
                                break;
                        }
                        return false;
                    }
                })
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                });
    }

    /**
     * Posts one order action, choosing the API name from the clicked button's id. The orderNo
     * parameter shadows the field, and callers pass model.getOrderno(). An id with no case sends
     * nothing.
     */
    private void requestHttp(String orderNo,int actionId) {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("orderno", orderNo+"");
        switch (actionId){
            case R.id.tv_complete:
                map.put("_apiname", "order.index.confirmorder");
                HttpRequest.post(OrderDetailActivity.this, "", map, new JsonResult() {
                    @Override
                    public void reqestSuccess(JSONObject data) {
                        // After confirming receipt, the success screen opens and the detail
                        // reloads in the background, so this page is up to date when the user
                        // comes back.
                        Intent intent = new Intent().setClass(context, SuccessfulTradeActivity.class);
                        intent.putExtra("ORDER_NUM", model.getOrderno());
                        intent.putExtra("detail",true);
                        context.startActivity(intent);
                        ToastUtils.showShort("确定收货成功");
                        requestHttpGetOrderDetail();
                    }
                });
                break;
            case R.id.tv_delorder:
                map.put("_apiname", "order.index.deleteorder");
                HttpRequest.post(OrderDetailActivity.this, "", map, new JsonResult() {
                    @Override
                    public void reqestSuccess(JSONObject data) {
                        // A deleted order has nothing left to show, so the activity finishes
                        // instead of reloading.
                        ToastUtils.showShort("删除订单成功");
                        finish();
                    }
                });

                break;
            case R.id.tv_extend_logistics:
                map.put("_apiname", "order.index.extendedreceipt");
                HttpRequest.post(OrderDetailActivity.this, "", map, new JsonResult() {
                    @Override
                    public void reqestSuccess(JSONObject data) {
                        ToastUtils.showShort("延迟收货成功");
                        requestHttpGetOrderDetail();
                    }
                });
                break;

            case R.id.tv_remind_deliver:
                // Reminding the seller does not change the order here, so there is no reload, only
                // the toast.
                map.put("_apiname", "order.index.remindshipping");
                HttpRequest.post(OrderDetailActivity.this, "", map, new JsonResult() {
                    @Override
                    public void reqestSuccess(JSONObject data) {
                        ToastUtils.showShort("提醒卖家发货成功");
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on first start, after onNewIntent and after returning from any opened screen, so the
     * page always redraws from fresh server data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestHttpGetOrderDetail();
    }

    /**
     * The switch is on resultCode, so the reload happens only when the returned screen sets result
     * code 220. Other results are left to the onResume reload that follows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 220:
                requestHttpGetOrderDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Supplies BaseActivity with the layout that viewInit binds against.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_order_details;
    }
}
