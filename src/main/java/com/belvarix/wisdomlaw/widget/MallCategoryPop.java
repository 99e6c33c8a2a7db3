/*
 * Shows a two-level category picker as a drop-down, with a left list of top-level categories and a
 * right list of the selected category's children. It reports the chosen indices through OnSelect.
 * setData must be called before any tap, since it creates both adapters and restores a prior
 * selection by name. Choosing a top-level category with no children reports it at once with child
 * index -1; otherwise a child tap reports both indices. show fades the shade in, and dismiss
 * defers closing the window until the shade has faded out.
 */
package com.belvarix.wisdomlaw.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvarix.wisdomlaw.adapter.MallCategroyLeftAdapter;
import com.belvarix.wisdomlaw.adapter.MallCategroyRightAdapter;
import com.belvarix.wisdomlaw.entity.MallOutsideCategoryModel;
import com.belvarix.wisdomlaw.main.R;

import java.util.List;

/**
 * 类别选择的pop
 */
public class MallCategoryPop extends PopupWindow {
    private View view,viewShade;
    private Context context;
    private ListView lvLeft,lvRight;
    private List<MallOutsideCategoryModel> listDatas;
    private MallCategroyLeftAdapter scladapter;
    private MallCategroyRightAdapter scradapter;
    private OnSelect select;

    public MallCategoryPop(Context context, OnSelect select) {
        this.context = context;
        this.select = select;
        view = LayoutInflater.from(context).inflate(R.layout.pop_mall_category, null);
        viewShade=view.findViewById(R.id.v_pop_shade);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The coordinates are relative to the content view, so lifting a finger below the
                // bottom of pop_layout closes the picker. Returning true consumes all touches that
                // reach the root view.
                int bottom = view.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        dataInit();
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void dataInit()
    {
        lvLeft=(ListView) view.findViewById(R.id.mall_categroy_lv);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The left adapter's index is the selected group, and both callbacks read it back
                // later, so it is set before the right list is rebuilt or anything is reported.
                scladapter.setIndex(i);
                scladapter.notifyDataSetChanged();

                // Each group tap builds a new right adapter, so a child index set on the previous
                // adapter does not carry over.
                scradapter = new MallCategroyRightAdapter(context, listDatas.get(i).getSonCate());
                lvRight.setAdapter(scradapter);

                if (listDatas.get(i).getSonCate().size() == 0)
                {
                    if (select != null)
                    {
                        // dismiss returns before the callback runs. While the shade is visible,
                        // the window closes only after the 200 ms fade, so getChoose runs while
                        // the popup is still on screen.
                        dismiss();
                        select.getChoose(scladapter.getIndex(),-1);
                    }
                }
            }
        });

        lvRight=(ListView) view.findViewById(R.id.mall_categroy_gv);
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                scradapter.setIndex(i);
                scradapter.notifyDataSetChanged();
                dismiss();

                if (select != null)
                {
                    // Reports the group index stored in the left adapter and the child index just
                    // stored in the right adapter.
                    select.getChoose(scladapter.getIndex(),scradapter.getIndex());
                }
            }
        });
    }

    public void setData(List<MallOutsideCategoryModel> listDatas,String oneCategory,String twoCategory)
    {
        this.listDatas=listDatas;
        scladapter = new MallCategroyLeftAdapter(context, this.listDatas);
        scladapter.setIndex(0);
        // listDatas must hold at least one group, because group 0 is read unconditionally as the
        // default selection.
        scradapter = new MallCategroyRightAdapter(context, this.listDatas.get(0).getSonCate());

        for (int i = 0; i < this.listDatas.size(); i++) {
            // Group names are compared with equals on the stored name, so a null oneCategory
            // matches nothing and group 0 stays selected. When several groups share the name, the
            // last one wins.
            if (this.listDatas.get(i).getName().equals(oneCategory)) {
                scladapter.setIndex(i);
                scradapter = new MallCategroyRightAdapter(context, this.listDatas.get(i).getSonCate());
            }

            for (int j = 0; j < this.listDatas.get(i).getSonCate().size(); j++) {
                if (this.listDatas.get(i).getSonCate().get(j).getName().equals(twoCategory)) {
                    scradapter.setIndex(j);
                }
            }
        }

        // Both adapters are attached only after the loop, so the lists show the restored selection
        // on their first draw.
        lvLeft.setAdapter(scladapter);
        lvRight.setAdapter(scradapter);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {

        // On API 24 only, the height becomes the screen height minus the anchor's visible bottom
        // edge in screen coordinates. For example, 1920 - 400 = 1520 px fills the space below the
        // anchor.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }

        super.showAsDropDown(anchor, xoff, yoff);

        // Hiding the shade right after showing means a dismiss within the next 300 ms closes the
        // window at once without a fade, through the visibility check in dismiss.
        viewShade.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fades the shade in over 300 ms and then leaves it VISIBLE, which is the state
                // dismiss checks before running its fade-out.
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(300);
                viewShade.startAnimation(animation);
                viewShade.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    @Override
    public void dismiss() {

        // The window closes only when the 200 ms shade fade ends, so the actual dismiss arrives
        // later than the call. A shade not yet shown has no fade to run, so it closes at once.
        if (viewShade.getVisibility() != View.VISIBLE) {
            super.dismiss();
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                MallCategoryPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(animation);
    }

    public interface OnSelect {
        void getChoose(int groupIndex,int index);
    }
}
