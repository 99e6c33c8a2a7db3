/*
 * Drives a category list: each MallOutsideCategoryModel shows its name, and the row at
 * currentIndex is drawn with a white background and main-color text while every other row gets a
 * grey background and normal text. setIndex stores the selection and redraws, and getIndex reads
 * it back.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.MallOutsideCategoryModel;
import com.belvarix.wisdomlaw.main.R;

import java.util.List;

public class MallCategroyLeftAdapter extends BaseAdapter {

    private List<MallOutsideCategoryModel> datas;
    private Context context;
    /**
     * -1 matches no position, so nothing is highlighted until setIndex is called; an index past
     * the end also highlights nothing.
     */
    private int currentIndex = -1;

    public MallCategroyLeftAdapter(Context context, List<MallOutsideCategoryModel> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_categroy_left, null);
            hodler = new ViewHodler();
            hodler.tvTitle = (TextView) convertView.findViewById(R.id.item_store_categroy_left_name);
            // Gravity is the same for every row, so it is set once at inflation; colors are set on
            // every bind below.
            hodler.tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // Both branches set background and text color because a recycled row may have been the
        // selected one.
        if (currentIndex == position) {
            hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_white));
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_grey_bg2));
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
        // Rebinds the visible rows so the previous selection is cleared.
        notifyDataSetChanged();
    }

    public int getIndex() {
        return currentIndex;
    }
}
