/*
 * Shows the entries of a refund consultation as list rows, one per entry. Each row shows either
 * the own-side label or the merchant label, based on the entry's action source, plus its time,
 * content and remark.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.RefundConsultModel;
import com.belvarix.wisdomlaw.main.R;

import java.util.List;

public class RefundConsultAdapter extends BaseAdapter {
    private List<RefundConsultModel.Consult> list;
    private Context mContext;

    /**
     * Keeps the caller's list reference; rows read it on each call.
     */
    public RefundConsultAdapter(Context mContext, List<RefundConsultModel.Consult> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Inflates and caches views only for a new row; recycled rows reuse their holder from the
        // tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_product_consult_refund, null);

            vh = new ViewHolder();
            vh.merchantTV = (TextView) view.findViewById(R.id.merchant_tv);
            vh.mineTV = (TextView) view.findViewById(R.id.mine_tv);
            vh.addTimeTV = (TextView) view.findViewById(R.id.addtime);
            vh.contentTV = (TextView) view.findViewById(R.id.content_tv);
            vh.remarkTV = (TextView) view.findViewById(R.id.remark_tv);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Action source "1" shows the own-side label and hides the merchant one, and any other
        // value does the reverse; both are set every time because rows are recycled.
        if (list.get(i).getActionsource().equals("1")) {
            vh.merchantTV.setVisibility(View.GONE);
            vh.mineTV.setVisibility(View.VISIBLE);
        } else {
            vh.merchantTV.setVisibility(View.VISIBLE);
            vh.mineTV.setVisibility(View.GONE);
        }
        vh.addTimeTV.setText(list.get(i).getAddtime());
        vh.contentTV.setText(list.get(i).getContent());
        // A null remark clears the text a recycled row may still show.
        if (list.get(i).getRemark() != null) {
            vh.remarkTV.setText(list.get(i).getRemark());
        } else {
            vh.remarkTV.setText("");
        }
        return view;
    }

    public class ViewHolder {
        private TextView merchantTV;
        private TextView mineTV;
        private TextView addTimeTV;
        private TextView contentTV;
        private TextView remarkTV;

    }

}
