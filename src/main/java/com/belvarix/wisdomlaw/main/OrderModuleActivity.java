/*
 * Hosts the product-order list as five ViewPager pages, each a ProductOrderFragment given a code
 * from "1" to "5", with a MagicIndicator tab strip above them. The title list and the fragment
 * list are paired by index: the pager adapter takes both, and the navigator counts titles.
 * initView(Bundle) builds the data first and then the views, because fragmentAdapter is created in
 * dataInit and handed to the pager in initView(). The status intent extra picks the first tab
 * shown, and a toolbar button opens the return-goods list.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.belvarix.wisdomlaw.adapter.MyFragmentStateAdapter;
import com.belvarix.wisdomlaw.fragment.ProductOrderFragment;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.belvarix.wisdomlaw.widget.MyViewPager;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class OrderModuleActivity extends BaseActivity implements View.OnClickListener {

    private String currentOrderNo;
    private Context context;

    private MyViewPager vp_myproductorder;
    /**
     * Index of the starting tab, read from the status extra and defaulting to 0, the first tab. It
     * indexes listCateSub, not the fragment code, so status 2 opens the fragment built with "3".
     */
    private int status;
    private ArrayList<String> listCateSub = null;
    private ArrayList<Fragment> listFragment = null;
    private MyFragmentStateAdapter fragmentAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = OrderModuleActivity.this;

        dataInit();
        initView();

    }

    private void dataInit() {
        status = getIntent().getIntExtra("status", 0);
        listCateSub = new ArrayList<String>();
        listCateSub.add("全部");
        listCateSub.add("待付款");
        listCateSub.add("待发货");
        listCateSub.add("待收货");
        listCateSub.add("待评价");

        listFragment = new ArrayList<>();
        listFragment.add(new ProductOrderFragment("1"));
        listFragment.add(new ProductOrderFragment("2"));
        listFragment.add(new ProductOrderFragment("3"));
        listFragment.add(new ProductOrderFragment("4"));
        listFragment.add(new ProductOrderFragment("5"));

        fragmentAdapter = new MyFragmentStateAdapter(getSupportFragmentManager(), listFragment, listCateSub);
    }


    public void setCurrentPay(String orderno) {
        currentOrderNo = orderno;
    }

    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_sell_after).setOnClickListener(this);
        vp_myproductorder = (MyViewPager) findViewById(R.id.vp_myproductorder);
        // Applying 0 dip yields 0 px, so pages sit with no gap between them; change the second
        // argument to add spacing.
        int marge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,  //设置viewpager左右滑动的间距
                getResources().getDisplayMetrics());
        vp_myproductorder.setPageMargin(marge);
        vp_myproductorder.setAdapter(fragmentAdapter);
        initMagicIndicator4();
        // Must come after setAdapter, because before that there are no pages to select, and after
        // the indicator is bound, so that its title follows.
        vp_myproductorder.setCurrentItem(status);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sell_after:  //跳转到退换货
                // Opens the return-goods list without finishing, so back returns to these tabs.
                startActivity(new Intent(context, ReturnGoodsListActivity.class));
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_module;
    }

    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = (MagicIndicator) find(R.id.magic_indicator4);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            // The tab count comes from the title list, so it matches the five pages only while
            // both lists stay the same size.
            @Override
            public int getCount() {
                return listCateSub.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends from the normal to the selected color as
                // the pager scrolls between tabs.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main_color));
                simplePagerTitleView.setText(listCateSub.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager; the indicator then follows through the
                        // binding at the end of this method.
                        vp_myproductorder.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT sizes the underline to the title text instead of the whole
                // tab, and the line is 2 dp tall.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(ViewHelper.dp2px(context, 2));
                indicator.setColors(ContextCompat.getColor(mContext, R.color.main_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A drawable used only for its intrinsic width, which LinearLayout uses as a 15 dp gap
        // between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ViewHelper.dp2px(mContext, 15);
            }
        });
        // Binds the pager's page changes and scroll offsets to the indicator, so the tab highlight
        // and underline track swipes.
        ViewPagerHelper.bind(magicIndicator, vp_myproductorder);
    }


}
