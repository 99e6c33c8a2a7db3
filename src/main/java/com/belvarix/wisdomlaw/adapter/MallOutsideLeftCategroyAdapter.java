/*
 * Shows the list of top-level category names with one of them highlighted. currentIndex marks the
 * selected row, and setIndex changes it and redraws the list. getView gives the selected row a
 * grey background with main-colour text, and every other row a white background with the normal
 * tab text colour.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.MallOutsideCategoryModel;
import com.belvarix.wisdomlaw.main.R;

import java.util.List;

public class MallOutsideLeftCategroyAdapter extends BaseAdapter {

    private Context context;
    private List<MallOutsideCategoryModel> datas;
    /**
     * The selected row. It defaults to 0, so the first category is highlighted before setIndex is
     * called. An index outside the list highlights no row.
     */
    private int currentIndex;

    public MallOutsideLeftCategroyAdapter(Context context, List<MallOutsideCategoryModel> data) {
        this.context = context;
        this.datas = data;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if(convertView==null){
            convertView= LayoutInflater.from(context)
                    .inflate(R.layout.item_store_categroy_left,null);
            hodler=new ViewHodler();
            hodler.tvTitle= (TextView) convertView.findViewById(R.id.item_store_categroy_left_name);
            convertView.setTag(hodler);
        }else{
            hodler= (ViewHodler) convertView.getTag();
        }
        // Both branches set the background and the text colour, so a recycled view never keeps the
        // previous row's highlight.
        if(currentIndex==position){
            hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_grey_bg2));
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_color));
        }else{
            hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_white));
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
        }
        hodler.tvTitle.setText(datas.get(position).getName());
        return convertView;
    }

    public void setIndex(int index){
        this.currentIndex=index;
        // Redraws every row so the old selection loses its highlight.
        notifyDataSetChanged();
    }

    private static class ViewHodler{
        TextView tvTitle;
    }
}
