/*
 * Lays out the mall product list as full-width rows followed by two-column rows.
 * notifyDataSetChanged counts the products whose liststyle is "A" into bigCount, and getCount,
 * getItemViewType and setContentB all work from that count. The first bigCount rows each show one
 * product through setContentA, and every later row shows the next two products through
 * setContentB. Row type is chosen by position and not by each item's style, so the A-styled
 * products must sit at the front of listData. Tapping a product opens ProductDetailActivity with
 * its productId.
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
import com.belvarix.wisdomlaw.entity.MallProductListModel;
import com.belvarix.wisdomlaw.main.ProductDetailActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.ViewHelper;

import java.util.List;

/**
 * 商城列表适配器
 */
public class MallListAdapter extends BaseAdapter {

    /**
     * View type for a single large product row, used for the first bigCount positions.
     */
    public static final int TYPE_A = 0;
    /**
     * View type for a row that holds two products side by side.
     */
    public static final int TYPE_B = 1;
    private Context context;
    /**
     * Held by reference, so changes to the caller's list only reach the row count after
     * notifyDataSetChanged recounts bigCount.
     */
    private List<MallProductListModel> listData;
    /**
     * Number of items whose liststyle is exactly "A". It stays 0 until notifyDataSetChanged runs,
     * so before that every row is a two-product row.
     */
    private int bigCount;

    public MallListAdapter(Context context, List<MallProductListModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reset before recounting so that repeated calls don't add to the old total.
        bigCount = 0;
        for (int i = 0; i < listData.size(); i++) {
            // A null style, or any value other than "A" (case-sensitive), falls into the
            // two-column part.
            if (listData.get(i).getListstyle() != null &&
                    listData.get(i).getListstyle().equals("A") == true) {
                bigCount++;
            }
        }
        // The recount comes first so the list reads the new getCount when it refreshes.
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses by position only: rows 0 to bigCount-1 are large rows. This matches the data
        // only when the A items lead the list.
        if (position < bigCount) {
            return TYPE_A;
        } else {
            return TYPE_B;
        }
    }


    @Override
    public int getCount() {
        int count = listData.size();
        // Rounds the remaining items up to whole pairs. Example: 7 items with bigCount 3 leave 4,
        // which gives 2 pair rows and 5 rows in all. 6 items with bigCount 3 leave 3, which also
        // gives 2 pair rows, the last one half empty.
        return ((count - bigCount) % 2 == 0 ?
                (count - bigCount) / 2 : (count - bigCount) / 2 + 1) + bigCount;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the raw data list, not the row, so for a pair row this is not the product shown
        // there.
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_A: {
                // A new row is inflated on every call instead of reusing convertView, and its
                // holder is set as the tag of that new view.
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_main_mall_big, null);
                ViewHodlerA hodler = new ViewHodlerA(convertView);
                setContentA(hodler, position);
                convertView.setTag(hodler);
                break;
            }

            case TYPE_B: {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_main_mall, null);
                ViewHodlerB hodler = new ViewHodlerB(convertView);
                setContentB(hodler, position);
                convertView.setTag(hodler);
                break;
            }
        }
        return convertView;
    }

    public void setContentB(final ViewHodlerB hodler, int position) {

        // Maps a pair row to its two data indices. The first pair row sits at position bigCount
        // and starts at index bigCount. Example: with bigCount 3, row 4 gives indices 5 and 6.
        final int position1 = position * 2 - bigCount;
        final int position2 = position * 2 - bigCount + 1;//先把先驱去掉


        // When the number of items past bigCount is odd, the last row's second index runs past the
        // list and that cell is hidden instead.
        if (position1 < listData.size()) {
            MallProductListModel model = listData.get(position1);

            hodler.llLayout1.setVisibility(View.VISIBLE);
            hodler.tvName1.setText(model.getProductname());
            hodler.tv_sale_count_a1.setText("月销 " + model.getSalecount());
            double prouctprice = model.getProuctprice();
            double bullamount = model.getBullamount();
            // Example: price 12.5 with bullamount 3.0 shows ¥12.5 + 3.0 followed by the unit.
            // Price 12.5 with bullamount 0 shows only ¥12.5. Any other case shows only the amount
            // and unit.
            if (prouctprice > 0 && bullamount > 0) {
                hodler.amount_tv.setText("\u00a5" + prouctprice + " + " + bullamount + model.getProductunit());
            } else if (prouctprice > 0 && bullamount == 0) {
                hodler.amount_tv.setText("\u00a5" + prouctprice);
            } else {
                hodler.amount_tv.setText(bullamount + model.getProductunit());
            }


            // The gift bar needs a non-empty amount whose text isn't "0" or "0.00", and
            // tv_sale_count_a2 must be GONE. That view's visibility is never set in this adapter,
            // so it comes from the layout.
            if (model.getGive_profitamount() != null && model.getGive_profitamount().isEmpty() == false &&
                    model.getGive_profitamount().equals("0.00") == false &&
                    model.getGive_profitamount().equals("0") == false &&
                    hodler.tv_sale_count_a2.getVisibility() == View.GONE) {

                hodler.ll_song_bar1.setVisibility(View.VISIBLE);
                hodler.tv_song_niang1.setText(model.getGive_profitamount());
                hodler.tv_song_dou1.setText(model.getGive_bullamount());
            } else {
                hodler.ll_song_bar1.setVisibility(View.GONE);
                hodler.tv_song_niang1.setText("");
                hodler.tv_song_dou1.setText("");
            }

            if (model.getBrokpricestr() != null && model.getBrokpricestr().isEmpty() == false) {
                hodler.tv_item_yongjin1.setVisibility(View.VISIBLE);
                hodler.tv_item_yongjin1.setText(model.getBrokpricestr());
            } else {
                hodler.tv_item_yongjin1.setVisibility(View.GONE);
                hodler.tv_item_yongjin1.setText("");
            }

            Glide.with(context)
                    .load(model.getThumb())
                    .apply(GlideRequestOptions.OPTIONS_400_400)
                    .into(hodler.ivPic1);
        } else {
            // INVISIBLE keeps the empty cell's space in the layout, where GONE would remove it.
            hodler.llLayout1.setVisibility(View.INVISIBLE);
        }
        // Same binding as the first cell, applied to the second cell's views.
        if (position2 < listData.size()) {
            MallProductListModel model = listData.get(position2);
            hodler.llLayout2.setVisibility(View.VISIBLE);
            hodler.tvName2.setText(model.getProductname());
            hodler.tv_sale_count_b1.setText("月销 " + model.getSalecount());

            double prouctprice = model.getProuctprice();
            double bullamount = model.getBullamount();
            if (prouctprice > 0 && bullamount > 0) {
                hodler.amount_tv2.setText("\u00a5" + prouctprice + " + " + bullamount + model.getProductunit());
            } else if (prouctprice > 0 && bullamount == 0) {
                hodler.amount_tv2.setText("\u00a5" + prouctprice);
            } else {
                hodler.amount_tv2.setText(bullamount + model.getProductunit());
            }


            if (model.getGive_profitamount() != null && model.getGive_profitamount().isEmpty() == false &&
                    model.getGive_profitamount().equals("0.00") == false &&
                    model.getGive_profitamount().equals("0") == false &&
                    hodler.tv_sale_count_b2.getVisibility() == View.GONE) {

                hodler.ll_song_bar2.setVisibility(View.VISIBLE);
                hodler.tv_song_niang2.setText(model.getGive_profitamount());
                hodler.tv_song_dou2.setText(model.getGive_bullamount());
            } else {
                hodler.ll_song_bar2.setVisibility(View.GONE);
                hodler.tv_song_niang2.setText("");
                hodler.tv_song_dou2.setText("");
            }

            if (model.getBrokpricestr() != null && model.getBrokpricestr().isEmpty() == false) {
                hodler.tv_item_yongjin2.setVisibility(View.VISIBLE);
                hodler.tv_item_yongjin2.setText(model.getBrokpricestr());
            } else {
                hodler.tv_item_yongjin2.setVisibility(View.GONE);
                hodler.tv_item_yongjin2.setText("");
            }


            Glide.with(context)
                    .load(model.getThumb())
                    .apply(GlideRequestOptions.OPTIONS_400_400)
                    .into(hodler.ivPic2);
        } else {
            hodler.llLayout2.setVisibility(View.INVISIBLE);
        }

        // Both listeners capture position1 and position2 and read listData only when tapped, so
        // they open whatever product is at that index at that moment.
        hodler.llLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", listData.get(position1).getProductid());
                context.startActivity(intent);
            }
        });
        hodler.llLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", listData.get(position2).getProductid());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Large rows use the row position directly as the data index. This holds because they are the
     * first bigCount rows and come before any pair row.
     */
    public void setContentA(ViewHodlerA hodler, final int position) {
        MallProductListModel model = listData.get(position);

        Glide.with(context)
                .load(model.getThumb())
                .apply(GlideRequestOptions.OPTIONS_400_400)
                .into(hodler.ivPic);
        hodler.tvName.setText(model.getProductname());
        // Prices are joined as doubles, so a price of 12 shows as ¥12.0.
        hodler.tv_item_price.setText("\u00a5" + model.getProuctprice());


        hodler.tv_item_marketprice.setText("\u00a5" + model.getMarketprice());

        hodler.tv_item_salecount.setText("月销"+model.getSalecount());

        hodler.tv_tco.setText(model.getTcostr());

        hodler.ll_enter_prodrct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", listData.get(position).getProductid());
                context.startActivity(intent);
            }
        });


        // The commission text is shown only when it is present and non-empty; otherwise the view
        // is removed from the layout.
        if (model.getBrokpricestr() != null && model.getBrokpricestr().isEmpty() == false) {
            hodler.tv_item_yongjin.setVisibility(View.VISIBLE);
            hodler.tv_item_yongjin.setText(model.getBrokpricestr());
        } else {
            hodler.tv_item_yongjin.setVisibility(View.GONE);
            hodler.tv_item_yongjin.setText("");
        }

    }

    /**
     * Views of one large row, looked up once when the row is inflated.
     */
    private class ViewHodlerA{
        private ImageView ivPic;//商品图片
        private TextView tvName;//商品名字
        private TextView tv_item_price;//平台价格
        private TextView tv_item_marketprice;//市场价格
        private TextView tv_item_salecount;//销量

        private LinearLayout ll_enter_prodrct;//进入详情的
        private TextView tv_item_yongjin;//佣金

        private LinearLayout ll_market_price;
        private TextView tv_tco;

        public ViewHodlerA(View view) {
            ivPic = (ImageView) view.findViewById(R.id.iv_item_pic);
            ViewHelper.setHeight(context, ivPic, 0.5f);
            tvName = (TextView) view.findViewById(R.id.tv_item_name);
            tv_item_marketprice = (TextView) view.findViewById(R.id.tv_item_marketprice);
            tv_item_price = (TextView) view.findViewById(R.id.tv_item_price);
            tv_item_salecount = (TextView) view.findViewById(R.id.tv_item_salecount);
            ll_enter_prodrct = (LinearLayout) view.findViewById(R.id.ll_enter_prodrct);
            tv_item_yongjin = (TextView) view.findViewById(R.id.tv_item_yongjin);
            ll_market_price = (LinearLayout) view.findViewById(R.id.ll_market_price);
            tv_tco = (TextView) view.findViewById(R.id.tv_tco);

        }
    }

    /**
     * Views of one pair row. Fields ending in 1 or containing a belong to the left product; those
     * ending in 2 or containing b belong to the right one.
     */
    private class ViewHodlerB{
        LinearLayout llLayout1;
        ImageView ivPic1;
        TextView tvName1;
        LinearLayout llLayout2;
        ImageView ivPic2;
        TextView tvName2;

        TextView amount_tv;
        TextView amount_tv2;

        private TextView tv_sale_count_a1;
        private TextView tv_sale_count_a2;
        private TextView tv_sale_count_a2_;
        private TextView tv_sale_count_b1;
        private TextView tv_sale_count_b2;
        private TextView tv_sale_count_b2_;

        private LinearLayout ll_song_bar1;//赠送条
        private TextView tv_song_niang1;//送娘
        private TextView tv_song_dou1;//送豆
        private LinearLayout ll_song_bar2;//赠送条
        private TextView tv_song_niang2;//送娘
        private TextView tv_song_dou2;//送豆


        private TextView tv_item_yongjin1;//佣金
        private TextView tv_item_yongjin2;//佣金

        public ViewHodlerB(View view) {
            ivPic1 = (ImageView) view.findViewById(R.id.iv_item_pic1);
            ivPic2 = (ImageView) view.findViewById(R.id.iv_item_pic2);
            ViewHelper.setHeight(context, ivPic1, 0.5f);
            ViewHelper.setHeight(context, ivPic2, 0.5f);
            tvName1 = (TextView) view.findViewById(R.id.tv_item_name1);
            tvName2 = (TextView) view.findViewById(R.id.tv_item_name2);

            amount_tv = (TextView) view.findViewById(R.id.amount_tv);
            amount_tv2 = (TextView) view.findViewById(R.id.amount_tv2);

            llLayout1 = (LinearLayout) view.findViewById(R.id.ll_layout1);
            llLayout2 = (LinearLayout) view.findViewById(R.id.ll_layout2);

            ll_song_bar1 = (LinearLayout) view.findViewById(R.id.ll_song_bar1);
            tv_song_niang1 = (TextView) view.findViewById(R.id.tv_song_niang1);
            tv_song_dou1 = (TextView) view.findViewById(R.id.tv_song_dou1);
            ll_song_bar2 = (LinearLayout) view.findViewById(R.id.ll_song_bar2);
            tv_song_niang2 = (TextView) view.findViewById(R.id.tv_song_niang2);
            tv_song_dou2 = (TextView) view.findViewById(R.id.tv_song_dou2);

            tv_sale_count_a1 = (TextView) view.findViewById(R.id.tv_sale_count_a1);

            tv_sale_count_a2 = (TextView) view.findViewById(R.id.tv_sale_count_a2);
            tv_sale_count_a2_ = (TextView) view.findViewById(R.id.tv_sale_count_a2_);
            tv_sale_count_b1 = (TextView) view.findViewById(R.id.tv_sale_count_b1);
            tv_sale_count_b2 = (TextView) view.findViewById(R.id.tv_sale_count_b2);
            tv_sale_count_b2_ = (TextView) view.findViewById(R.id.tv_sale_count_b2_);

            tv_item_yongjin1 = (TextView) view.findViewById(R.id.tv_item_yongjin1);
            tv_item_yongjin2 = (TextView) view.findViewById(R.id.tv_item_yongjin2);

        }
    }
}
