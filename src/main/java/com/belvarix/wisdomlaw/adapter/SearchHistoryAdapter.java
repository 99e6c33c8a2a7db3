/*
 * Shows a list of keyword strings in a list view. The row count and items come straight from the
 * list, the id of a row is its position, and each row puts its keyword into one text view.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.wisdomlaw.main.R;

import java.util.List;

/**
 * 搜索历史: one row per stored keyword, newest first as the list holds them.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference without a copy, so the caller's list and this adapter share the same
     * data.
     */
    private List<String> listData;

    public SearchHistoryAdapter(Context context, List<String> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // The constructor does not check the list, so it must be non-null before the view asks for
        // a count.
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
        // A row is inflated only when the view has no recycled row to hand back. A reused row
        // keeps its layout, and only its text is replaced below.
        if (convertView == null) {
            // Inflated with no parent, so layout parameters set on the row's root in XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_history)).setText(listData.get(position));
        return convertView;
    }
}
