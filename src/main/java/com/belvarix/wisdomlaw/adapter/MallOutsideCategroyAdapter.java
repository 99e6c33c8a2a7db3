/*
 * Shows each top-level mall category as a heading with a grid of its sub-categories beneath it.
 * For every row, getView builds a fresh RightGridAdapter over that category's SonCate list and
 * sets a click listener on the grid. Tapping a grid cell opens ProductListActivity with both
 * category names and the sub-category id. Rows reuse convertView through ViewHolder, while the
 * nested grid adapter reuses its own cells through ViewHodler2.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.MallOutsideCategoryModel;
import com.belvarix.wisdomlaw.main.ProductListActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;

import java.util.List;

public class MallOutsideCategroyAdapter extends BaseAdapter {

    private Context context;
    private List<MallOutsideCategoryModel> datas;

    public MallOutsideCategroyAdapter(Context context, List<MallOutsideCategoryModel> datas) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so only new rows are inflated and
        // looked up.
        if(convertView==null){
            convertView= LayoutInflater.from(context)
                    .inflate(R.layout.item_mall_categroy_right_head_,null);
             holder=new ViewHolder();
             holder.gridView= (GridView) convertView.findViewById(R.id.right_grid);
             holder.tv_type_name= (TextView) convertView.findViewById(R.id.tv_type_name);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture it; each listener reads the
        // category bound at this position.
        final MallOutsideCategoryModel model= datas.get(position);
        holder.tv_type_name.setText(model.getName());
        List<MallOutsideCategoryModel.SonCate> rightDate=model.getSonCate();

        // A new grid adapter is made on every bind, because a recycled row may now show a
        // different category's children.
        RightGridAdapter rightGridAdapter=new RightGridAdapter(context,rightDate);
        holder.gridView.setAdapter(rightGridAdapter);

        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                Intent intent=new Intent(context,ProductListActivity.class);
                intent.putExtra("typename1",model.getName());
                intent.putExtra("typename2",model.getSonCate().get(position2).getName());
                intent.putExtra("id",model.getSonCate().get(position2).getId());
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Grid adapter over the sub-categories of one category.
     */
    class RightGridAdapter extends BaseAdapter {
        private Context context;
        private List<MallOutsideCategoryModel.SonCate> datas;

        public RightGridAdapter(Context context, List<MallOutsideCategoryModel.SonCate> datas) {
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
            ViewHodler2 hodler;
            if(convertView==null){
                convertView= LayoutInflater.from(context)
                        .inflate(R.layout.item_mall_categroy_right_content_,null);
                hodler=new ViewHodler2();
                hodler.tvName= (TextView) convertView.findViewById(R.id.item_name);
                hodler.iv_img= (ImageView) convertView.findViewById(R.id.iv_img);
                convertView.setTag(hodler);
            }else{
                hodler= (ViewHodler2) convertView.getTag();
            }
            MallOutsideCategoryModel.SonCate cate= datas.get(position);
            hodler.tvName.setText(cate.getName());

            // Skips the load only when the image view's tag already equals this icon. The tag is
            // never set anywhere in this adapter.
            if(hodler.iv_img.getTag()==null || hodler.iv_img.getTag().equals(cate.getCategory_icon())==false){

                Glide.with(context)
                        .load(cate.getCategory_icon())
                        .apply(GlideRequestOptions.OPTIONS_400_400)
                        .into(hodler.iv_img);
            }


            return convertView;
        }
    }

    /**
     * Views of one sub-category grid cell.
     */
    private static class ViewHodler2{
        private TextView tvName;
        private ImageView iv_img;
    }

    /**
     * Views of one category row: its name and its grid.
     */
    private class ViewHolder{
        private TextView tv_type_name;
        private GridView gridView;
    }
}
