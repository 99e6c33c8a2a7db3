/*
 * Lists sale-channel entries for the mall home page, each row showing a MainMallSaleWayModel's
 * name and thumbnail. Tapping the picture passes the entry's url type, url and name to
 * EnterByTypeUtils.enterType with the adapter's context. The list is kept by reference and read on
 * every call, so changes to it must be followed by notifyDataSetChanged.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.MainMallSaleWayModel;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.EnterByTypeUtils;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;

import java.util.List;

/**
 * 首页商城--销售渠道适配器
 */
public class MainMallSalewasAdapter extends BaseAdapter {

    /**
     * Must be non-null; getCount calls size() on it with no check.
     */
    private List<MainMallSaleWayModel> listData;
    private Context context;

    public MainMallSalewasAdapter(Context context, List<MainMallSaleWayModel> listData) {
        this.context = context;
        this.listData = listData;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            // Each row inflates item_main_mall_salewas with no parent, so its root layout
            // parameters come from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_mall_salewas, null);
            hodler = new ViewHodler(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        // Declared final so the click listener below can capture it.
        final MainMallSaleWayModel model = listData.get(position);

        hodler.tv_item_salewas_name.setText(model.getName());

        Glide.with(context).load(model.getThumb()).apply(GlideRequestOptions.OPTIONS_400_400).into(hodler
                .iv_item_salewas_pic);

        // A new listener is set on every bind, replacing the one a recycled view held, so a tap
        // always uses the entry now shown; only the picture is clickable, not the name.
        hodler.iv_item_salewas_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterByTypeUtils.enterType(context, model.getUrltype(), model.getUrl(), model.getName());
            }
        });

        return convertView;
    }

    private class ViewHodler {
        private ImageView iv_item_salewas_pic;
        private TextView tv_item_salewas_name;

        public ViewHodler(View view) {
            iv_item_salewas_pic = (ImageView) view.findViewById(R.id.iv_item_salewas_pic);
            tv_item_salewas_name = (TextView) view.findViewById(R.id.tv_item_salewas_name);
        }
    }
}
