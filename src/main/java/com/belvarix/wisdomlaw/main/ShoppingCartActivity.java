/*
 * Runs the shopping-cart screen. Each resume fetches the cart from the server, parses it into
 * groups of goods and stores them in the shared list held by UserInfo. The activity edits that
 * list and redraws it through ShoppingCarAdapter in an ExpandableListView. Checkbox taps at the
 * all, group or item level change the checked flags and then call setRsult, which recomputes the
 * count, price and points shown in the footer. Delete and edit-spec requests save the row's group
 * and child positions in fields before the request, and the response callbacks read those fields
 * to find the row. Checkout passes the checked items' cart ids to ProductOrderConfirmActivity.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.belvarix.wisdomlaw.adapter.ShoppingCarAdapter;
import com.belvarix.wisdomlaw.entity.ProductDetailModel;
import com.belvarix.wisdomlaw.entity.ProductSkuModel;
import com.belvarix.wisdomlaw.entity.ShoppingCarModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.instance.UserInfo;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.widget.ProductStandardPop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener, the adapter's row callback and the spec popup's callback, so every
 * cart change passes through the methods below.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, ShoppingCarAdapter.OnBuyItem, ProductStandardPop.OnStandrad {
    /**
     * Always shows two decimals, e.g. 12.5 becomes "12.50" and 7 becomes "7.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private TextView amount_tv;
    private TextView amount_unit_tv;
    private TextView bull_tv;
    private TextView bull_unit_tv;
    private LinearLayout btnGoaccount;
    private TextView count_tv;
    private Context context;
    private ShoppingCarAdapter cpadapter;
    /**
     * Group and child of the row waiting to be deleted, set in deleteProduct and read in the
     * delete success callback; they must still point at the same row when the response arrives.
     */
    private int deleteChildPostion;
    private int deleteGroupPosition;
    /**
     * Group and child of the row whose spec is being edited, set by editSpec and read by
     * requestChooseSpec to look up the old cart id.
     */
    private int editSpecChildPostion;
    private int editSpecGroupPosition;

    private ImageView ivAllCheck;
    private ProductStandardPop gspw;
    private ExpandableListView melv;
    private RelativeLayout rlDefaultLayout;
    /**
     * Total quantity of checked items from the last setRsult run; checkout is refused while it is
     * zero.
     */
    private int totalNum;
    private TextView tv_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        amount_tv = (TextView) findViewById(R.id.amount_tv);
        amount_unit_tv = (TextView) findViewById(R.id.amount_unit_tv);
        bull_tv = (TextView) findViewById(R.id.bull_tv);
        bull_unit_tv = (TextView) findViewById(R.id.bull_unit_tv);
        btnGoaccount = (LinearLayout) findViewById(R.id.btn_goaccount);
        btnGoaccount.setOnClickListener(this);
        count_tv = (TextView) findViewById(R.id.count_tv);
        ivAllCheck = (ImageView) findViewById(R.id.iv_ischeckall);
        ivAllCheck.setOnClickListener(this);
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);

        cpadapter = new ShoppingCarAdapter(context);
        cpadapter.setOnBuyItem(this);
        melv = (ExpandableListView) findViewById(R.id.shopping_car_lv);
        // 去掉默认带的箭头
        melv.setGroupIndicator(null);
        melv.setAdapter(cpadapter);

        //规格选择
        gspw = new ProductStandardPop(context);
        gspw.setOnStanDrad(this);
        // Closing the popup by any route sets the adapter's finish flag and redraws the list.
        gspw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cpadapter.setFinish(true);
                cpadapter.notifyDataSetChanged();
            }
        });

        // 遍历所有group,将所有项设置成默认展开
        for (int i = 0; i < cpadapter.getGroupCount(); i++) {
            melv.expandGroup(i);
        }

        // 设置分组不可点击
        melv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so tapping a header never collapses its
                // group.
                return true;
            }
        });
    }

    @Override
    public void getStandrad(ProductSkuModel psm, int num, String spec) {
    }

    @Override
    public void addCar(ProductSkuModel psm, int num) {
        // Dismissing first also fires the dismiss listener above, so the adapter is reset before
        // the update request goes out.
        gspw.dismiss();
        requestChooseSpec(psm, num);

    }

    @Override
    public void buyNow(ProductSkuModel psm, int num) {

    }

    // 获取购物车商品列表
    public void requestData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("_apiname", "shopingcart.index.goodslist");
        // The token is read fresh from preferences and is an empty string when none is stored.
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jo) {
                try {
                    JSONObject datajo = jo.getJSONObject("data");
                    String nums = datajo.getJSONObject("cardata").getString("cargoodsgount");
                    // The count is shown in the title only when the server gives a value other
                    // than "" or "0", e.g. "购物车(3)".
                    if (nums.equals("") || nums.equals("0")) {
                        tv_title.setText("购物车");
                    } else {
                        tv_title.setText("购物车" + "(" + nums + ")");
                    }
                    JSONArray jsonArray = datajo.getJSONArray("goodsList");
                    // The goods array is serialised back to text and parsed by Gson in setDatas.
                    setDatas(jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setDatas(String json) {
        // Each array element becomes one ShoppingCarModel group holding its own GoodsData items.
        List<ShoppingCarModel> shoppingCarModels = new Gson().fromJson(json.toString(), new TypeToken<List<ShoppingCarModel>>() {
        }.getType());
        // Clearing and refilling keeps the same list object, so any other code that holds that
        // list reference sees the new contents.
        UserInfo.getInstance().getListShoppingCar().clear();
        UserInfo.getInstance().getListShoppingCar().addAll(shoppingCarModels);

        // Shows the empty-cart layout when the server returns no groups, and hides it otherwise.
        if (UserInfo.getInstance().getListShoppingCar().size()==0){
            rlDefaultLayout.setVisibility(View.VISIBLE);
        }else{
            rlDefaultLayout.setVisibility(View.GONE);
        }

        // Totals are recomputed from the checked flags of the newly parsed data before the list
        // redraws.
        setRsult();
        cpadapter.notifyDataSetChanged();
        // Each group is expanded again because the group count can change after a reload.
        for (int i = 0; i < cpadapter.getGroupCount(); i++) {
            melv.expandGroup(i);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_goaccount:
                // Checkout checks three things in order: the cart must not be empty, at least one
                // item must be checked, and a token must be stored. With no token the click does
                // nothing.
                if (UserInfo.getInstance().getListShoppingCar().size() == 0) {
                    ToastUtils.showShort("购物车是空的!");
                } else {
                    if (totalNum == 0) {
                        ToastUtils.showShort("请选择结算商品!");
                    } else {
                        if (!AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
                            Intent intent = new Intent(context, ProductOrderConfirmActivity.class);
                            // The extra is a comma-joined string of the checked cart ids built by
                            // getShoppingPostList.
                            intent.putExtra("items", getShoppingPostList(UserInfo.getInstance().getListShoppingCar()));
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.iv_ischeckall:
                // Only the group flags are read. If every group is checked the tap unchecks all;
                // otherwise it checks all. Example: three groups, one unchecked, gives false,
                // which flips to true, so every group is checked.
                boolean isCheck = true;
                for (int i = 0; i < UserInfo.getInstance().getListShoppingCar().size(); i++) {
                    if (!UserInfo.getInstance().getListShoppingCar().get(i).isChecked()) {
                        isCheck = false;
                        break;
                    }
                }
                isCheck = !isCheck;
                ivAllCheck.setImageResource(isCheck ? R.mipmap.ic_check_pressed_toolbar : R.mipmap.ic_check_toolbar);
                for (int i = 0; i < UserInfo.getInstance().getListShoppingCar().size(); i++) {
                    UserInfo.getInstance().getListShoppingCar().get(i).setChecked(isCheck);
                    List<ShoppingCarModel.GoodsData> goodsData = UserInfo.getInstance().getListShoppingCar().get(i).getGoodsData();
                    for (int j = 0; j < goodsData.size(); j++) {
                        // Only items whose enable value is "1" change, so disabled items keep
                        // their current flag in both directions.
                        if (goodsData.get(j).getEnable().equals("1")) {
                            goodsData.get(j).setChecked(isCheck);
                        }
                    }
                }
                setRsult();
                cpadapter.notifyDataSetChanged();
                break;
        }
    }

    // 删除某个商品
    public void requestDeleteItem(String cartid, String businessid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("cartid", cartid);
        map.put("businessid", businessid);
        map.put("_apiname", "shopingcart.index.delgoods");
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jo) {
                ToastUtils.showShort("删除成功!");
                // The child is removed at the saved position. Its group is removed too once it has
                // no items left, so the group positions after it shift down by one.
                UserInfo.getInstance().getListShoppingCar().get(deleteGroupPosition).getGoodsData().remove(deleteChildPostion);
                if (UserInfo.getInstance().getListShoppingCar().get(deleteGroupPosition).getGoodsData().size() == 0) {
                    UserInfo.getInstance().getListShoppingCar().remove(deleteGroupPosition);
                }
                setRsult();
                cpadapter.notifyDataSetChanged();

                // The empty layout is only ever shown here, since a delete can only shrink the
                // list.
                if (UserInfo.getInstance().getListShoppingCar().size()==0){
                    rlDefaultLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 产品规格信息
    public void requestSpecItem(String productid, final String skuid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("productid", productid);
        // Only the product id is sent; the current skuid is kept in the closure so the popup can
        // preselect it.
        map.put("_apiname", "shopingcart.index.choseGoosSpec");
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jo) {
                try {
                    JSONObject datajo = jo.getJSONObject("data");
                    ProductDetailModel productDetailModel = GsonUtils.fromJson(datajo.toString(), ProductDetailModel.class);
                    // The popup receives the product's specs and SKUs with the current SKU, has a
                    // minimum quantity of 1, and is shown centred over the list.
                    gspw.setData(productDetailModel.getSpec(), productDetailModel.getSku(), skuid);
                    gspw.setMinNum(1);
                    gspw.setBtn(1, false);
                    gspw.showAtLocation(melv, Gravity.CENTER, 0, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 结算
    public void setRsult() {
        // Every total is rebuilt from zero on each call, so calling it repeatedly is harmless.
        totalNum = 0;
        double bullamout = 0.0;
        double totalAmount = 0.0;
        for (int i = 0; i < UserInfo.getInstance().getListShoppingCar().size(); i++) {
            // An item counts only when its own flag and its group's flag are both checked.
            if (UserInfo.getInstance().getListShoppingCar().get(i).isChecked()) {
                List<ShoppingCarModel.GoodsData> goodsData = UserInfo.getInstance().getListShoppingCar().get(i).getGoodsData();
                for (int j = 0; j < goodsData.size(); j++) {
                    if (goodsData.get(j).isChecked()) {
                        // Quantities are strings and are parsed on each use. Example: price 10.0
                        // and quantity "3" add 3 to the count and 30.0 to the amount; points 2.5
                        // add 7.5.
                        totalNum += Integer.parseInt(goodsData.get(j).getProductnum());
                        totalAmount += goodsData.get(j).getProuctprice() * Integer.parseInt(goodsData.get(j).getProductnum());
                        // Only positive point values are added, so zero or negative points never
                        // lower the total.
                        if (goodsData.get(j).getBullamount() > 0) {
                            bullamout += goodsData.get(j).getBullamount() * Integer.parseInt(goodsData.get(j).getProductnum());
                        }
                    }
                }
            }
        }
        count_tv.setText("结算(" + totalNum + ")");
        String bullStr = "";
        if (bullamout > 0) {
            bullStr = df.format(bullamout);
        }
        // Three display cases: points only shows "+7.50 积分", price only shows "¥30.00", and both
        // show the price plus the points. When both are zero, the block below overrides the first
        // case with "¥0.00".
        if (totalAmount == 0) {
            amount_tv.setText("");
            amount_unit_tv.setText("");
            bull_tv.setText("+" + bullStr);
            bull_unit_tv.setText("积分");
        } else if (bullamout == 0) {
            amount_tv.setText(df.format(totalAmount));
            amount_unit_tv.setText("¥");
            bull_tv.setText("");
            bull_unit_tv.setText("");
        } else {
            amount_tv.setText(df.format(totalAmount));
            amount_unit_tv.setText("¥");
            bull_tv.setText("+" + bullStr);
            bull_unit_tv.setText("积分");
        }
        if (totalAmount == 0 && bullamout == 0) {
            amount_tv.setText("0.00");
            amount_unit_tv.setText("¥");
            bull_tv.setText("");
            bull_unit_tv.setText("");
        }

    }

    /**
     * 全选和反选，只选中可用的商品
     */
    @Override
    public void checkedGroup(int groupPosition) {
        // Unchecking a group clears all its items, including disabled ones. Checking it selects
        // only items whose enable value is "1".
        if (UserInfo.getInstance().getListShoppingCar().get(groupPosition).isChecked()) {
            UserInfo.getInstance().getListShoppingCar().get(groupPosition).setChecked(false);
            List<ShoppingCarModel.GoodsData> goodsData = UserInfo.getInstance().getListShoppingCar().get(groupPosition).getGoodsData();
            for (int i = 0; i < goodsData.size(); i++) {
                goodsData.get(i).setChecked(false);
            }
        } else {
            UserInfo.getInstance().getListShoppingCar().get(groupPosition).setChecked(true);
            List<ShoppingCarModel.GoodsData> goodsData = UserInfo.getInstance().getListShoppingCar().get(groupPosition).getGoodsData();
            for (int j = 0; j < goodsData.size(); j++) {
                if (goodsData.get(j).getEnable().equals("1")) {
                    goodsData.get(j).setChecked(true);
                }
            }
        }
        setRsult();
        // The header checkbox is re-evaluated after every group or item toggle.
        isAllCheck();
        cpadapter.notifyDataSetChanged();
    }

    /**
     * 单一选择子项
     */
    @Override
    public void checkedChild(int groupPosition, int childPosition) {
        // After an item is unchecked, the group stays checked only if another item in it is still
        // checked. Checking an item always marks its group checked, whatever the item's enable
        // value.
        if (UserInfo.getInstance().getListShoppingCar().get(groupPosition).getGoodsData().get(childPosition).isChecked()) {
            UserInfo.getInstance().getListShoppingCar().get(groupPosition).getGoodsData().get(childPosition).setChecked(false);
            List<ShoppingCarModel.GoodsData> goodsData = UserInfo.getInstance().getListShoppingCar().get(groupPosition).getGoodsData();
            boolean hasChecked = false;
            for (int i = 0; i < goodsData.size(); i++) {
                if (goodsData.get(i).isChecked()) {
                    hasChecked = true;
                    break;
                }
            }
            UserInfo.getInstance().getListShoppingCar().get(groupPosition).setChecked(hasChecked);
        } else {
            UserInfo.getInstance().getListShoppingCar().get(groupPosition).getGoodsData().get(childPosition).setChecked(true);
            UserInfo.getInstance().getListShoppingCar().get(groupPosition).setChecked(true);
        }
        setRsult();
        isAllCheck();
        cpadapter.notifyDataSetChanged();
    }

    @Override
    public void deleteProduct(int groupPosition, int childPosition) {
        // Positions are stored only when OK is pressed, so cancelling leaves the previous delete
        // positions untouched.
        MessageDialog.show(this, null, "是否删除该商品?", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                deleteGroupPosition = groupPosition;
                deleteChildPostion = childPosition;
                requestDeleteItem(UserInfo.getInstance().getListShoppingCar().get(groupPosition).getGoodsData().get(childPosition).getCartid(), UserInfo.getInstance().getListShoppingCar().get(groupPosition).getBusinessid());
                // Totals are recomputed at once, but the row itself is removed only when the
                // delete response arrives.
                setRsult();
                cpadapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    public void upNum() {
        // A quantity change only refreshes the totals; the adapter is not notified.
        setRsult();
    }

    @Override
    public void editSpec(int groupPosition, int childPosition) {
        // The positions are saved before the request because the popup's addCar callback needs
        // them later, through requestChooseSpec.
        editSpecGroupPosition = groupPosition;
        editSpecChildPostion = childPosition;
        requestSpecItem(UserInfo.getInstance().getListShoppingCar().get(groupPosition).getGoodsData().get(childPosition).getProductid(), UserInfo.getInstance().getListShoppingCar().get(groupPosition).getGoodsData().get(childPosition).getSkuid());
    }

    /**
     * 判断是否全选
     */
    public void isAllCheck() {
        // True only if every group and every item in it is checked, so an unchecked disabled item
        // clears the header. With an empty cart the loop never runs and the pressed icon is shown.
        boolean isAllCheck = true;
        // The label lets the inner break leave both loops as soon as one unchecked item is found.
        outerLoop:
        for (int i = 0; i < UserInfo.getInstance().getListShoppingCar().size(); i++) {
            if (!UserInfo.getInstance().getListShoppingCar().get(i).isChecked()) {
                isAllCheck = false;
                break;
            } else {
                ShoppingCarModel item = UserInfo.getInstance().getListShoppingCar().get(i);
                List<ShoppingCarModel.GoodsData> goodsData = item.getGoodsData();
                for (int j = 0; j < goodsData.size(); j++) {
                    if (!goodsData.get(j).isChecked()) {
                        isAllCheck = false;
                        break outerLoop;
                    }
                }
            }
        }
        ivAllCheck.setImageResource(isAllCheck ? R.mipmap.ic_check_pressed_toolbar : R.mipmap.ic_check_toolbar);
    }

    /**
     * 返回选中商品的cartid，以逗号分隔
     */
    public String getShoppingPostList(List<ShoppingCarModel> list) {
        // Example: group A is checked with item 11 checked and item 12 unchecked, and group B is
        // unchecked with item 13 checked. The result is "11", because B's items are skipped.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                List<ShoppingCarModel.GoodsData> goodsDatas = list.get(i).getGoodsData();
                for (int j = 0; j < goodsDatas.size(); j++) {
                    if (goodsDatas.get(j).isChecked()) {
                        sb.append(goodsDatas.get(j).getCartid()).append(",");
                    }
                }
            }
        }
        // The trailing comma is removed; when nothing is checked the result is an empty string.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart is reloaded on every resume, so changes made on other screens appear on return.
        requestData();
        // The header icon is reset right away, before the reload response sets the new check
        // state.
        ivAllCheck.setImageResource(R.mipmap.ic_check_toolbar);
    }

    public void requestChooseSpec(ProductSkuModel productSkuModel, int productnum) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("productid", productSkuModel.getProductid());
        map.put("productnum", "" + productnum);
        map.put("skuid", productSkuModel.getId());
        // The cart id of the row chosen in editSpec identifies the entry being changed to the new
        // SKU and quantity.
        map.put("oldcartid", UserInfo.getInstance().getListShoppingCar().get(editSpecGroupPosition).getGoodsData().get(editSpecChildPostion).getCartid());
        map.put("_apiname", "shopingcart.index.updateSpecgoods");
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jo) {
                // A successful update reloads the whole cart instead of patching the local row.
                requestData();
            }
        });
    }
}
