/*
 * Shows the entries of one LogisticsDetailModel as a timeline list. getCount and getItem read
 * model.getData(), setModel swaps the whole model and refreshes, and getView styles each row by
 * its place: the first row as the current node, the last row without view3. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.LogisticsDetailModel;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.ViewHelper;

//物流详情页的适配器
public class LogisticsDetailAdapter extends BaseAdapter {
    /**
     * Replaced only through setModel; getView reads its data list directly on each bind.
     */
    private LogisticsDetailModel model;
    private Context context;
    private int layoutID;
    private LayoutInflater inflater;

    public LogisticsDetailAdapter(Context context, int layoutID, LogisticsDetailModel model) {
        this.context = context;
        this.layoutID = layoutID;
        this.model = model;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null data list counts as empty, so getView is not called then and can read the list
        // without a null check.
        return model.getData() == null ? 0 : model.getData().size();
    }

    public LogisticsDetailModel getModel() {
        return model;
    }

    public void setModel(LogisticsDetailModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null data list; an index outside the list still throws
        // IndexOutOfBoundsException.
        return model.getData()==null?null:model.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // Inflating with a null parent drops the root's layout parameters from the XML, and
            // the list supplies default ones.
            convertView = inflater.inflate(layoutID, null);
            holder = new ViewHolder();
            // The holder looks the views up once, and the tag lets recycled rows skip
            // findViewById.
            holder.initView(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        if (position == 0) {//当是第一个的时候 使用当前节点圆点，隐藏view1，文字使用yuyue_text颜色
            holder.logistics_detail_state.setImageResource(R.mipmap.dot_present);
            // INVISIBLE keeps view1's space, so the first row keeps the same layout as the others
            // while the view is not drawn.
            holder.view1.setVisibility(View.INVISIBLE);
            holder.logistics_detail_content.setTextColor(context.getResources().getColor(R.color.yuyue_text));
            holder.logistics_detail_time.setTextColor(context.getResources().getColor(R.color.yuyue_text));
        } else {//其他情况 使用过往节点圆点，显示view1，文字使用main_tab_text_n3颜色
            // This branch resets the image, visibility and both colors because a recycled row may
            // come from position 0 and would otherwise keep the current-node styling.
            holder.logistics_detail_state.setImageResource(R.mipmap.dot_past);
            holder.view1.setVisibility(View.VISIBLE);
            holder.logistics_detail_content.setTextColor(context.getResources().getColor(R.color.main_tab_text_n3));
            holder.logistics_detail_time.setTextColor(context.getResources().getColor(R.color.main_tab_text_n3));
        }
        // Compared against the current list size, so a row that was last in an earlier list goes
        // back to showing view3, without the top padding, when rebound.
        if (position == model.getData().size() - 1) {//如果是最后一个 隐藏view3 内容上边距为3dp
            holder.view3.setVisibility(View.GONE);
            holder.logistics_detail_content.setPadding(0, ViewHelper.dp2px(context, 3), 0, 0);
        } else {
            holder.view3.setVisibility(View.VISIBLE);
            holder.logistics_detail_content.setPadding(0, 0, 0, 0);
        }

        // Content and time come from the same list entry; getContext here is the entry's own
        // getter.
        holder.logistics_detail_content.setText((model.getData().get(position)).getContext());
        holder.logistics_detail_time.setText((model.getData().get(position)).getTime());

        return convertView;
    }


    /**
     * Holds the five views of one row; initView must run before the holder is tagged and read.
     */
    public class ViewHolder {
        private TextView logistics_detail_content, logistics_detail_time;
        private ImageView logistics_detail_state;
        private View view1, view3;

        private void initView(View convertView) {
            logistics_detail_content = (TextView) convertView.findViewById(R.id.logistics_detail_content);
            logistics_detail_state = (ImageView) convertView.findViewById(R.id.logistics_detail_state);
            logistics_detail_time = (TextView) convertView.findViewById(R.id.logistics_detail_time);
            view1 = convertView.findViewById(R.id.view1);
            view3 = convertView.findViewById(R.id.view3);
        }
    }
}
