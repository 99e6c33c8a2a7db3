/*
 * Presents a bottom menu holding a title and a single-choice list of strings, and reports the
 * tapped row's position through OnSelect before closing. Both show methods fade the shade view in
 * shortly after the window appears. dismiss fades the shade out before the window really closes,
 * so closing is asynchronous. The adapter is created in the constructor, so setListMenu can
 * replace the rows at any time after construction.
 */
package com.belvarix.wisdomlaw.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.ListMenuPopAdapter;
import com.belvarix.wisdomlaw.main.R;

import java.util.List;

public class ListBottomMenuPop extends PopupWindow {
    private View view, viewShade;
    private Context context;
    private TextView tv_title;
    private RecyclerView rv_menu;
    private OnSelect select;
    private ListMenuPopAdapter adapter;

    /**
     * Clears the adapter's list in place and notifies before adding, so the old rows leave the
     * view even when the new list is empty.
     */
    public void setListMenu(List<String> listMenu) {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        adapter.addData(listMenu);
    }

    public ListBottomMenuPop(Context context, String title, final OnSelect select) {
        this.context = context;
        this.select = select;
        view = LayoutInflater.from(context).inflate(R.layout.pop_list_bottom_menu, null);
        viewShade = view.findViewById(R.id.v_pop_shade);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The coordinates are relative to the content view, so a finger lifted below the
                // bottom edge of the menu list closes the menu. Returning true consumes every
                // touch that reaches the root view.
                int bottom = view.findViewById(R.id.rv_menu).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        adapter = new ListMenuPopAdapter(R.layout.item_list_nemu_pop);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records the position in the adapter before reporting it. select is called
                // without a null check, so the constructor argument must be non-null.
                ListBottomMenuPop.this.adapter.setCurrentChecked(position);
                select.getChoose(position);
                dismiss();
            }
        });
        rv_menu = (RecyclerView) view.findViewById(R.id.rv_menu);
        rv_menu.setLayoutManager(new LinearLayoutManager(context));
        rv_menu.setAdapter(adapter);
        tv_title = (TextView) view.findViewById(io.rong.imkit.R.id.tv_title);
        tv_title.setText(title);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background together with focusable lets the popup dismiss on outside touches
        // and the back key.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // After a 100 ms delay the shade animates from alpha 0 to 1 over 150 ms. Until the
        // animator starts, the shade keeps the alpha its layout gives it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PropertyValuesHolder showValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
                ObjectAnimator.ofPropertyValuesHolder(viewShade, showValuesHolder).setDuration(150).start();
            }
        }, 100);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PropertyValuesHolder showValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
                ObjectAnimator.ofPropertyValuesHolder(viewShade, showValuesHolder).setDuration(150).start();
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        PropertyValuesHolder showValuesHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator.ofPropertyValuesHolder(viewShade, showValuesHolder).setDuration(150).start();
        // The window closes 130 ms after the 150 ms fade starts, so the popup still reports
        // showing during that gap and the fade's last 20 ms are not seen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ListBottomMenuPop.super.dismiss();
            }
        }, 130);
    }

    public interface OnSelect {
        void getChoose(int position);
    }
}
