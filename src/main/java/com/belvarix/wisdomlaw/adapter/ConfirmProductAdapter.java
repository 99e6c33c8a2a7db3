/*
 * Shows an order confirmation as an expandable list: each group is a business from the shared
 * listData list, and its children are that business's products. Every child bind recomputes the
 * group's item count, cash total and points total from the product strings. It then fills the
 * product row and shows the group summary only on the last child. Edits flow back into the same
 * model objects: the remark field writes into the business through a text watcher. The quantity
 * control writes the new count into the product, then calls notifyDataSetChanged and the optional
 * OnChanged listener so the totals are redrawn.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.main.ProductOrderConfirmActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.widget.AddSubtractNumView2;

import java.text.DecimalFormat;
import java.util.List;

public class ConfirmProductAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference; quantity and remark edits change these models in place, and callers that
     * change the list must notify the adapter.
     */
    private List<ProductOrderConfirmActivity.BusinessModel> listData;
    /**
     * Optional; when null, a quantity change only refreshes this list.
     */
    private OnChanged onChanged;
    /**
     * Two-decimal format for the summary amounts, e.g. 25 gives "25.00" and 12.5 gives "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    public OnChanged getOnChanged() {
        return onChanged;
    }
    public void setOnChanged(OnChanged onChanged) {
        this.onChanged = onChanged;
    }
    public ConfirmProductAdapter(Context context, List<ProductOrderConfirmActivity.BusinessModel> listData) {
        super();
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listData.get(groupPosition).getProductlist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listData.get(groupPosition).getProductlist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so ids follow positions rather than
        // items.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; the holder stored as its tag spares repeated
        // findViewById calls.
        ViewHodlerGroup holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_product_title, null);
            holder = new ViewHodlerGroup();
            holder.tvName = convertView.findViewById(R.id.item_confirmpro_group_name);
            holder.iv_shop_pic = convertView.findViewById(R.id.iv_shop_pic);

            convertView.setTag(holder);
        } else {
            holder = (ViewHodlerGroup) convertView.getTag();
        }

        ProductOrderConfirmActivity.BusinessModel bModel = listData.get(groupPosition);
        holder.tvName.setText(bModel.getBusinessname());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHodlerChild holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_product_content, null);
            holder = new ViewHodlerChild();
            holder.connectLayout = convertView.findViewById(R.id.connect_layout);
            holder.llBottom = convertView.findViewById(R.id.confirm_pro_content_bottom); // 底布
            holder.ivPic = convertView.findViewById(R.id.iv_itemproimg);
            holder.TvName = convertView.findViewById(R.id.tv_itemproname);
            holder.tvNum = convertView.findViewById(R.id.tv_itempronum);
            holder.tvPrice = convertView.findViewById(R.id.tv_itemproprice);
            holder.tv_user_havamsg = convertView.findViewById(R.id.tv_user_havamsg);
            holder.tv_itemprospec = convertView.findViewById(R.id.tv_itemprospec);

            holder.amount_tv = convertView.findViewById(R.id.amount_tv);
            holder.tvTotalNum = convertView.findViewById(R.id.item_confire_num);
            holder.tvPostMoney = convertView.findViewById(R.id.item_confirm_pro_content_shopfreight);
            holder.asnv2 = convertView.findViewById(R.id.asnv_standard);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodlerChild) convertView.getTag();
        }

        final ProductOrderConfirmActivity.BusinessModel bModel=listData.get(groupPosition);
        // Totals cover the whole group and are recomputed on every child bind, because the summary
        // on the last row depends on every product. With products (price "10", num "2") and (price
        // "5", num "1"), totalNum is 3 and totalPrice is 25.0. A count string that does not parse
        // throws NumberFormatException.
        int totalNum=0;
        double totalPrice=0.0;
        double totalBullAmount=0.0;
        for (int i=0;i<bModel.getProductlist().size();i++){
            totalNum+=Integer.parseInt(bModel.getProductlist().get(i).getProductnum());
            totalPrice+=Double.parseDouble(bModel.getProductlist().get(i).getProuctprice())* Double.parseDouble(bModel.getProductlist().get(i).getProductnum());
            totalBullAmount +=Double.parseDouble(bModel.getProductlist().get(i).getBullamount())*Double.parseDouble(bModel.getProductlist().get(i).getProductnum());
        }
        final ProductOrderConfirmActivity.ProductModel pModel= listData.get(groupPosition).getProductlist().get(childPosition);
        // Set on every bind, so a reused row view counts from the product it now shows.
        holder.asnv2.setNumDefault(Integer.parseInt(pModel.getProductnum()));
        // Only the last product of a business shows the bottom summary block and drops the divider
        // line; every other row does the reverse.
        if (childPosition==bModel.getProductlist().size()-1)
        {
            holder.llBottom.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        }
        else{
            holder.llBottom.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
        }

        Glide.with(context).load(pModel.getProductimage()).apply(GlideRequestOptions.OPTIONS_400_400).into(holder.ivPic);
        holder.TvName.setText(pModel.getProductname());
        holder.tvNum.setText("X"+pModel.getProductnum());
        String prouctprice = pModel.getProuctprice();
        String stringPrice="";
        String stringexpPrice = "";
        // An empty or "0" price is left out, and the "+" joiner is kept only when there is a price
        // to join. Price "10" with points "20" gives "¥10+20积分"; price "0" with points "20" gives
        // "20积分".
        if (!prouctprice.equals("") && !prouctprice.equals("0"))
        {
            stringPrice="¥" + prouctprice;
            stringexpPrice = "+";
        }
        String bullamount = pModel.getBullamount();
        String stringBull = "";
        if (!bullamount.equals("") && !bullamount.equals("0"))
        {
            stringBull =  stringexpPrice + bullamount + "积分";
        }
        holder.tvPrice.setText(stringPrice + stringBull);
        //添加规格
        holder.tv_itemprospec.setText(pModel.getSkudetail());
        holder.tvPostMoney.setText("¥"+bModel.getActualfreight());

        // Picks the summary form. Cash plus points shows when the cash total including freight is
        // positive and the business has points. Cash only shows when its points are zero. Points
        // only shows in every other case. Freight "5" with totalPrice 25 and zero points gives
        // "¥30.00".
        if (Double.parseDouble(bModel.getActualfreight())+totalPrice>0&& bModel.getBullamount()>0)
        {
            holder.amount_tv.setText("¥"+df.format(totalPrice+Double.parseDouble(bModel.getActualfreight())) + " + " + df.format(totalBullAmount) + "积分");
        }
        else if(Double.parseDouble(bModel.getActualfreight())+totalPrice>0&& bModel.getBullamount()==0){
            holder.amount_tv.setText("¥"+df.format(totalPrice+Double.parseDouble(bModel.getActualfreight())));
        }

        else{
            holder.amount_tv.setText(df.format(totalBullAmount) + "积分");
        }
        // The count text uses totalNum summed over all products, e.g. "共3件商品".
        holder.tvTotalNum.setText("共"+totalNum+"件商品");
        // A reused row view drops the watcher of the group it showed before and shows this group's
        // remark.
        holder.tv_user_havamsg.removeTextChangedListener(holder.remarkWatcher);
        holder.tv_user_havamsg.setText(bModel.getRemark());
        // The watcher is kept on the holder so the next bind of this view can remove it. It
        // captures this group's bModel, so typing stores the remark on that business.
        holder.tv_user_havamsg.addTextChangedListener(holder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }



            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bModel.setRemark(s.toString());
            }
        });
        // Setting the listener replaces the one from the view's previous bind, so a reused row
        // only updates the product it now shows.
        holder.asnv2.setOnAsnwChecked(new AddSubtractNumView2.OnAsnwChecked(){

            @Override
            public void getNum(int num) {
                // Stored back as a string because the totals loop parses productnum.
                // notifyDataSetChanged then redraws every row so the group summary picks up the
                // new count, and only after that is the listener told.
                pModel.setProductnum((num+""));
                notifyDataSetChanged();
                if (onChanged!=null)
                    onChanged.upData();
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; interaction happens through the controls inside the row.
        return false;
    }

    class ViewHodlerGroup {
        private TextView tvName;
        private ImageView iv_shop_pic;
    }

    class ViewHodlerChild {
        private RelativeLayout connectLayout;
        private ImageView ivPic;
        private TextView TvName;
        private TextView tvNum;
        private TextView tvPrice;
        private EditText tv_user_havamsg;
        private TextWatcher remarkWatcher;
        private TextView tv_itemprospec;
        private TextView amount_tv;
        private TextView tvTotalNum;
        private TextView tvPostMoney;
        private LinearLayout llBottom;
        private AddSubtractNumView2 asnv2;
        private View line;

    }

    /**
     * Called after a product quantity changes, once the model already holds the new count.
     */
    public interface OnChanged{
        public void upData();
    }
}
