/*
 * Supplies product cards to an AdapterView using a view holder. A row view is inflated once, its
 * child views are looked up once in ViewHodler and cached in the view's tag, and later binds reuse
 * them. Each bind loads the thumbnail through Glide and builds a price line from the cash price
 * and the points amount. A commission line and a gift bar are shown only when their fields carry a
 * value. setListData swaps the backing list and triggers a redraw.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.ProductListModel;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.ViewHelper;

import java.text.DecimalFormat;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    private Context context;
    private List<ProductListModel> listData;
    /**
     * Always prints two decimals, so 5 renders as "5.00" and 3.5 as "3.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    public ProductListAdapter(Context context, List<ProductListModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    public List<ProductListModel> getListData() {
        return listData;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later edits to that list show on
     * the next redraw.
     */
    public void setListData(List<ProductListModel> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id is not tied to a product across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHodler vh;

        // convertView is null only when the AdapterView has no recycled row to offer. Otherwise
        // the holder stored in its tag is reused, and no lookups are repeated.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_item, null);

            vh = new ViewHodler(convertView);

            convertView.setTag(vh);

        } else {

            vh = (ViewHodler) convertView.getTag();
        }


        ProductListModel item = listData.get(position);

        Glide.with(context).load(item.getThumb()).apply(GlideRequestOptions.OPTIONS_400_400).into(vh.iv_pruduct_prc);

        vh.tv_pruduct_name.setText(item.getProductname());
        vh.tv_sale_count_a1.setText("月销 " + item.getSalecount() + " 笔");
        vh.tv_sale_count_a2.setText("¥" + item.getMarketprice());

        double proprice = item.getProuctprice();
        double bullamount = item.getBullamount();

        // Cash 10 with points 5 renders as "¥10.00 + 5.00积分", and cash 10 with zero points as
        // "¥10.00". Every other case falls to points only, including zero cash and negative
        // values. So cash 0 with points 0 renders as "0.00积分".
        if (proprice > 0 && bullamount > 0) {

            vh.amount_tv.setText("¥" + df.format(proprice) + " + " + df.format(bullamount) + "积分");
        } else if (proprice > 0 && bullamount == 0) {

            vh.amount_tv.setText("¥" + df.format(proprice));
        } else {

            vh.amount_tv.setText(df.format(bullamount) + "积分");
        }

        // Hidden on every bind whatever the item holds. The market-price text below is still
        // filled in.
        vh.ll_marketprice.setVisibility(View.GONE);

        // Null or exactly "0" clears the text. Any other string, such as "99", is shown as "¥99".
        if (item.getMarketprice() != null && !item.getMarketprice().equals("0")) {

            vh.tv_market_price.setText("¥" + item.getMarketprice());

        } else {

            vh.tv_market_price.setText("");
        }

        // Null or empty hides the commission line and clears it. Any other text is shown
        // unchanged.
        if (item.getBrokpricestr() != null && !item.getBrokpricestr().isEmpty()) {

            vh.tv_item_yongjin.setVisibility(View.VISIBLE);
            vh.tv_item_yongjin.setText(item.getBrokpricestr());

        } else {
            vh.tv_item_yongjin.setVisibility(View.GONE);
            vh.tv_item_yongjin.setText("");
        }

        // The gift bar needs a give amount that is non-null, non-empty and neither "0" nor "0.00".
        // It also needs tv_sale_count_a2 to be GONE. This adapter never changes that view's
        // visibility, so the second condition rests on how the row layout declares it.
        if (item.getGive_profitamount() != null && !item.getGive_profitamount().isEmpty() && !item.getGive_profitamount().equals("0.00") && !item.getGive_profitamount().equals("0") && vh.tv_sale_count_a2.getVisibility() == View.GONE) {

            vh.ll_song_bar.setVisibility(View.VISIBLE);
            vh.tv_song_niang.setText(item.getGive_profitamount());
            vh.tv_song_dou.setText(item.getGive_bullamount());

        } else {

            vh.ll_song_bar.setVisibility(View.GONE);
            vh.tv_song_niang.setText("");
            vh.tv_song_dou.setText("");
        }


        return convertView;
    }

    /**
     * Holds the child views found once for each inflated row. It is an inner class so its
     * constructor can pass the adapter's context to ViewHelper when sizing the product image.
     */
    public class ViewHodler {

        private ImageView iv_pruduct_prc;
        private TextView tv_pruduct_name;
        private TextView tv_market_price;
        private LinearLayout ll_marketprice;

        private TextView amount_tv;

        private LinearLayout ll_song_bar;
        private TextView tv_song_niang;
        private TextView tv_song_dou;


        private TextView tv_sale_count_a1, tv_sale_count_a2, tv_sale_count_a2_, tv_item_yongjin;

        public ViewHodler(View itemView) {

            iv_pruduct_prc = itemView.findViewById(R.id.iv_pruduct_prc);
            ViewHelper.setHeight(context, iv_pruduct_prc, 0.5f);

            tv_pruduct_name = itemView.findViewById(R.id.tv_pruduct_name);
            tv_market_price = itemView.findViewById(R.id.tv_market_price);
            ll_marketprice = itemView.findViewById(R.id.ll_marketprice);

            amount_tv = itemView.findViewById(R.id.amount_tv);

            ll_song_bar = itemView.findViewById(R.id.ll_song_bar);
            tv_song_niang = itemView.findViewById(R.id.tv_song_niang);
            tv_song_dou = itemView.findViewById(R.id.tv_song_dou);

            tv_sale_count_a1 = itemView.findViewById(R.id.tv_sale_count_a1);
            tv_sale_count_a2 = itemView.findViewById(R.id.tv_sale_count_a2);
            tv_sale_count_a2_ = itemView.findViewById(R.id.tv_sale_count_a2_);

            tv_item_yongjin = itemView.findViewById(R.id.tv_item_yongjin);
        }
    }
}
