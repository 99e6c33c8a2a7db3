/*
 * Bottom popup where the user picks one value in each product spec row; it finds the matching SKU,
 * shows that SKU's image, stock, price and purchase limit, and passes add-to-cart or buy-now
 * requests to an OnStandrad listener. setData builds one StandardTypeView per spec row. Tapping a
 * value writes its position into indexsMap and calls showCurrentStand, which joins the selected
 * value ids with commas and compares the result with each SKU's spec string to set currentSku. The
 * button handlers, showCurrentStand and setPrice all read currentSku, indexsMap and qianggouModel.
 * nbtctitle is read only in setData, and qianggouModel shapes the limits computed there, so both
 * setters belong before setData.
 */
package com.belvarix.wisdomlaw.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.ProductQianggouModel;
import com.belvarix.wisdomlaw.entity.ProductSkuModel;
import com.belvarix.wisdomlaw.entity.ProductSpecModel;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductStandardPop extends PopupWindow {
    private Context mContext;
    private View viewMenu;
    private TextView btnAddCar, btnNowBuy, btnSq, amount_tv, tvAdd, tvStorage,tv_hd_xg,tv_sku_stand,tv_gmsl;
    private AddSubtractNumView2 asvn;
    private ImageView ivSpecPic;
    private View viewShade;
    private LinearLayout linear;

    /**
     * The SKU whose spec string matches the current selection, or null when none does; only
     * showCurrentStand assigns a match, and setData resets it to null first.
     */
    private ProductSkuModel currentSku;
    /**
     * Maps each spec row index to the position of its selected value, or to -1 when nothing in
     * that row is selected; showCurrentStand reads one entry per row of listSpec.
     */
    private Map<Integer, Integer> indexsMap;
    private List<ProductSpecModel> listSpec;
    private List<ProductSkuModel> listSku;

    private int minNum = 1;//最小限购
    /**
     * Read only by the single tvAdd button to choose buyNow over addCar; setBtn updates it only
     * for type 1.
     */
    public boolean isNow;
    /**
     * Flash-sale settings, starting as an empty model built in the constructor. qianggou_flag 1
     * turns on the limit logic, status 2 swaps in the model's own stock and prices, limitbuy -1
     * means no limit and 0 blocks purchase.
     */
    private ProductQianggouModel qianggouModel;
    /**
     * Optional banner text, read only inside setData, so it must be set before that call to
     * appear.
     */
    public String nbtctitle;
    //两位小数
    private DecimalFormat df = new DecimalFormat("0.00");
    public ProductQianggouModel getQianggouModel() {
        return qianggouModel;
    }


    public void setQianggouModel(ProductQianggouModel qianggouModel) {
        this.qianggouModel = qianggouModel;
    }

    public String getNbtctitle() {
        return nbtctitle;
    }

    public void setNbtctitle(String nbtctitle) {
        this.nbtctitle = nbtctitle;
    }

    /**
     * Inflates the layout, wires the close control, outside touches and three purchase buttons,
     * then sizes the window to fill its parent so the transparent area above the panel belongs to
     * the popup.
     */
    public ProductStandardPop(Context mContext) {
        this.mContext = mContext;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        indexsMap = new HashMap<>();
        qianggouModel = new ProductQianggouModel();
        viewMenu = inflater.inflate(R.layout.pop_product_standard, null);
        viewMenu.findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Since the window fills the parent, touches above the panel land on viewMenu itself; a
        // release whose y lies above the top of sv_pop_layout closes the popup. Returning true
        // consumes every event that reaches the root.
        viewMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = viewMenu.findViewById(R.id.sv_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        tvAdd = viewMenu.findViewById(R.id.btn_add);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order: a selected SKU, nonzero stock, a limit other
                // than 0, then the chosen count against any limit other than -1. The first failure
                // shows a toast and stops. Example: limitbuy 3 with a count of 4 is rejected,
                // while limitbuy -1 skips the count check.
                if(currentSku ==null){
                    ToastUtils.showShort("请选择商品规格");
                    return;
                }
                if (currentSku.getProductstorage() == 0) {
                    ToastUtils.showShort("库存不足!");
                    return;
                }
                if (qianggouModel.getLimitbuy() == 0){//越过等于0的限购
                    ToastUtils.showShort("该商品不可购买!");
                    return;
                }
                if (qianggouModel.getLimitbuy() != -1) {
                   if(asvn.getNum() > qianggouModel.getLimitbuy()){
                       ToastUtils.showShort("超出活动限购数");
                       return;
                   }
               }
                // With only the single button shown, isNow from setBtn decides between buying at
                // once and adding to the cart; with no listener nothing is sent and a toast
                // appears instead.
                if (isNow){
                    if (onStandrad!=null&&currentSku!=null){
                        onStandrad.buyNow(currentSku, asvn.getNum());
                    }else{
                        ToastUtils.showShort("请选择商品规格");
                    }
                }else{
                    if (onStandrad!=null&&currentSku!=null){
                        onStandrad.addCar(currentSku, asvn.getNum());
                    }else{
                        ToastUtils.showShort("请选择商品规格");
                    }
                }
            }
        });

        btnAddCar = viewMenu.findViewById(R.id.btn_add_shoppingcar);
        btnAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same checks as the single button, always ending in addCar.
                if(currentSku ==null){
                    ToastUtils.showShort("请选择商品规格");
                    return;
                }
                if (currentSku.getProductstorage() == 0) {
                    ToastUtils.showShort("库存不足!");
                    return;
                }
                if (qianggouModel.getLimitbuy() == 0){//越过等于0的限购
                    ToastUtils.showShort("该商品不可购买!");
                    return;
                }
                if (qianggouModel.getLimitbuy() != -1) {
                    if(asvn.getNum() > qianggouModel.getLimitbuy()){
                        ToastUtils.showShort("超出活动限购数");
                        return;
                    }
                }
                if (onStandrad!=null&&currentSku!=null){
                    onStandrad.addCar(currentSku, asvn.getNum());
                }else{
                    ToastUtils.showShort("请选择商品规格");
                }
            }
        });
        btnNowBuy = viewMenu.findViewById(R.id.btn_buy_now);
        btnNowBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same checks again, always ending in buyNow.
                if(currentSku ==null){
                    ToastUtils.showShort("请选择商品规格");
                    return;
                }
                if (currentSku.getProductstorage() == 0) {
                    ToastUtils.showShort("库存不足!");
                    return;
                }
                if (qianggouModel.getLimitbuy() == 0){//越过等于0的限购
                    ToastUtils.showShort("该商品不可购买!");
                    return;
                }
                if (qianggouModel.getLimitbuy() != -1) {
                    if(asvn.getNum() > qianggouModel.getLimitbuy()){
                        ToastUtils.showShort("超出活动限购数");
                        return;
                    }
                }
                if (onStandrad!=null&&currentSku!=null){
                    onStandrad.buyNow(currentSku, asvn.getNum());
                }else{
                    ToastUtils.showShort("请选择商品规格");
                }
            }
        });


        asvn = viewMenu.findViewById(R.id.asnv_standard);
        // Every count change from the stepper re-renders the price line; the empty argument is
        // only interim text that setPrice overwrites when parsing succeeds.
        asvn.setOnAsnwChecked(new AddSubtractNumView2.OnAsnwChecked() {
            @Override
            public void getNum(int num) {
                setPrice("");
            }
        });
        ivSpecPic = viewMenu.findViewById(R.id.standard_icon);
        amount_tv = viewMenu.findViewById(R.id.amount_tv);
        tvStorage = viewMenu.findViewById(R.id.tv_sku_storeag);
        linear = viewMenu.findViewById(R.id.standard_ll);
        //遮罩
        viewShade = viewMenu.findViewById(R.id.v_pop_shade);
        btnSq = viewMenu.findViewById(R.id.btn_shouqin);
        tv_hd_xg = viewMenu.findViewById(R.id.tv_hd_xg);
        tv_sku_stand = viewMenu.findViewById(R.id.tv_sku_stand);
        tv_gmsl = viewMenu.findViewById(R.id.tv_gmsl);
        setContentView(viewMenu);
        // MATCH_PARENT in both directions makes the popup cover the whole parent, which the touch
        // listener relies on to detect taps above the panel.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup receives key input; SOFT_INPUT_ADJUST_RESIZE lets the window
        // resize when the soft keyboard opens.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(colorDrawable);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Receiver for addCar, buyNow and getStandrad; every call site here checks it for null before
     * calling.
     */
    public OnStandrad onStandrad;

    public void setOnStanDrad(OnStandrad onStandrad) {
        this.onStandrad = onStandrad;
    }


    //遮罩延迟淡入
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The shade starts hidden and fades in over 200 ms, starting 300 ms after the window
        // opens, so it appears after the window's own show animation has had time to run.
        viewShade.setVisibility(View.GONE);
        super.showAtLocation(parent, gravity, x, y);
        // new Handler() binds to the calling thread's looper, so showAtLocation has to run on a
        // thread with a looper, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(200);
                viewShade.startAnimation(alphaAnimation);
                viewShade.setVisibility(View.VISIBLE);
            }
        }, 300);

    }

    @Override
    public void dismiss() {
        // The window is only removed once the shade has faded out. Skipping the listener and
        // calling super.dismiss() directly would cut the fade short. A shade not yet shown has
        // no fade to run, so it closes at once.
        if (viewShade.getVisibility() != View.VISIBLE) {
            super.dismiss();
            return;
        }
        // Fades the shade from opaque to clear over 200 ms; the window is closed only in
        // onAnimationEnd.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With the shade now GONE, any later dismiss call takes the immediate branch
                // above.
                viewShade.setVisibility(View.GONE);
                ProductStandardPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(alphaAnimation);
    }

    /**
     * Rebuilds the spec rows for a new product; a null or empty SKU list leaves everything as it
     * was. The SKU whose id equals skuId supplies a comma list of value ids, one per spec row in
     * order, which preselects values; with no such SKU every row starts at -1.
     */
    public void setData(List<ProductSpecModel> listSpec, List<ProductSkuModel> listSku, String skuId) {
        if (listSku == null || listSku.size() == 0) {
            return;
        }
        currentSku = null;
        this.listSpec = listSpec;
        this.listSku = listSku;
        if (skuId == null) {
            skuId = "";
        }
        String pid = "";
        for (int i = 0; i < listSku.size(); i++) {
            // Ids are compared as strings, so the numeric id is joined to an empty string first;
            // the first matching SKU wins.
            if (("" + listSku.get(i).getId()).equals(skuId)) {
                pid = listSku.get(i).getF_productspec();
                break;
            }
        }
        String[] item = null;
        if (!pid.isEmpty())
            item = pid.split(",");
        linear.removeAllViews();
        StandardTypeView stv;
        try {
            for (int i = 0; i < listSpec.size(); i++) {
                int iIndex = -1;
                // Looks in row i for the value whose id equals item[i]; if several match, the last
                // one wins. If item has fewer entries than there are rows, the index error falls
                // to the catch below and a toast is shown.
                for (int j = 0; j < listSpec.get(i).getValue().size(); j++) {
                    if (item != null && ("" + listSpec.get(i).getValue().get(j).getId()).equals(item[i])) {
                        iIndex = j;
                    }
                }
                stv = new StandardTypeView(mContext, listSpec.get(i), i, iIndex);
                linear.addView(stv);
                // Each row index is written with put, so a new setData call overwrites the entries
                // for rows 0 up to the new row count.
                indexsMap.put(i, iIndex);
            }
            // Resolves the initial SKU only after every row view exists and indexsMap has an entry
            // per row.
            showCurrentStand();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("规格解析错误!");
        }
        // The banner is shown only for non-empty nbtctitle and hidden otherwise.
        if (nbtctitle!=null&&!nbtctitle.isEmpty()){
            tv_hd_xg.setVisibility(View.VISIBLE);
            tv_hd_xg.setText(nbtctitle);
        }else{
            tv_hd_xg.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the stepper's lower bound and resets its count to that bound.
     */
    public void setMinNum(int minNum) {
        this.minNum = minNum;
        asvn.setMinNum(minNum);
        asvn.setNumDefault(minNum);
    }

    /**
     * @param type     0 可加入购物车
     *                 1 只能立即购买
     * @param isBarter 单按钮时是否立即购买
     */
    public void setBtn(int type, boolean isBarter) {
        // Types other than 0 and 1 change nothing. isNow is updated only for type 1, so type 0
        // keeps whatever value it had before.
        if (type == 0) {
            btnAddCar.setVisibility(View.VISIBLE);
            btnNowBuy.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.GONE);
        } else if (type == 1) {
            btnAddCar.setVisibility(View.GONE);
            btnNowBuy.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);
            isNow = isBarter;
        }
    }

    /**
     * 隐藏购买按钮, 显示btnSq并设置其文字
     *
     * @param text
     */
    public void setBtnSq(String text) {
        btnAddCar.setVisibility(View.GONE);
        btnNowBuy.setVisibility(View.GONE);
        tvAdd.setVisibility(View.GONE);
        btnSq.setVisibility(View.VISIBLE);
        btnSq.setText(text);
    }

    /**
     * Turns the per-row selections into currentSku, stock and limit labels, price and image, then
     * reports a match to the listener. Any exception, such as a row missing from indexsMap, is
     * logged and skips the rest of the update.
     */
    public void showCurrentStand() {
        try {
            StringBuilder sb = new StringBuilder();
            StringBuilder standardName = new StringBuilder();
            for (int i = 0; i < listSpec.size(); i++) {
                int index = indexsMap.get(i);
                // Rows with no selection (-1) add nothing, so the key is complete only when every
                // row is chosen. Example: selected ids 11 and 22 give "11,22"; with only the first
                // row chosen the key is "11,", which equals no SKU string of the form "11,22".
                if (index >= 0) {
                    sb.append("" + listSpec.get(i).getValue().get(index).getId());
                    standardName.append(listSpec.get(i).getValue().get(index).getSpec_value());
                    if (i < listSpec.size() - 1) {
                        sb.append(",");
                        standardName.append(" 、");
                    }
                }
            }
            // The match is exact string equality with f_productspec, so the order and separators
            // of ids must agree with the SKU data.
            currentSku = null;
            for (int i = 0; i < listSku.size(); i++) {
                if (listSku.get(i).getF_productspec().equals(sb.toString())) {
                    currentSku = listSku.get(i);
                    int productstorage = listSku.get(i).getProductstorage();//初始化
                    //处理限购
                    asvn.setMaxNum(productstorage);
                    if (qianggouModel.getQianggou_flag() == 1){//限购
                        // While the sale is running, the sale stock, parsed from a string,
                        // replaces the SKU stock for both the cap and the stock label.
                        if (qianggouModel.getStatus()==2) {//进行中
                            productstorage = Integer.parseInt(qianggouModel.getProductstorage());
                            asvn.setMaxNum(productstorage);
                        }
                        // limitbuy -1 clears the limit label, 0 caps the stepper at zero, and any
                        // other value caps it at the smaller of limit and stock. Example: limit 3
                        // with stock 5 gives a maximum of 3, and limit 8 with stock 5 gives 5.
                        if (qianggouModel.getLimitbuy() == -1){
                            tv_gmsl.setText("");
                        }else if(qianggouModel.getLimitbuy() == 0){
                            tv_gmsl.setText("超过限购数");
                            asvn.setMaxNum(0);//限购为0 直接设置为0
                        }else{
                            tv_gmsl.setText("限购"+qianggouModel.getLimitbuy()+"件");
                            asvn.setMaxNum(Math.min(qianggouModel.getLimitbuy(), productstorage));
                        }
                    }
                    // Stock under 10 uses the low-stock wording; the same threshold applies when
                    // sale stock replaced the SKU stock.
                    if(productstorage <10){
                        tvStorage.setText("仅剩" + productstorage);
                    }else{
                        tvStorage.setText("库存" + productstorage);
                    }
                    setPrice("");
                    break;
                }
            }
            // The name label keeps its old text when no row has a selection.
            if (!standardName.toString().isEmpty()) {
                tv_sku_stand.setText(standardName.toString());
            }

            // With a match, the SKU image is shown and the listener gets the SKU, the current
            // count and the joined value names. Without one, the first SKU's image is shown
            // instead and no callback fires.
            if (currentSku != null) {
                Glide.with(mContext).load(currentSku.getProductimage()).apply(GlideRequestOptions.OPTIONS_400_400).into(ivSpecPic);
                if (onStandrad != null) {
                    onStandrad.getStandrad(currentSku, asvn.getNum(), standardName.toString());
                }
            } else {
                if (listSku.size() > 0) {
                    Glide.with(mContext).load(listSku.get(0).getProductimage()).apply(GlideRequestOptions.OPTIONS_400_400).into(ivSpecPic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given text first, then replaces it with the unit price of currentSku. With no SKU
     * selected, or a price that fails to parse, the exception is swallowed and the given text
     * stays.
     */
    public void setPrice(String price) {
        amount_tv.setText(price);
        try {
            double p1 = Double.parseDouble(currentSku.getProuctprice());
            double p2 = Double.parseDouble(currentSku.getBullamount());
            // During a running flash sale (flag 1, status 2), the sale's cash price and points
            // replace the SKU's.
            if (qianggouModel.getQianggou_flag() == 1&&qianggouModel.getStatus()==2){
                p1 = Double.parseDouble(qianggouModel.getProuctprice());
                p2 = Double.parseDouble(qianggouModel.getBullamount());
            }

            // When cash and points are both positive, both parts are shown; cash with zero points
            // shows cash only; anything else, including zero cash, shows points only. Example:
            // 19.9 and 0 give ¥19.90, while 0 and 200 give 200.00 followed by the points label.
            if (p1 > 0 && p2 > 0) {
                amount_tv.setText("¥" + df.format(p1) + " + " + df.format(p2) + "积分");
            } else if (p1  > 0 && p2 == 0) {
                amount_tv.setText("¥" + df.format(p1));
            } else {
                amount_tv.setText(df.format(p2) + "积分");
            }
        } catch (Exception e) {
        }
    }

    /**
     * One spec row: a title plus a grid of that row's values. index is the row number used as the
     * key in indexsMap, and pos is the value position to highlight at first, or -1 for none.
     */
    class StandardTypeView extends LinearLayout {
        private TextView tvStandar;
        private CustomGridview gridView;
        private StandardAdapter adapter;
        private ProductSpecModel specModel;
        private int index;
        Context context;
        private int pos;

        public StandardTypeView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            init();
        }

        public StandardTypeView(Context context, ProductSpecModel specModel, int index, int pos) {
            super(context);
            this.context = context;
            this.specModel = specModel;
            this.index = index;
            this.pos = pos;
            init();
        }

        public void init() {
            LayoutInflater.from(context).inflate(R.layout.pop_product_standard_type, this, true);
            tvStandar = findViewById(R.id.standard_name);
            tvStandar.setText(specModel.getSpec_name());
            adapter = new StandardAdapter(context, specModel.getValue());
            adapter.setCurrent(pos);
            gridView = findViewById(R.id.standard_grid);
            // A tap highlights the value, records it for this row and re-resolves the SKU; tapping
            // the value already highlighted still runs the full recompute.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    adapter.setCurrent(position);
                    indexsMap.put(index, position);
                    showCurrentStand();
                }
            });
            gridView.setAdapter(adapter);
        }
    }


    /**
     * Grid adapter for one row's values; currentPosition is the highlighted item and is 0 until
     * setCurrent changes it.
     */
    class StandardAdapter extends BaseAdapter {
        private List<ProductSpecModel.Value> listValue;
        private int currentPosition;
        private Context context;

        public StandardAdapter(Context context, List<ProductSpecModel.Value> listValue) {
            this.context = context;
            this.listValue = listValue;
        }

        @Override
        public int getCount() {
            return listValue.size();
        }

        @Override
        public Object getItem(int i) {
            return listValue.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled item view through its tag. The item at currentPosition gets the
         * selected drawable and text color, every other item the unselected ones; a
         * currentPosition of -1 matches no item.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            viewHolder viewHolder;
            if (view == null) {
                viewHolder = new viewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.pop_product_standard_item, null);
                viewHolder.tvStandard = view.findViewById(R.id.tv_standard);
                view.setTag(viewHolder);
            } else {
                viewHolder = (viewHolder) view.getTag();
            }
            if (i == currentPosition) {
                viewHolder.tvStandard.setBackgroundResource(R.drawable.btn_red_no);
                viewHolder.tvStandard.setTextColor(context.getResources().getColor(R.color.main_white));
            } else {
                viewHolder.tvStandard.setBackgroundResource(R.drawable.btn_gary_no);
                viewHolder.tvStandard.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
            }
            viewHolder.tvStandard.setText(listValue.get(i).getSpec_value());
            return view;
        }

        /**
         * Redraws the grid only when the highlighted position actually changes.
         */
        public void setCurrent(int currentPosition) {
            if (currentPosition != this.currentPosition) {
                this.currentPosition = currentPosition;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds an item's text view so recycled views skip findViewById.
     */
    private static class viewHolder {
        TextView tvStandard;
    }

    /**
     * addCar and buyNow are called only after the purchase checks pass; getStandrad is called
     * whenever showCurrentStand finds a matching SKU, including the first resolve inside setData.
     */
    public interface OnStandrad {
        void addCar(ProductSkuModel productSkuModel, int num);//加入购物车

        void buyNow(ProductSkuModel productSkuModel, int num);//立即购买

        void getStandrad(ProductSkuModel productSkuModel, int num, String skuName);
    }
}
