/*
 * Shows a full-screen popup listing ExpressModel entries by company name; tapping one passes it to
 * OnChooseExpressListener and closes the popup, and the close button only closes it. The adapter
 * reads mList live, so setmList swaps the list and refreshes the rows. Like the other popups, a
 * shade view fades in 300 ms after showing and fades out for 200 ms before the window is actually
 * removed.
 */
package com.belvarix.wisdomlaw.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.ExpressModel;
import com.belvarix.wisdomlaw.interfaces.OnChooseExpressListener;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:选择快递
 */
public class ChooseExpressPop extends PopupWindow {

    private List<ExpressModel> mList;
    private View contentView,viewShade;
    private Context context;
    private ListView mListview;
    private Button mbtn;
    private LayoutInflater inflater;
    private MyBaseAdapter mBAdapter;
    private OnChooseExpressListener onExpressListener;



    /**
     * The context is cast to Activity in init, so it must be one. A null list becomes an empty
     * list; the listener is called without a null check when a row is tapped.
     */
    public ChooseExpressPop(Context context,List<ExpressModel> mList, OnChooseExpressListener onExpressListener) {
        this.context=context;
        this.onExpressListener=onExpressListener;
        this.mList=mList;
        init();
    }

    private void init() {
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Alpha 0x6f is 111 of 255, about 44% opaque black behind the content.
        setBackgroundDrawable(new ColorDrawable(0x6f000000));// 实例化一个ColorDrawable颜色为半透明
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inflater= LayoutInflater.from(context);
        contentView=inflater.inflate(R.layout.pop_choose_express, null);
        Point screenSize = ViewHelper.getWindowRealize((Activity) context);
        LinearLayout layout = contentView.findViewById(R.id.pop_layout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Height of the panel is taken from screen width, not height: 1080 px wide gives 810 px.
        layoutParams.height = (int) (screenSize.x * 0.75);
        mListview = contentView.findViewById(R.id.choose_bank_listview);
        mbtn = contentView.findViewById(R.id.pop_close);
        setContentView(contentView);
        mListview= contentView.findViewById(R.id.choose_bank_listview);
        // Looked up after setContentView so showAtLocation and dismiss can animate it.
        viewShade = contentView.findViewById(R.id.v_pop_shade);
        dataInit();
    }





    /**
     * Must run after mListview and mbtn are found. A null list is replaced with an empty one, so
     * getCount returns 0 and no rows show.
     */
    private void dataInit() {
        if (mList == null){
            mList = new ArrayList<>();
        }
        mBAdapter=new MyBaseAdapter();
        mListview.setAdapter(mBAdapter);
        mListview.setOnItemClickListener(new OnItemClick());
        mbtn.setOnClickListener(new OnClick());

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        viewShade.setVisibility(View.GONE);
        ChooseExpressPop.super.showAtLocation(parent, gravity, x, y);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation aa = new AlphaAnimation(0, 1);
                aa.setDuration(200);
                viewShade.startAnimation(aa);
                viewShade.setVisibility(View.VISIBLE);
            }
        }, 300);

    }
    @Override
    public void dismiss() {
        // Every call fades the shade out; the window is removed only when the 200 ms animation
        // ends, so it stays on screen during that time.
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(200);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                ChooseExpressPop.super.dismiss();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(aa);
    }

    /**
     * Caches a row's two child views and is stored as the row's tag, so recycled rows skip the
     * lookups.
     */
    public class ViewHolder {
        private ImageView item_choose_bank_img;
        private TextView item_choose_bank_name;
        public void InitView(View convertView) {
            item_choose_bank_img=convertView.findViewById(R.id.item_choose_bank_img);
            item_choose_bank_name=convertView.findViewById(R.id.item_choose_bank_name);
        }
    }
    //添加适配器
    public class MyBaseAdapter extends BaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ExpressModel model = mList.get(position);
            ViewHolder holder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_choose_bank, arg2, false);
                holder = new ViewHolder();
                holder.InitView(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_choose_bank_img.setVisibility(View.GONE);
            holder.item_choose_bank_name.setText(model.getF_companyname());

            return convertView;
        }
        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }
        @Override
        public int getCount() {
            return mList.size();
        }
        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since entries carry no id here.
            return position;
        }

    }





    public class OnItemClick implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The listener runs before dismiss, so the popup is still visible while the choice is
            // handled.
            ChooseExpressPop.this.onExpressListener.onChooseExpress(mList.get(position));
            ChooseExpressPop.this.dismiss();

        }

    }

    public class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ChooseExpressPop.this.dismiss();

        }

    }

    public List<ExpressModel> getmList() {
        return mList;
    }

    /**
     * Replaces the list reference and refreshes the rows; unlike the constructor, a null list is
     * not replaced with an empty one here.
     */
    public void setmList(List<ExpressModel> mList) {
        this.mList = mList;
        mBAdapter.notifyDataSetChanged();
    }
}
