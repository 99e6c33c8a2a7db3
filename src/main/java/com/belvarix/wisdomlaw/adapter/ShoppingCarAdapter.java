/*
 * Runs an expandable shopping-cart list in which each group is a shop and each child is one cart
 * line, read from the list held by the UserInfo singleton. Group and child rows are rebound on
 * every call, with fresh click handlers that pass positions to an OnBuyItem host for selection,
 * deletion and spec editing. A per-group edit flag switches that group's children between their
 * info layout and their edit layout. Quantity changes from the stepper widget or the Click dialog
 * go through requestUpNum, which posts to the cart API and writes the new count into the model
 * only on success. The context must be an Activity, because requestUpNum and Click cast it.
 */
package com.belvarix.wisdomlaw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.ShoppingCarModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.instance.UserInfo;
import com.belvarix.wisdomlaw.main.ProductDetailActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.belvarix.wisdomlaw.widget.AddSubtractNumView;
import com.belvarix.wisdomlaw.widget.EditBuyNumPop;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingCarAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Taken from UserInfo in the constructor. Every count, lookup and handler below reads this
     * list by index.
     */
    List<ShoppingCarModel> listData;
    /**
     * Set by the host and possibly null; every handler checks it before calling.
     */
    public OnBuyItem onBuyItem;
    /**
     * Always prints two decimals: 5 becomes "5.00" and 3.1 becomes "3.10".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    //false时为编辑状态
    private boolean isFinish = true;

    public ShoppingCarAdapter(Context context) {
        super();
        this.context = context;
        listData = UserInfo.getInstance().getListShoppingCar();
    }

    @Override
    public int getGroupCount() {
        // listData must be non-null here, because size is called on it directly.
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listData.get(groupPosition).getGoodsData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listData.get(groupPosition).getGoodsData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs repeat across groups; hasStableIds returning false tells the list not to rely
        // on them across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Only stores the flag; redrawing is up to the caller.
     */
    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHodlerGroup groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppingcar_title, null);
            groupHolder = new ViewHodlerGroup();
            groupHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_shoppingcar_group_title);
            groupHolder.ivIsCheck = (ImageView) convertView.findViewById(R.id.iv_item_shoppingcar_head_ischeck);
            groupHolder.tv_item_shoppingcar_group_edit = (TextView) convertView.findViewById(R.id.tv_item_shoppingcar_group_edit);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHodlerGroup) convertView.getTag();
        }
        // Listeners are recreated on every bind and capture this position and model, so a recycled
        // header acts on the group it currently shows.
        final ShoppingCarModel model = listData.get(groupPosition);
        groupHolder.tvName.setText(model.getBusinessname());

        if (model.isChecked()) {
            groupHolder.ivIsCheck.setImageResource(R.mipmap.ic_check_pressed_toolbar);
        } else {
            groupHolder.ivIsCheck.setImageResource(R.mipmap.ic_check_toolbar);
        }
        // The adapter leaves isChecked alone; the host changes it and is expected to redraw.
        groupHolder.ivIsCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuyItem != null) {
                    onBuyItem.checkedGroup(groupPosition);
                }
            }
        });
        groupHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        groupHolder.tv_item_shoppingcar_group_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the edit flag for this group only and updates its label.
                // notifyDataSetChanged then rebinds the children, which read isEdit to choose
                // their layout.
                if (model.isEdit()) {
                    model.setEdit(false);
                    groupHolder.tv_item_shoppingcar_group_edit.setText("编辑");
                    isFinish = true;
                } else {
                    model.setEdit(true);
                    groupHolder.tv_item_shoppingcar_group_edit.setText("完成");
                    isFinish = false;
                }
                notifyDataSetChanged();
            }
        });

        // The checkbox is shown only if at least one line has enable equal to "1". A group with no
        // lines, or only disabled lines, gets INVISIBLE, which keeps the icon's space in the
        // header. getEnable must be non-null, because equals is called on it.
        boolean isEnableChildren = false;
        for (int i = 0; i < model.getGoodsData().size(); i++) {
            if (model.getGoodsData().get(i).getEnable().equals("1")) {
                isEnableChildren = true;
                break;
            }
        }
        if (isEnableChildren) {
            groupHolder.ivIsCheck.setVisibility(View.VISIBLE);
        } else {
            groupHolder.ivIsCheck.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHodlerChild childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppingcar_content, null);
            childHolder = new ViewHodlerChild();

            childHolder.connect_layout = (RelativeLayout) convertView.findViewById(R.id.connect_layout);
            childHolder.rl_itemproinfo_edit = (RelativeLayout) convertView.findViewById(R.id.rl_itemproinfo_edit);
            childHolder.rl_itemproinfo = (RelativeLayout) convertView.findViewById(R.id.rl_itemproinfo);
            childHolder.connect_layout.setTag("");
            childHolder.iv_itemproimg = (ImageView) convertView.findViewById(R.id.iv_itemproimg);
            childHolder.tv_proname = (TextView) convertView.findViewById(R.id.tv_itemproname);
            childHolder.tv_prospec = (TextView) convertView.findViewById(R.id.tv_itemprospec);
            childHolder.llBottom = convertView.findViewById(R.id.item_shopping_char_bottom);
            childHolder.iv_ischeck = (ImageView) convertView.findViewById(R.id.iv_ischeck);
            childHolder.asnv = (AddSubtractNumView) convertView.findViewById(R.id.asnv_item_buy);
            childHolder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
            childHolder.tv_itemcount = (TextView) convertView.findViewById(R.id.tv_itemcount);
            childHolder.tv_item_delete = (TextView) convertView.findViewById(R.id.tv_item_delete);
            childHolder.tv_spec_edit = (TextView) convertView.findViewById(R.id.tv_spec_edit);
            childHolder.tv_invalid = (TextView) convertView.findViewById(R.id.tv_invalid);
            childHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewHodlerChild) convertView.getTag();
        }
        final ShoppingCarModel.GoodsData item = listData.get(groupPosition).getGoodsData().get(childPosition);
        // The last line of a group shows the bottom block and hides the divider, and every other
        // line does the reverse. In a one-line group, position 0 equals size − 1, so the bottom
        // block shows.
        if (childPosition == listData.get(groupPosition).getGoodsData().size() - 1) {
            childHolder.llBottom.setVisibility(View.VISIBLE);
            childHolder.line.setVisibility(View.GONE);
        } else {
            childHolder.llBottom.setVisibility(View.GONE);
            childHolder.line.setVisibility(View.VISIBLE);
        }
        // The stepper's maximum comes from stock. productnum is a String parsed with
        // Integer.parseInt, so non-numeric text throws NumberFormatException.
        childHolder.asnv.setMaxNum(item.getProductstorage());
        childHolder.tv_itemcount.setText("X" + item.getProductnum());
        childHolder.asnv.setNumDefault(Integer.parseInt(item.getProductnum()));
        // Looks the line up again by index when the count changes and posts it. The "X" count text
        // updates only after requestUpNum's refresh.
        childHolder.asnv.setOnAsnwChecked(new AddSubtractNumView.OnAsnwChecked() {
            @Override
            public void getNum(int num) {
                requestUpNum(listData.get(groupPosition).getGoodsData().get(childPosition), num + "");
            }
        });
        if (item.isChecked()) {
            childHolder.iv_ischeck.setImageResource(R.mipmap.ic_check_pressed_toolbar);
        } else {
            childHolder.iv_ischeck.setImageResource(R.mipmap.ic_check_toolbar);
        }
        childHolder.tv_proname.setText(item.getProductname());
        childHolder.tv_prospec.setText(item.getSpec());
        childHolder.tv_spec_edit.setText(item.getSpec());
        // Three-way price text: money and points both positive gives "¥12.00 + 50.00积分", only
        // money gives "¥12.00", and every other case shows points alone, so money 0 and points 0
        // shows "0.00积分".
        double currency = item.getProuctprice();
        double integral = item.getBullamount();

        if (currency > 0 && integral > 0) {
            childHolder.amount_tv.setText("¥" + df.format(currency) + " + " + df.format(integral) + "积分");
        } else if (currency > 0 && integral == 0) {
            childHolder.amount_tv.setText("¥" + df.format(currency));
        } else {
            childHolder.amount_tv.setText(df.format(integral) + "积分");
        }

        //判断商品enable，1有效，0失效
        if (item.getEnable().equals("1")) {
            childHolder.iv_ischeck.setVisibility(View.VISIBLE);
            childHolder.tv_invalid.setVisibility(View.GONE);
            childHolder.connect_layout.setAlpha(1.0f);
            childHolder.asnv.setVisibility(View.VISIBLE);
        } else {
            // Any enable value other than "1" lands here. Both branches set all four views, so a
            // recycled row never keeps the other state.
            childHolder.iv_ischeck.setVisibility(View.GONE);
            childHolder.connect_layout.setAlpha(0.6f);
            childHolder.asnv.setVisibility(View.GONE);
            childHolder.tv_invalid.setVisibility(View.VISIBLE);
        }

        // Selection is left to the host through checkedChild; the icon changes only when the list
        // is redrawn.
        childHolder.iv_ischeck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuyItem != null) {
                    onBuyItem.checkedChild(groupPosition, childPosition);
                }
            }
        });
        // A long press also requests deletion. Returning true consumes the long press, so the
        // row's click handler does not run on release.
        childHolder.connect_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onBuyItem != null) {
                    onBuyItem.deleteProduct(groupPosition, childPosition);
                }
                return true;
            }
        });
        childHolder.connect_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the group is in edit mode, taps are ignored; otherwise the product detail
                // screen opens with productId passed as a String extra.
                if (listData.get(groupPosition).isEdit()) {
                    return;
                }
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", item.getProductid() + "");
                context.startActivity(intent);
            }
        });
        // The group's edit flag, not isFinish, decides which of the two layouts this line shows.
        if (listData.get(groupPosition).isEdit()) {
            childHolder.rl_itemproinfo.setVisibility(View.GONE);
            childHolder.rl_itemproinfo_edit.setVisibility(View.VISIBLE);
        } else {
            childHolder.rl_itemproinfo.setVisibility(View.VISIBLE);
            childHolder.rl_itemproinfo_edit.setVisibility(View.GONE);
        }
        // Sends the same deleteProduct call as a long press on the row.
        childHolder.tv_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuyItem != null) {
                    onBuyItem.deleteProduct(groupPosition, childPosition);
                }
            }
        });
        childHolder.tv_spec_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuyItem != null) {
                    onBuyItem.editSpec(groupPosition, childPosition);
                }
            }
        });
        // The image loads into the reused ImageView; a new Glide request for the same target
        // replaces any earlier one still pending.
        Glide.with(context).load(item.getProductimage()).apply(GlideRequestOptions.OPTIONS_400_400)
                .into(childHolder.iv_itemproimg);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means ExpandableListView's child-click callback does not fire, so taps
        // are handled only by the row's own listeners.
        return false;
    }

    /**
     * Replaces any previous host; passing null silences every callback.
     */
    public void setOnBuyItem(OnBuyItem onBuyItem) {
        this.onBuyItem = onBuyItem;
    }

    /**
     * Caches a header's views in the header's tag.
     */
    class ViewHodlerGroup {
        /**
         * 分组标题栏的name
         */
        private TextView tvName;

        /**
         * 分组标题栏左边的选择icon
         */
        private ImageView ivIsCheck;
        /**
         * Shows "编辑" or "完成" depending on the group's edit state; the text is set only inside the
         * tap handler.
         */
        private TextView tv_item_shoppingcar_group_edit;
    }

    class ViewHodlerChild {
        /**
         * 整个条目布局
         */
        private RelativeLayout connect_layout;

        /**
         * 商品相关信息
         */
        private RelativeLayout rl_itemproinfo;

        /**
         * 商品删除编辑相关布局
         */
        private RelativeLayout rl_itemproinfo_edit;

        /**
         * 条目左边的选择按钮
         */
        private ImageView iv_ischeck;

        /**
         * 商品图片
         */
        private ImageView iv_itemproimg;

        /**
         * 商品名称
         */
        private TextView tv_proname;

        /**
         * 商品规格
         */
        private TextView tv_prospec;

        /**
         * 商品数量
         */
        private TextView tv_itemcount;

        /**
         * The delete, spec-edit and invalid views are used only in the child row's bind code.
         */
        private TextView tv_item_delete;
        private TextView tv_spec_edit;
        private TextView tv_invalid;


        /**
         * 加减按钮
         */
        private AddSubtractNumView asnv;
        /**
         * Shows the price text built from df.
         */
        private TextView amount_tv;

        /**
         * Shown alternately by the last-child rule in getChildView.
         */
        private View llBottom;
        private View line;

    }

    /**
     * Posts the cart ID, the new count, the stored token and the API name as a form map. The
     * model's productnum changes only in reqestSuccess, after which the host's upNum can recompute
     * totals. requestFinish redraws the list from whatever the model then holds.
     */
    public void requestUpNum(ShoppingCarModel.GoodsData goodsData, String num) {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(context).getString("mtoken", ""));
        map.put("cartid", "" + goodsData.getCartid());
        map.put("num", "" + num);
        map.put("_apiname", "shopingcart.index.updateCartNum");
        // Casts context to Activity, so an adapter built with any other context throws
        // ClassCastException here.
        HttpRequest.post((Activity) context, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                goodsData.setProductnum(num + "");
                if (onBuyItem != null) {
                    onBuyItem.upNum();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                notifyDataSetChanged();
            }

        });
    }

    /**
     * The host implements this. The adapter passes group and child positions, so the host must
     * look them up in the same list this adapter reads.
     */
    public interface OnBuyItem {
        void checkedChild(int group, int child);

        void checkedGroup(int group);

        /**
         * Called only after the server accepts a new quantity and the model holds it.
         */
        void upNum();

        void deleteProduct(int group, int child);

        void editSpec(int group, int child);
    }

    /**
     * Tap handler for the quantity widget that opens a dialog for typing a count, bounded by the
     * limits given at construction.
     */
    public class Click implements View.OnClickListener {
        private ShoppingCarModel.GoodsData item;
        private int maxBuyNum;
        /**
         * The default of 1 is always overwritten by the constructor.
         */
        private int currentNum = 1;
        private int minBuyNum;

        public Click(ShoppingCarModel.GoodsData item, int currentNum, int maxBuyNum, int minBuyNum) {
            this.item = item;
            this.maxBuyNum = maxBuyNum;
            this.currentNum = currentNum;
            this.minBuyNum = minBuyNum;
        }

        @Override
        public void onClick(View v) {
            // Reacts only when the tapped view has the stepper's ID.
            if (v.getId() == R.id.asnv_item_buy) {
                // When the minimum exceeds the maximum (for example min 5, max 3), it shows a
                // toast, sets the line's count to "3" and returns without a dialog or a server
                // call.
                if (minBuyNum > maxBuyNum) {
                    ToastUtils.showShort("暂不支持输入修改");
                    item.setProductnum("" + maxBuyNum);
                    return;
                }
                EditBuyNumPop editBuyNumPop = new EditBuyNumPop(context);
                WindowManager.LayoutParams params = editBuyNumPop.getWindow().getAttributes();
                // The dialog takes 65% of the window width; on a 1080-pixel-wide window that is
                // 702.
                params.width = (int) (ViewHelper.getWindowRealize((Activity) context).x * 0.65);
                editBuyNumPop.getWindow().setAttributes(params);
                editBuyNumPop.setItem(item);
                editBuyNumPop.setMaxBuyNum(maxBuyNum);
                editBuyNumPop.setCurrentNum(currentNum);
                editBuyNumPop.setMinBuyNum(minBuyNum);
                editBuyNumPop.setOnResult(new EditBuyNumPop.OnResult() {
                    @Override
                    public void ok(int num) {
                        requestUpNum(item, item.getProductnum());
                    }
                });
                editBuyNumPop.show();
            }
        }
    }
}
