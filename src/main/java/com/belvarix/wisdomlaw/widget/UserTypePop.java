/*
 * Shows the entries of a UserTypeModel list in a focusable popup sized to its content, with rows
 * built by ChooseAreaAdapter. Item taps go straight to the listener the caller passes in, and
 * nothing here closes the popup on a tap, so the caller handles both selection and dismissal.
 */
package com.belvarix.wisdomlaw.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvarix.wisdomlaw.adapter.ChooseAreaAdapter;
import com.belvarix.wisdomlaw.entity.UserTypeModel;
import com.belvarix.wisdomlaw.main.R;

import java.util.List;

public class UserTypePop extends PopupWindow implements View.OnClickListener {

    private Context context;


    private View view;
    private ListView lv_coin;
    private LinearLayout rl_content;

    private List<UserTypeModel.DataBean.ListBean> list;


    private AdapterView.OnItemClickListener onItemClickListener;

    private ChooseAreaAdapter adapter;

    public UserTypePop(Context context, List<UserTypeModel.DataBean.ListBean> list, AdapterView.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;

        // The adapter is built before init() because init() attaches it to the ListView.
        adapter = new ChooseAreaAdapter(context, list);

        init();

    }


    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.choose_area_pop, null);

        lv_coin = view.findViewById(R.id.lv_coin);
        rl_content = view.findViewById(R.id.rl_content);


        lv_coin.setAdapter(adapter);
        // Clicks are forwarded unchanged, so the listener's position indexes the list given to the
        // constructor.
        lv_coin.setOnItemClickListener(onItemClickListener);


        setContentView(view);

        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        setFocusable(true);

    }

    /**
     * Returns the rl_content container of the inflated layout, which is set once the constructor
     * has run.
     */
    public LinearLayout getRl_content() {
        return rl_content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }
}
