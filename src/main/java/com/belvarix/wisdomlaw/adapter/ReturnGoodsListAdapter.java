/*
 * Binds a list of return records to rows of a layout chosen by the caller. getView reuses each row
 * through a ViewHolder kept as the row's tag. It fills in the shop name, the status, and the
 * ordered item's thumbnail, title, SKU text and quantity. Three price lines are each built from a
 * money amount and a points amount. The record's order actions are folded into two lookup maps,
 * which decide whether the logistics button shows, what it says and which screen it opens.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.ProductOrderModel;
import com.belvarix.wisdomlaw.entity.ReturnGoodsListModel;
import com.belvarix.wisdomlaw.main.LogisticsDetailActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.ReturnDetailActivity;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnGoodsListAdapter extends BaseAdapter {
    private Context context;
    private List<ReturnGoodsListModel> list;
    private LayoutInflater inflater;
    /**
     * Inflated once for every new row. It must contain every ID that ViewHolder.initView looks up,
     * or those holder fields end up null.
     */
    private int layoutID;

    public ReturnGoodsListAdapter(Context context, List<ReturnGoodsListModel> list, int layoutID) {
        this.context = context;
        this.list = list;
        this.layoutID = layoutID;
        inflater = LayoutInflater.from(context);
    }

    public List<ReturnGoodsListModel> getList() {
        return list;
    }

    /**
     * Stores the new list reference and calls notifyDataSetChanged, so the attached view asks for
     * getCount again and rebinds its visible rows.
     */
    public void setList(List<ReturnGoodsListModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so IDs follow row order rather than records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only called for positions below getCount, so the list is non-null here.
        final ReturnGoodsListModel model = list.get(position);
        ViewHolder holder = null;
        // A holder is built once per inflated row and stored as its tag, so recycled rows skip the
        // view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(layoutID, null);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility because a recycled row may arrive in either state; only the
        // first row hides highTV.
        if(position == 0){
            holder.highTV.setVisibility(View.GONE);
        }else{
            holder.highTV.setVisibility(View.VISIBLE);
        }
        Glide.with(context).load(model.getOrderitem().getThumb()).apply(GlideRequestOptions.OPTIONS_400_400)
                .into(holder.item_product_refund_image);
        holder.item_return_group_name.setText(model.getBusinessname());
        holder.tv_stutes.setText(model.getStatusDes());
        holder.item_product_refund_title.setText(model.getOrderitem().getProductname());
        holder.item_product_refund_attr.setText(model.getOrderitem().getSkudetail());
        // Four-way price rule: money and points both positive gives "¥price+points积分", only money
        // gives "¥price", only points gives "points积分", and anything else falls back to "¥price".
        // For example, price 20 and points 100 gives "¥20+100积分".
        if(model.getOrderitem().getProuctprice()>0 && model.getOrderitem().getBullamount()>0){
            holder.item_product_refund_price.setText("¥"+model.getOrderitem().getProuctprice()+"+"+model.getOrderitem().getBullamount()+"积分");
        }else if(model.getOrderitem().getProuctprice()>0 && model.getOrderitem().getBullamount()==0){
            holder.item_product_refund_price.setText("¥"+model.getOrderitem().getProuctprice());
        }else if(model.getOrderitem().getProuctprice()==0 && model.getOrderitem().getBullamount()>0){
            holder.item_product_refund_price.setText(model.getOrderitem().getBullamount()+"积分");
        }else {
            holder.item_product_refund_price.setText("¥"+model.getOrderitem().getProuctprice());
        }
        holder.item_product_refund_num.setText("X"+model.getOrderitem().getProductnum()+"");
        // The same four-way rule, applied to the record's own paid money and points rather than
        // the item's.
        if(model.getProuctprice()>0 && model.getBullamount()>0){
            holder.pay_amount.setText("¥"+model.getProuctprice()+"+"+model.getBullamount()+"积分");
        }else if(model.getProuctprice()>0 && model.getBullamount()==0){
            holder.pay_amount.setText("¥"+model.getProuctprice());
        }else if(model.getProuctprice()==0 && model.getBullamount()>0){
            holder.pay_amount.setText(model.getBullamount()+"积分");
        }else {
            holder.pay_amount.setText("¥"+model.getProuctprice());
        }

        // The same rule for refunded money and points; for example, refund 0 with refunded points
        // 50 shows "50积分".
        if(model.getReturnamount()>0 && model.getReturnbull()>0){
            holder.refund_amount.setText("¥"+model.getReturnamount()+"+"+model.getReturnbull()+"积分");
        }else if(model.getReturnamount()>0 && model.getReturnbull()==0){
            holder.refund_amount.setText("¥"+model.getReturnamount());
        }else if(model.getReturnamount()==0 && model.getReturnbull()>0){
            holder.refund_amount.setText(model.getReturnbull()+"积分");
        }else {
            holder.refund_amount.setText("¥"+model.getReturnamount());
        }

        // Both maps are keyed by action type: map holds the action name and actionMap holds the
        // action flag. A repeated type keeps the later entry's values.
        Map<String, String> map = new HashMap<>();
        Map<String, String> actionMap = new HashMap<>();
        // An empty action list leaves both maps empty, so the layout below is hidden.
        for (int i = 0; i < model.getOrderact().size(); i++) {
            ProductOrderModel.OrderAct oa = model.getOrderact().get(i);
            map.put(oa.getActtype(), oa.getActname());
            actionMap.put(oa.getActtype(), oa.getAct());
        }

        // The logistics layout shows when action type "17" or "7" is present.
        if (map.get("17") != null || map.get("7") != null) {
            holder.pro_coupon_layout.setVisibility(View.VISIBLE);
            // A recycled row may still carry another record's handler.
            holder.tv_logistics.setOnClickListener(null);
            // Both maps are filled from the same entries, so they share keys. When both "17" and
            // "7" are present, the "7" block runs second, and its text and handler replace these.
            if (actionMap.get("17") != null) {
                holder.tv_logistics.setText("填写物流单号");
                // The tap handler is attached only when the flag is "1". Any other flag shows the
                // text but leaves the listener cleared above.
                if (actionMap.get("17").equals("1")) {
                    holder.tv_logistics.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the return detail screen with the order number, product ID and
                            // SKU ID as extras.
                            Intent i = new Intent();
                            i.setClass(context, ReturnDetailActivity.class);
                            i.putExtra("orderno", model.getOrderno());
                            i.putExtra("productid", model.getOrderitem().getProductid());
                            i.putExtra("skuid", model.getOrderitem().getSkuid());
                            context.startActivity(i);
                        }
                    });
                }
            }
            if (actionMap.get("7") != null) {
                holder.tv_logistics.setText("查看物流");
                if (actionMap.get("7").equals("1")) {
                    holder.tv_logistics.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the logistics screen with the item thumbnail plus the courier
                            // name and tracking number from the record's receipt address.
                            Intent i = new Intent(context, LogisticsDetailActivity.class);
                            i.putExtra("img_url", model.getOrderitem().getThumb());
                            i.putExtra("express_name", model.getReceipt_address().getExpress_name());
                            i.putExtra("express_no", model.getReceipt_address().getExpress_no());
                            context.startActivity(i);
                        }
                    });
                }
            }
        } else {
            holder.pro_coupon_layout.setVisibility(View.GONE);
        }


        return convertView;
    }

    public class ViewHolder {
        private TextView highTV, item_return_group_name, tv_stutes,tv_logistics;
        private ImageView item_product_refund_image;
        private TextView item_product_refund_title ,item_product_refund_attr,item_product_refund_num ,item_product_refund_price;
        private TextView pay_amount ,refund_amount;
        private LinearLayout pro_coupon_layout;

        /**
         * Must run once per inflated row before any binding, since getView reads every field it
         * sets.
         */
        private void initView(View itemView) {
            highTV = itemView.findViewById(R.id.high_tv);
            item_return_group_name = itemView.findViewById(R.id.item_return_group_name);
            tv_stutes = itemView.findViewById(R.id.tv_stutes);
            item_product_refund_image = itemView.findViewById(R.id.item_product_refund_image);
            item_product_refund_title = itemView.findViewById(R.id.item_product_refund_title);
            item_product_refund_attr = itemView.findViewById(R.id.item_product_refund_attr);
            item_product_refund_num = itemView.findViewById(R.id.item_product_refund_num);
            item_product_refund_price = itemView.findViewById(R.id.item_product_refund_price);
            pay_amount = itemView.findViewById(R.id.pay_amount);
            refund_amount = itemView.findViewById(R.id.refund_amount);
            pro_coupon_layout = itemView.findViewById(R.id.pro_coupon_layout);
            tv_logistics = itemView.findViewById(R.id.tv_logistics);
        }

    }
}
