/*
 * Builds the mall screen as a ViewPager of MainMallFragment2 pages, one per menu entry, with a
 * MagicIndicator tab strip bound to it. The menu arrives as a JSON array of objects with menuname
 * and menuid: initView first shows any copy cached on disk, and each onResume fetches
 * Mall.Mallindex.indexmenu, overwrites that cache and applies it only while no tabs exist yet.
 * setData keeps listCateSub, listCateId and mFragments in step, index for index, and setTab relies
 * on this to jump to a menu by id. The header buttons open search, categories, the cart (login
 * required) or close the activity.
 */
package com.belvarix.wisdomlaw.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.belvarix.wisdomlaw.adapter.MyFragmentStateAdapter;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.LoginActivity;
import com.belvarix.wisdomlaw.main.MalOutsideCategoryActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.SearchActivity;
import com.belvarix.wisdomlaw.main.ShoppingCartActivity;
import com.belvarix.wisdomlaw.utils.FileUtils;
import com.belvarix.wisdomlaw.utils.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMallNewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * listCateSub, listCateId and mFragments are parallel lists: entry i of each belongs to the
     * same menu item; they stay null until initView.
     */
    private List<String> listCateSub = null;
    private List<String> listCateId = null;
    private List<Fragment> mFragments;
    private ViewPager mViewPager;
    private LinearLayout ll_menu;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The lists are created before the adapter so that the adapter receives these objects;
        // setData later clears and refills them in place rather than reassigning them.
        listCateId = new ArrayList<>();
        listCateSub = new ArrayList<>();
        mFragments = new ArrayList<>();
        ll_menu = (LinearLayout) find(R.id.ll_menu);

        view.findViewById(R.id.iv_catagory).setOnClickListener(this);
        view.findViewById(R.id.tv_car).setOnClickListener(this);
        view.findViewById(R.id.search_edit).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.main_viewpager);
        mfrFragmentAdapter = new MyFragmentStateAdapter(getChildFragmentManager(), mFragments, listCateSub);
        mViewPager.setAdapter(mfrFragmentAdapter);
        // The lists were just created, so this check holds on each initView and the cached menu is
        // shown before the network answer arrives.
        if (listCateSub.size() == 0) {
            getCache();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_edit:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_car:
                // The cart needs a login: an empty or absent mtoken shows a toast and opens
                // LoginActivity instead of the cart.
                String mtoken = AppPrefer.getInstance(mContext).getString("mtoken", "");
                if (mtoken.isEmpty()) {
                    ToastUtils.showLong("请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                break;
            case R.id.iv_catagory:
                startActivity(new Intent(getActivity(), MalOutsideCategoryActivity.class));
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * 得到缓存
     */
    public void getCache() {
        try {
            // requestMenuData writes to the same path, so this reads the array saved by the last
            // successful menu request; with no file nothing is shown until the network answers,
            // and any read or parse failure is caught and only logged.
            String CACHE_PATH = FileUtils.getCacheFile(getActivity()) + "/mall_cache//home";
            final File file = new File(CACHE_PATH);
            if (file.exists()) {
                final StringBuilder builder = FileUtils.readFile(file.getPath(), "UTF-8");
                setData(builder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MyFragmentStateAdapter mfrFragmentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_new_fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume keeps the cache file current for the next time the view is
        // created.
        requestMenuData();
    }

    /**
     * 请求菜单数据并写入缓存
     */
    public void requestMenuData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "Mall.Mallindex.indexmenu");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    // A response without a data array throws JSONException here, before the cache
                    // is written, so the old cache survives.
                    String json = jsonObject.getJSONArray("data").toString();
                    String CACHE_PATH = FileUtils.getCacheFile(getActivity()) + "/mall_cache//home";
                    FileUtils.writeFile(CACHE_PATH, json);
                    // Once tabs exist, whether from the cache or an earlier response, fresh data
                    // only updates the cache file; e.g. a new menu item returned on resume appears
                    // on the next initView through getCache, not immediately.
                    if (listCateSub.size() == 0) {
                        setData(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
            }
        });
    }

    /**
     * @param json 设置数据
     */
    public void setData(String json) {
        try {
            // Parsing happens before the lists are cleared, so a malformed string throws here and
            // leaves the current tabs intact.
            JSONArray array = new JSONArray(json);
            listCateSub.clear();
            listCateId.clear();
            mFragments.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                listCateSub.add(object.optString("menuname"));
                listCateId.add(object.optString("menuid"));
                // Each page receives its menuid through its arguments; optString gives an empty
                // string when a key is missing, so the lists never get null entries.
                MainMallFragment2 mainMallFragment = new MainMallFragment2();
                Bundle bundle = new Bundle();
                bundle.putString("menuid", object.optString("menuid"));
                mainMallFragment.setArguments(bundle);
                mFragments.add(mainMallFragment);
            }
            mfrFragmentAdapter.notifyDataSetChanged();
            // One page or none needs no tab strip: e.g. a single menu entry hides ll_menu, while
            // two or more show it.
            if (listCateSub.size() < 2) {
                ll_menu.setVisibility(View.GONE);
            } else {
                ll_menu.setVisibility(View.VISIBLE);
            }
            // The navigator is rebuilt after each refill because its count and titles read
            // listCateSub directly.
            initMagicIndicator4();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = (MagicIndicator) find(R.id.magic_indicator4);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return listCateSub.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main_color));
                simplePagerTitleView.setText(listCateSub.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager; ViewPagerHelper.bind below carries
                        // pager movement back to the indicator.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(ViewHelper.dp2px(context, 2.0F));
                indicator.setColors(ContextCompat.getColor(mContext, R.color.main_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Each divider between titles reports a 15dp intrinsic width, which gives a fixed gap
        // between tabs.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ViewHelper.dp2px(mContext, 15.0F);
            }
        });
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Finds the position of id in listCateId, which lines up with the pager pages, and selects
     * that page; before initView the list is null and the call returns, and an unknown id leaves
     * the current page.
     */
    public void setTab(String id) {
        if (listCateId == null) {
            return;
        }
        for (int i = 0; i < listCateId.size(); i++) {
            if (id.equals(listCateId.get(i))) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
