/*
 * Lists the user's shipping addresses with name, phone and city plus street. The default address
 * is marked with a colored label and its own icon. In management mode each row offers set-default,
 * delete and edit actions. Set-default and delete post a request through HttpRequest with the
 * stored mtoken, and edit opens ModifyAddressActivity with the address fields as extras.
 * OnDataNotice.upData is called after a successful set-default, or after a delete that empties the
 * list, so the host can reload. When source is "select", the action row is hidden.
 */
package com.belvarix.wisdomlaw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.ReceiveAddressModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.interfaces.OnDataNotice;
import com.belvarix.wisdomlaw.main.ModifyAddressActivity;
import com.belvarix.wisdomlaw.main.R;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressManagerAdapter2 extends BaseAdapter {

    private Context mContext;
    private List<ReceiveAddressModel> list;
    /**
     * Compared with "select" on every bind, so it must not be null.
     */
    private String source;
    /**
     * Host callback used to ask for a reload; the adapter never refetches the list itself.
     */
    private OnDataNotice mOnNotice;

    public AddressManagerAdapter2(Context context, List<ReceiveAddressModel> list, String source, OnDataNotice onDataNotice){
        this.mContext = context;
        this.list = list;
        this.source = source;
        this.mOnNotice = onDataNotice;
    }
    /**
     * Returns the live backing list, so callers see rows removed by a delete.
     */
    public List<ReceiveAddressModel> getList(){
        return list;
    }
    /**
     * Replaces the list and redraws every row.
     */
    public void setList(List<ReceiveAddressModel> list){
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Final so the edit listener below can read this row's fields.
        final ReceiveAddressModel model = list.get(position);
        ViewHolder holder;
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_address_manager2,null);
            holder = new ViewHolder();
            holder.item_address_detail = view.findViewById(R.id.item_address_detail);
            holder.item_address_name = view.findViewById(R.id.item_address_name);
            holder.item_address_phone = view.findViewById(R.id.item_address_phone);
            holder.operate_rl = view.findViewById(R.id.operate_rl);
            holder.default_layout = view.findViewById(R.id.default_layout);
            holder.no_default_iv = view.findViewById(R.id.no_default_iv);
            holder.default_iv = view.findViewById(R.id.default_iv);
            holder.editLayout = view.findViewById(R.id.edit_layout);
            holder.deleteLayout = view.findViewById(R.id.delete_layout);
            holder.tv_normal = view.findViewById(R.id.tv_normal);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        holder.item_address_name.setText(model.getRealname());
        holder.item_address_phone.setText(model.getMobile());

        // Built for every row but only shown when the address is the default.
        String detailText = "[默认地址]" + model.getCity() + model.getAddress();
        SpannableStringBuilder builder = new SpannableStringBuilder(detailText);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        boolean colorBoolean = false;
        // Only the exact string "1" counts as default, and a null flag would throw here.
        if (model.getIsdefault().equals("1")){
            colorBoolean = true;
        }  else {
            holder.item_address_detail.setText(model.getCity() + model.getAddress());
            holder.default_iv.setVisibility(View.GONE);
            holder.no_default_iv.setVisibility(View.VISIBLE);
        }
      if (colorBoolean) {
          //这里的6代表“[默认地址]”一共有六个字符，0--6代表将前六个字符设置颜色
          builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.main_color)), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
          holder.item_address_detail.setText(builder);
          holder.default_iv.setVisibility(View.VISIBLE);
          holder.no_default_iv.setVisibility(View.GONE);
      } else {
          holder.item_address_detail.setText(model.getCity() + model.getAddress());
          holder.default_iv.setVisibility(View.GONE);
          holder.no_default_iv.setVisibility(View.VISIBLE);
      }
        // Select mode hides the action row and any other source shows it. The visibility is set on
        // each bind so a recycled row does not keep its previous state.
        if (source.equals("select")){
            holder.operate_rl.setVisibility(View.GONE);
        }else{
            holder.operate_rl.setVisibility(View.VISIBLE);
        }
        // Listeners are set on every bind with the current position. A recycled row therefore acts
        // on the address it now displays, not the one it was inflated for.
        holder.default_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDafaultAddress(position);
            }
        });
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for confirmation in a MessageDialog, and the context must be an
                // AppCompatActivity for this cast.
                MessageDialog.show((AppCompatActivity) mContext, null, "确认删除收货地址!", mContext.getString(R.string.confirm), mContext.getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        deleteAddress(position);
                        return false;
                    }
                });

            }
        });
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the activity with the fields as extras; nothing here refreshes this
                // list afterward.
                Intent intent = new Intent(mContext, ModifyAddressActivity.class);
                intent.putExtra("address_id",model.getAddress_id());
                intent.putExtra("realname",model.getRealname());
                intent.putExtra("mobile",model.getMobile());
                intent.putExtra("city_id",model.getCity_id());
                intent.putExtra("city",model.getCity());
                intent.putExtra("address",model.getAddress());
                intent.putExtra("default",model.getIsdefault());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    public class ViewHolder{
        private TextView item_address_detail;
        private TextView item_address_name;
        private TextView item_address_phone;
        private RelativeLayout operate_rl;
        private LinearLayout default_layout;
        private ImageView no_default_iv;
        private ImageView default_iv;
        private LinearLayout editLayout;
        private LinearLayout deleteLayout;
        private TextView tv_normal;

    }
    /**
     * Deletes the address by id on the server, then drops the same index from the local list. The
     * index is the one captured at bind time, so the list must not change between bind and
     * response. When the last address is gone, the cached user's logisticsDec is set to "0" and
     * the host is notified. Otherwise only this list redraws.
     */
    private void deleteAddress(final int position){
        Map<String,String> param = new HashMap<>();
        param.put("logisticid",list.get(position).getAddress_id());
        param.put("_apiname","user.logistics.delCustomerLogistic");
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        // Only the success callback is handled, and the context must be an Activity for the cast.
        HttpRequest.post((Activity) mContext, "", param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                list.remove(position);
                notifyDataSetChanged();
                FancyToast.showToast(mContext, "删除成功",FancyToast.SUCCESS,true);
                if (list.size() < 1){
                    AppPrefer.getUserModel(mContext).getData().getUserinfo().setLogisticsDec("0");
                    mOnNotice.upData();
                }
            }
        });
    }
    /**
     * Marks the address as default on the server but changes no local flag. The new default only
     * appears after the host reloads in response to upData.
     */
    private void setDafaultAddress(int position){
        Map<String,String> param = new HashMap<>();
        param.put("_apiname","user.logistics.setDefaultlogistic");
        param.put("logisticid",list.get(position).getAddress_id());
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        HttpRequest.post((Activity) mContext, "", param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                FancyToast.showToast(mContext, "设置成功",FancyToast.SUCCESS,true);
                mOnNotice.upData();
            }
        });
    }
}
