/*
 * Shows a pull-to-refresh, endlessly loading grid of products from the "product.search.index" API,
 * filtered by category, product type, keyword and business and sorted by price. initView reads the
 * starting filters from the launching Intent and wires the two dropdown popups, the search box,
 * the price toggle and the refresh and load-more callbacks. It then loads the category tree and
 * the first page. Every filter change sets page back to 1 and calls requestData, which builds the
 * request from the shared fields; setDatas then replaces or extends listData and advances page.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.belvarix.wisdomlaw.adapter.ProductListAdapter;
import com.belvarix.wisdomlaw.entity.MallOutsideCategoryModel;
import com.belvarix.wisdomlaw.entity.ProductListModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.belvarix.wisdomlaw.widget.MallCategoryPop;
import com.belvarix.wisdomlaw.widget.ProductTypeChoosePop;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, TextWatcher {
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * True while a product request is in flight; requestData uses it to drop load-more calls, and
     * only the latest request's requestFinish clears it.
     */
    private boolean isRefreshing;
    /**
     * Serial number of the newest product request; each response compares the number it captured
     * against this to tell whether a newer request has replaced it.
     */
    private int requestCount;

    private String businessid, cid = "";
    /**
     * page is the next page to ask for: it starts at 1, every filter, sort, search or refresh
     * resets it to 1, and it grows by one only when a page comes back non-empty. A producttype of
     * 0 means no type filter.
     */
    private int page = 1, producttype;
    private Context context;
    /**
     * Price order sent as price_sort: empty until the price header is first tapped, then
     * alternating between "desc" and "asc".
     */
    private String sort = "";
    private TextView tv_pruduct_zh, tv_pruduct_price, tv_pruduct_all;
    private ImageView iv_zh_tag, iv_price_tag, iv_pruduct_tag, ivTop;
    private List<MallOutsideCategoryModel> categorys;
    private EditText edName;
    private boolean isSearch;
    private List<ProductListModel> listData;
    private ProductListAdapter plAdapter;
    private GridView ptrgv;
    private RelativeLayout rlDefaultLayout;
    /**
     * Intent extra; when it equals "1", leaving this screen through either back path starts
     * MainActivity first. A null value is handled.
     */
    private String isPush = "0";
    private String typename1, typename2;
    private MallCategoryPop popMc;

    private ProductTypeChoosePop popPtc;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        typename1 = getIntent().getStringExtra("typename1");
        typename2 = getIntent().getStringExtra("typename2");
        cid = getIntent().getStringExtra("id");
        businessid = getIntent().getStringExtra("businessid");
        producttype = getIntent().getIntExtra("producttype", 0);

        isPush = getIntent().getStringExtra("isPush");
        categorys = new ArrayList<>();

        listData = new ArrayList<>();
        plAdapter = new ProductListAdapter(this, listData);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_car).setOnClickListener(this);
        rlDefaultLayout = findViewById(R.id.rl_default_data_layout);//列表为空时的默认提示

        tv_pruduct_zh = findViewById(R.id.tv_pruduct_zh);
        // The category header shows the most specific name available: the child category, else the
        // top category, else a fixed default label.
        if (typename2 != null && !typename2.equals("")) {
            tv_pruduct_zh.setText(typename2);
        } else if (typename1 != null && !typename1.equals("")) {
            tv_pruduct_zh.setText(typename1);
        } else {
            tv_pruduct_zh.setText("分类");
        }
        tv_pruduct_price = findViewById(R.id.tv_pruduct_price);
        tv_pruduct_all = findViewById(R.id.tv_pruduct_all);

        findViewById(R.id.product_zh_layout).setOnClickListener(this);
        findViewById(R.id.product_price_layout).setOnClickListener(this);
        findViewById(R.id.product_all_layout).setOnClickListener(this);

        iv_zh_tag = findViewById(R.id.iv_zh_tag);
        iv_price_tag = findViewById(R.id.iv_price_tag);
        iv_pruduct_tag = findViewById(R.id.iv_pruduct_tag);

        ivTop = findViewById(R.id.iv_round_top);
        ivTop.setOnClickListener(this);

        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);//关闭内容区域拖动
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        ptrgv = (GridView) find(R.id.pruduct_grid);
        ptrgv.setAdapter(plAdapter);
        ptrgv.setOnItemClickListener(this);
        ptrgv.setOnScrollListener(this);


        edName = findViewById(R.id.search_edit);
        edName.getBackground().setAlpha(99);
        // In search mode the "title" extra replaces typename1 and fills the box, so the first
        // requestData call already sends it as keywords.
        if (isSearch) {
            typename1 = getIntent().getStringExtra("title");
            edName.setText(typename1);
        }
        edName.addTextChangedListener(this);
        edName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's search action the typed text goes into typename2. Empty text
                // stops before any request, but isSearch stays true, so later filter changes still
                // send the keywords field. Returning false leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//修改回车键功能
                    ViewHelper.hideKeyboard(context, edName);
                    isSearch = true;
                    typename2 = edName.getText().toString();
                    if (typename2.isEmpty()) {
                        return false;
                    }
                    page = 1;
                    requestData();
                }
                return false;
            }
        });

        popMc = new MallCategoryPop(context, new MallCategoryPop.OnSelect() {

            @Override
            public void getChoose(int categoryIndex, int sonIndex) {
                // A sonIndex of -1 means the whole top category was picked: cid becomes the top
                // category's id and typename2 a fixed label. A negative categoryIndex changes
                // nothing. Both names are passed to popMc.setData the next time the popup opens.
                if (categoryIndex >= 0 && sonIndex == -1) {
                    typename1 = categorys.get(categoryIndex).getName();
                    typename2 = "全部";
                    cid = categorys.get(categoryIndex).getId();
                    tv_pruduct_zh.setText(categorys.get(categoryIndex).getName());
                    page = 1;
                    requestData();
                } else if (categoryIndex >= 0 && sonIndex >= 0) {
                    typename1 = categorys.get(categoryIndex).getName();
                    typename2 = categorys.get(categoryIndex).getSonCate().get(sonIndex).getName();
                    cid = categorys.get(categoryIndex).getSonCate().get(sonIndex).getId();
                    tv_pruduct_zh.setText(categorys.get(categoryIndex).getSonCate().get(sonIndex).getName());
                    page = 1;
                    requestData();
                }
            }
        });
        // Runs on every dismissal of the popup, whether an item was picked or the user tapped
        // outside, and puts the arrow and text color back to closed.
        popMc.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showSelecTag(tv_pruduct_zh, iv_zh_tag, false);
            }
        });

        popPtc = new ProductTypeChoosePop(context, new ProductTypeChoosePop.OnSelect() {
            @Override
            public void getChoose(String value, int choose) {
                // choose is stored unchanged; requestData later sends it minus one.
                tv_pruduct_all.setText(value);
                producttype = choose;
                page = 1;
                requestData();
            }
        });
        popPtc.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showSelecTag(tv_pruduct_all, iv_pruduct_tag, false);
            }
        });

        // 刷新和加载事件
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down refresh restarts at page 1; the spinner is stopped in requestFinish of
                // that request.
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more reuses the current page, which setDatas has already advanced past the
                // last page received.
                requestData();
            }
        });

        // Both requests start at once; the category list only feeds the category popup, so the
        // first product page does not wait for it.
        requestCategoryData();
        requestData();

    }

    /**
     * Only one load-more request runs at a time: a later page asked for while a request is pending
     * is not sent. A request for page 1 (a new filter, sort, search or refresh) is always sent, and
     * the answer of any request sent before it is then ignored. The flag is cleared in the
     * requestFinish of the latest request.
     */
    public void requestData() {
        // Example: load-more request 3 for page 2 is pending when the user taps the price header.
        // Page becomes 1 and request 4 is sent. When request 3 answers, requestCount is 4, so both
        // its callbacks return early and cannot overwrite the list or clear the flag.
        if (isRefreshing && page != 1) {
            return;
        }
        isRefreshing = true;
        final int request = ++requestCount;
        Map<String, String> parames = new HashMap<>();
        parames.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        parames.put("page", page + "");
        parames.put("price_sort", sort + "");
        // A producttype of 2 is sent as "1"; 0 leaves the field out.
        if (producttype > 0) {
            parames.put("producttype", (producttype - 1) + "");
        }
        if (businessid != null) {
            parames.put("businessid", businessid);
        }
        // The keywords come from the box at send time, not from typename2.
        if (isSearch) {
            parames.put("keywords", edName.getText().toString());
        }
        parames.put("cid", cid);
        parames.put("_apiname", "product.search.index");
        HttpRequest.post(this, "", parames, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject resopnse) {
                if (request != requestCount) {
                    return;
                }
                try {
                    // Expects data.prolist.list; a missing key throws JSONException, which is only
                    // logged, so setDatas is not called and the list stays as it was.
                    JSONObject result = resopnse.getJSONObject("data");
                    JSONArray array = result.getJSONObject("prolist").getJSONArray("list");
                    setDatas(array.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // A superseded request must not clear the flag, or load-more would run again while
                // the newer request is still pending.
                if (request != requestCount) {
                    return;
                }
                isRefreshing = false;
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Loads the category tree for the category popup. On success the contents of categorys are
     * replaced in place, so the list object itself stays the same; on a JSON error the old
     * contents stay.
     */
    public void requestCategoryData() {
        Map<String, String> parames = new HashMap<>();
        parames.put("_apiname", "mall.index.indexCategory");
        HttpRequest.post(this, "", parames, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject resopnse) {
                try {
                    JSONArray array = resopnse.getJSONArray("data");
                    List<MallOutsideCategoryModel> list = GsonUtils.fromJsonList(array.toString(), new TypeToken<List<MallOutsideCategoryModel>>() {
                    }.getType());
                    categorys.clear();
                    categorys.addAll(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses one page of products: page 1 replaces listData, later pages are appended. The
     * empty-state layout shows only when the whole list is empty. Any exception is logged, and if
     * parsing fails before the clear, the list is left as it was.
     */
    public void setDatas(String array) {
        try {
            List<ProductListModel> list = GsonUtils.fromJsonList(array, new TypeToken<List<ProductListModel>>() {
            }.getType());
            if (page == 1) {
                listData.clear();
            }
            listData.addAll(list);

            plAdapter.setListData(listData);

            if (listData.size() == 0) {
                rlDefaultLayout.setVisibility(View.VISIBLE);
            } else {
                rlDefaultLayout.setVisibility(View.GONE);
            }

            // Example: page 1 returns 10 items, so page becomes 2 and the footer allows more
            // loading. A later empty page leaves page unchanged and marks the footer as having no
            // more data.
            if (list.size() > 0) {
                page++;
                swipeRefreshLayout.finishLoadMore();
            } else swipeRefreshLayout.finishLoadMoreWithNoMoreData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    public void onBackPressed() {
        // Same back path as the back button: opens MainActivity first when isPush is "1", then
        // closes.
        if (isPush != null && isPush.equals("1")) {
            startActivity(new Intent(context, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                if (isPush != null && isPush.equals("1")) {
                    startActivity(new Intent(context, MainActivity.class));
                }
                finish();
                break;
            case R.id.product_zh_layout:
                // Opens the category popup with the current names, marks its header as open and
                // greys the price label.
                if (categorys != null) {
                    popMc.setData(categorys,typename1,typename2);
                    popMc.showAsDropDown(tv_pruduct_zh);
                    showSelecTag(tv_pruduct_zh, iv_zh_tag, true);
                    tv_pruduct_price.setTextColor(getResources().getColor(R.color.main_tab_text_n2));
                } else {
                    requestCategoryData();
                }
                break;
            case R.id.product_price_layout:// 点击按价格排序
                setSortCheck();
                break;
            case R.id.product_all_layout:
                // Opens the product-type popup under its header and marks that header as open.
                popPtc.showAsDropDown(tv_pruduct_all);
                showSelecTag(tv_pruduct_all, iv_pruduct_tag, true);

                tv_pruduct_price.setTextColor(getResources().getColor(R.color.main_tab_text_n2));

                break;
            case R.id.iv_round_top:
                // Jumps the grid back to its first item.
                ptrgv.setSelection(0);
                break;
            case R.id.tv_car:
                // The cart needs a stored login token; if mtoken is empty, a toast is shown and
                // the login screen opens instead.
                if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
                    ToastUtils.showShort("请先登录");
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent shopcar = new Intent(context, ShoppingCartActivity.class);
                    startActivity(shopcar);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both dropdown arrows are first reset to the closed icon, then the given pair is marked open
     * (down arrow, main color) or closed (up arrow, grey). The price arrow is not touched here.
     */
    public void showSelecTag(TextView textView, ImageView imageView, boolean isChoose) {
        iv_zh_tag.setImageResource(R.mipmap.ic_pull_up_list);
        iv_pruduct_tag.setImageResource(R.mipmap.ic_pull_up_list);
        if (isChoose) {
            imageView.setImageResource(R.mipmap.ic_pull_down_list);
            textView.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            imageView.setImageResource(R.mipmap.ic_pull_up_list);
            textView.setTextColor(getResources().getColor(R.color.main_tab_text_n2));
        }
    }

    /**
     * Cycles the price order: from the initial "" a tap gives "desc" with the up arrow and grey
     * text, the next tap gives "asc" with the down arrow and main color, and so on. Either way the
     * list reloads from page 1.
     */
    public void setSortCheck() {
        if (sort.equals("desc")) {
            iv_price_tag.setImageResource(R.mipmap.ic_pull_down_list);
            tv_pruduct_price.setTextColor(getResources().getColor(R.color.main_color));
            sort = "asc";
        } else {
            iv_price_tag.setImageResource(R.mipmap.ic_pull_up_list);
            tv_pruduct_price.setTextColor(getResources().getColor(R.color.main_tab_text_n2));
            sort = "desc";
        }
        page = 1;
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // The clicked position indexes listData directly, the same list the adapter shows.
        intent.putExtra("productId", listData.get(i).getProductid());
        startActivity(intent);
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The back-to-top button appears once the first visible item index passes 20, that is from
        // 21 on, and hides again at 20 or below.
        if (firstVisibleItem > 20) {
            ivTop.setVisibility(View.VISIBLE);
        } else {
            ivTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
