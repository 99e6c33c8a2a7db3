/*
 * Shows the names of UserTypeModel list entries in item_choose_coin rows and dims those whose
 * enable flag is "0". Rows are reused through a ViewHolder stored in the view tag, which looks up
 * the name view once at inflation.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.UserTypeModel;
import com.belvarix.wisdomlaw.main.R;

import java.util.List;

public class ChooseAreaAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserTypeModel.DataBean.ListBean> list;

    public ChooseAreaAdapter(Context mContext,List<UserTypeModel.DataBean.ListBean> list){
        this.mContext = mContext;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ?list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Assumes a non-null list and a position below getCount().
        final UserTypeModel.DataBean.ListBean bean = list.get(position);
        ViewHolder holder;
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_coin,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_name.setText(bean.getName());
        // Only "0" dims the name, and a null enable value would throw. Both branches set a color,
        // so a recycled row never keeps the color of the entry it showed before.
        if (bean.getEnable().equals("0")){
        holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.main_tab_text_n3));
        }else {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.main_tab_text_n));
        }
        return view;
    }
    public class ViewHolder{
        private TextView tv_name;
        /**
         * Finds the name view once, so later binds skip findViewById.
         */
        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
