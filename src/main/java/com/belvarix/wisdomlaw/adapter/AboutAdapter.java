/*
 * Binds a list of title and content pairs from AboutModel.DataBean to rows of item_about_layout.
 * Each row is reused through a ViewHolder kept in the view's tag. Tapping a row's content text
 * copies that text, trimmed, to the system clipboard and shows a success toast. setList swaps the
 * backing list and refreshes the widget.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.AboutModel;
import com.belvarix.wisdomlaw.main.R;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.List;

public class AboutAdapter extends BaseAdapter {
    private Context mContext;
    private List<AboutModel.DataBean> list;

    /**
     * The list is stored by reference, not copied, and a null list yields zero rows.
     */
    public AboutAdapter(Context context,List<AboutModel.DataBean> list){
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list != null ? list.get(i) : 0 ;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setList(List<AboutModel.DataBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The item is read before anything else, so getView must only be called with a non-null
        // list and a position below getCount().
        AboutModel.DataBean dataBean = list.get(position);
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_about_layout,null);
            holder = new ViewHolder();
            holder.tv_txt_ = view.findViewById(R.id.tv_txt_);
            holder.tv_txt = view.findViewById(R.id.tv_txt);
            final ViewHolder finalHolder = holder;
            // The listener is attached once, when the row is inflated, and reads the TextView at
            // click time. A recycled row therefore copies whatever content it currently shows.
            holder.tv_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                copy(finalHolder.tv_txt.getText().toString(),mContext);
                }
            });
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Both texts are set on every bind, which covers new and recycled rows alike.
        holder.tv_txt_.setText(dataBean.getTitle());
        holder.tv_txt.setText(dataBean.getContent());
        return view;
    }


    public class ViewHolder{
        private TextView tv_txt_;
        private TextView tv_txt;

    }
    /**
     * Static helper. It trims the text before putting it on the clipboard, so "  abc " becomes
     * "abc", then shows the capy_success string as a toast.
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
        FancyToast.showToast(context, context.getString(R.string.capy_success),FancyToast.SUCCESS,true);
    }
}
