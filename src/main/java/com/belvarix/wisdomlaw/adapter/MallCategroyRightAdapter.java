/*
 * Shows the SonCate children of one category by name and marks the row at currentIndex with
 * main-color text, leaving the background unchanged. setIndex stores the selection and redraws,
 * and getIndex reads it back.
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

public class MallCategroyRightAdapter extends BaseAdapter {

    /**
     * Kept by reference and must be non-null; getCount and getView read it directly.
     */
    private List<MallOutsideCategoryModel.SonCate> datas;
    private Context context;
    /**
     * -1 matches no position, so no name is colored until setIndex is called.
     */
    private int currentIndex = -1;

    public MallCategroyRightAdapter(Context context, List<MallOutsideCategoryModel.SonCate> datas) {
        this.context = context;
        this.datas = datas;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_categroy_right, null);
            hodler = new ViewHodler();
            hodler.tvTitle = (TextView) convertView.findViewById(R.id.item_store_categroy_left_name);
            // setPadding takes pixels, so 25 is raw pixels, not dp; it is applied once at
            // inflation since it is the same for every row.
            hodler.tvTitle.setPadding(25, 0, 25, 0);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // Both branches set the color so a recycled row does not keep the selected color.
        if (currentIndex == position) {
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
        }
        hodler.tvTitle.setText(datas.get(position).getName());

        return convertView;
    }

    private static class ViewHodler {
        TextView tvTitle;
    }

    public void setIndex(int index) {
        currentIndex = index;
        // Redraws the visible rows so the old selection loses its color.
        notifyDataSetChanged();
    }

    public int getIndex() {
        return currentIndex;
    }
}
