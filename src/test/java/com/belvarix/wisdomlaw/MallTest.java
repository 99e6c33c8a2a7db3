/*
 * Robolectric tests that drive the mall screens against a test server reached through Backend,
 * whose store both seeds the data and is read back to check what the app sent. setUp resets the
 * loading dialog, starts Backend and takes a seeded user. login stores that user's token, so tests
 * that collect, add to the cart or read per-user lists call it before building any activity. Most
 * tests build an activity, tap views, wait with Backend.waitFor for answers to reach the screen,
 * then assert on views, toasts, started intents or the store. Private helpers locate seeded
 * products, open the spec pop-up, tap spec cells and read the product grid.
 */
package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvarix.wisdomlaw.adapter.MallListAdapter;
import com.belvarix.wisdomlaw.entity.MallProductListModel;
import com.belvarix.wisdomlaw.entity.ProductListModel;
import com.belvarix.wisdomlaw.entity.ShareData;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.CommentActivity;
import com.belvarix.wisdomlaw.main.MainActivity;
import com.belvarix.wisdomlaw.main.MalOutsideCategoryActivity;
import com.belvarix.wisdomlaw.main.ProductDetailActivity;
import com.belvarix.wisdomlaw.main.ProductListActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.SearchActivity;
import com.belvarix.wisdomlaw.main.ShareHelperActivity;
import com.belvarix.wisdomlaw.widget.ChooseMapPop;
import com.belvarix.wisdomlaw.widget.EditBuyNumPop;
import com.belvarix.wisdomlaw.widget.LoadingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MallTest {
    /**
     * The seeded account whose token login stores; store.list(user, ...) reads this account's
     * collections and cart.
     */
    private JsonObject user;

    /**
     * Runs before each test. The loading-dialog reset comes first so a dialog left from a previous
     * test's activity is not reused, then the server is started before the user is read from its
     * store.
     */
    @Before
    public void setUp() throws Exception {
        // A loading dialog left showing by an earlier test's activity can't be dismissed any more.
        LoadingDialog.instance = null;
        Backend.start();
        user = Backend.server.store.users.get("13800000001");
    }

    /**
     * Puts the token the store issues for the user into AppPrefer under "mtoken". It has to run
     * before the activity is built, so the activity starts with the token already stored.
     */
    private void login() {
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("mtoken", Backend.server.store.login(user));
    }

    /** The mall tab shows its menus, then the first menu's sale ways and goods. */
    @Test
    public void mallTabShowsMenusAndGoods() throws Exception {
        // setup() takes the activity through create, start and resume, so the tab button exists to
        // be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mall).performClick();
        View tab = Backend.shownTab(main);
        ViewPager pager = tab.findViewById(R.id.main_viewpager);
        // The seeded mall has three menus; the pager's adapter is only filled once the menu
        // request has answered.
        Backend.waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals("精选", pager.getAdapter().getPageTitle(0));
        // The null check covers the goods list not yet being inflated. The count is read through a
        // HeaderViewListAdapter, which includes any header or footer views, so the wait asks for
        // more than one entry.
        Backend.waitFor(() -> tab.findViewById(R.id.cg_mall_product) != null
                && ((ListView) tab.findViewById(R.id.cg_mall_product)).getAdapter().getCount() > 1);
        ListView goods = tab.findViewById(R.id.cg_mall_product);
        // Unwraps the header adapter so the count below is of MallListAdapter rows, not of list
        // entries with headers.
        MallListAdapter adapter = (MallListAdapter) ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter();
        // 7 goods on sale: the big one first in its own row, the other 6 two per row.
        assertEquals(4, adapter.getCount());
        // Row 0 is the single large item, so its model names the first good.
        assertEquals("民法典注释本", ((MallProductListModel) adapter.getItem(0)).getProductname());
        // The sale-way grid for the first menu holds four entries.
        assertEquals(4, ((GridView) tab.findViewById(R.id.cg_mall)).getAdapter().getCount());
    }

    /** A category's goods, re-sorted by price on each tap of the price column. */
    @Test
    public void categoryGivesItsGoodsInPriceOrder() throws Exception {
        // The categories screen loads its tree on start; the right-hand list holds one row per
        // top-level category.
        Activity categories = Robolectric.buildActivity(MalOutsideCategoryActivity.class).setup().get();
        ListView right = categories.findViewById(R.id.store_categroy_gv);
        Backend.waitFor(() -> right.getAdapter().getCount() == 3);
        // getView builds the first category's row directly, giving its child grid without waiting
        // for a layout pass.
        GridView sons = right.getAdapter().getView(0, null, right).findViewById(R.id.right_grid);
        sons.performItemClick(null, 0, 0); // 法律图书 > 民商法
        // The intent the tap started carries the chosen category, and the product list is built
        // from it.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        // Two goods in that category; the assertion that follows fixes their order before any
        // sort.
        Backend.waitFor(() -> names(list).size() == 2);
        assertEquals("[合同范本大全, 民法典注释本]", names(list).toString());
        list.findViewById(R.id.product_price_layout).performClick(); // high to low
        // Both the name and the price are checked, because the list holds one product's name and
        // price together after the re-sort: 39.0 first means highest price first.
        Backend.waitFor(() -> names(list).get(0).equals("民法典注释本") && prices(list).get(0) == 39.0);
        list.findViewById(R.id.product_price_layout).performClick(); // low to high
        Backend.waitFor(() -> names(list).get(0).equals("合同范本大全"));
        // The second tap reverses the order: 28.0 then 39.0, lowest first.
        assertEquals("[28.0, 39.0]", prices(list).toString());
    }

    /** A sort picked while the next page is loading gives the sorted goods, not that page. */
    @Test
    public void sortWhileLoadingMore() throws Exception {
        // With a page size of one every page holds a single product, so the load-more below asks
        // for a second page.
        Backend.server.store.object("mall").addProperty("pagesize", 1);
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class,
                new Intent().putExtra("id", "1")).setup().get(); // 法律图书
        Backend.waitFor(() -> names(list).size() == 1);
        assertEquals("合同范本大全", names(list).get(0));
        ((SmartRefreshLayout) list.findViewById(R.id.swipeRefreshLayout)).autoLoadMore(); // page 2
        list.findViewById(R.id.product_price_layout).performClick(); // high to low, page 1
        Backend.waitFor(() -> !names(list).get(0).equals("合同范本大全"));
        assertEquals("[刑法学教程（第六版）]", names(list).toString());
    }

    /** A keyword gives the goods whose names hold it; an empty keyword searches the server's hint word. */
    @Test
    public void keywordAndEmptyKeywordSearch() throws Exception {
        // The search screen asks the server for a hint word, which appears as the edit field's
        // hint.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = search.findViewById(R.id.search_edit);
        // Waits for the hint, since the empty search later in this test relies on it.
        Backend.waitFor(() -> "民法典".contentEquals(edit.getHint()));
        edit.setText("合同");
        search.findViewById(R.id.tv_search).performClick();
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // Both goods whose names contain the keyword, in the order the server returns them.
        Backend.waitFor(() -> names(list).size() == 2);
        assertEquals("[合同范本大全, 合同审查服务]", names(list).toString());

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Backend.waitFor(() -> "民法典".contentEquals(((EditText) again.findViewById(R.id.search_edit)).getHint()));
        // No text is typed, so the search uses the hint word, which the started intent carries as
        // its title.
        again.findViewById(R.id.tv_search).performClick();
        Intent intent = shadowOf(again).getNextStartedActivity();
        assertEquals("民法典", intent.getStringExtra("title"));
        ProductListActivity hinted = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        Backend.waitFor(() -> names(hinted).size() == 1);
        // Searching the hint word finds one product.
        assertEquals("民法典注释本", names(hinted).get(0));
    }

    /** A product's specs pick the SKU; collect and un-collect; a chosen SKU and count go to the cart. */
    @Test
    public void detailSpecsCollectAndCart() throws Exception {
        // Collecting and the cart are per-user, so the token must be stored first.
        login();
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productId", "108")).setup().get();
        TextView name = detail.findViewById(R.id.tv_product_names);
        Backend.waitFor(() -> "法律人笔记本".contentEquals(name.getText()));

        detail.findViewById(R.id.tv_collection).performClick();
        // The test keeps this array and polls its size, so it relies on the store adding to and
        // removing from this same array.
        JsonArray collections = Backend.server.store.list(user, "collections");
        Backend.waitFor(() -> collections.size() == 1);
        assertEquals("108", collections.get(0).getAsJsonObject().get("obj_id").getAsString());
        // A second tap on the same button removes the collection again.
        detail.findViewById(R.id.tv_collection).performClick();
        Backend.waitFor(() -> collections.size() == 0);

        // Opens the spec pop-up that latestPopup then returns.
        detail.findViewById(R.id.btn_add_shopping_car).performClick();
        View pop = latestPopup().getContentView();
        ViewGroup specs = pop.findViewById(R.id.standard_ll);
        assertEquals(2, specs.getChildCount()); // 颜色, 尺寸
        pick(specs, 0, 1); // 蓝色
        pick(specs, 1, 1); // B5
        // The blue B5 SKU has 8 in stock, and the pop-up shows that stock once both rows have a
        // pick.
        assertEquals("仅剩8", ((TextView) pop.findViewById(R.id.tv_sku_storeag)).getText().toString());
        // The detail page lists the picked values, joined by "、".
        assertEquals("蓝色 、B5", ((TextView) detail.findViewById(R.id.tv_product_standard_detail)).getText().toString());
        // One tap raises the count from 1 to 2, which the cart entry below must carry.
        pop.findViewById(R.id.asnv_ib_increnace).performClick();
        pop.findViewById(R.id.btn_add).performClick();
        JsonArray cart = Backend.server.store.list(user, "cart");
        Backend.waitFor(() -> cart.size() == 1);
        JsonObject item = cart.get(0).getAsJsonObject();
        // The cart entry names the SKU matched by the two picks, not the product.
        assertEquals("1084", item.get("skuid").getAsString());
        assertEquals(2, item.get("num").getAsInt());
    }

    /** Adding more than the SKU's stock (counting what the cart holds) gets the server's message. */
    @Test
    public void countPastStockIsRefused() throws Exception {
        login();
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productId", "101")).setup().get();
        Backend.waitFor(() -> "民法典注释本".contentEquals(((TextView) detail.findViewById(R.id.tv_product_names)).getText()));
        JsonArray cart = Backend.server.store.list(user, "cart");
        // Each round adds 5 of the hardback SKU, whose stock is 5. The first round fills the cart
        // to 5, and the second would bring it to 10.
        for (int round = 1; round <= 2; round++) {
            detail.findViewById(R.id.btn_add_shopping_car).performClick();
            View pop = latestPopup().getContentView();
            pick(pop.findViewById(R.id.standard_ll), 0, 0); // 精装, 5 in stock
            // Four taps from the starting count of 1 give 5, the whole stock.
            for (int i = 0; i < 4; i++) pop.findViewById(R.id.asnv_ib_increnace).performClick();
            assertEquals("5", ((TextView) pop.findViewById(R.id.asnv_tv_num)).getText().toString());
            pop.findViewById(R.id.btn_add).performClick();
            // Waiting for the first answer keeps the second request from being sent before the
            // first is stored, so the server sees 5 already in the cart.
            if (round == 1) Backend.waitFor(() -> "添加成功!".equals(ShadowToast.getTextOfLatestToast())); // the app has the answer
        }
        Backend.waitFor(() -> "库存不足，该规格仅剩5件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("库存不足，该规格仅剩5件", ShadowToast.getTextOfLatestToast());
        // The refused round leaves the cart entry at its first count.
        assertEquals(5, cart.get(0).getAsJsonObject().get("num").getAsInt());
    }

    /** Picks that match no SKU leave none chosen, so the SKU picked before isn't added. */
    @Test
    public void picksWithoutSkuAddNothing() throws Exception {
        login();
        // Removing element 2 of the product's SKU list in the store leaves blue-A5 with no SKU.
        // The edit has to happen before the detail page loads it.
        product("108").getAsJsonArray("sku").remove(2); // no 蓝色 A5
        View pop = specPop("108", "法律人笔记本");
        pick(pop.findViewById(R.id.standard_ll), 0, 1); // 蓝色
        pick(pop.findViewById(R.id.standard_ll), 1, 1); // B5
        // The last pick changes the size to A5. Blue plus A5 matches no SKU, so the blue-B5 SKU
        // chosen by the previous pick must not be kept.
        pick(pop.findViewById(R.id.standard_ll), 1, 0); // A5
        pop.findViewById(R.id.btn_add).performClick();
        // With no SKU chosen, adding gives a prompt instead of a cart request.
        Backend.waitFor(() -> "请选择商品规格".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Backend.server.store.list(user, "cart").size());
    }

    /** A flash sale's limit above its stock: the count stops at the stock. */
    @Test
    public void saleCountStopsAtStock() throws Exception {
        login();
        // The flash sale's stock is lowered to 1 while its per-order limit is 2, so the stock is
        // the smaller bound.
        product("105").getAsJsonObject("qianggou").addProperty("productstorage", "1"); // limit 2
        View pop = specPop("105", "律师电话咨询服务卡");
        pick(pop.findViewById(R.id.standard_ll), 0, 0); // 30分钟
        // Two taps from 1 would reach 2 without the stock bound; the count stays at 1.
        pop.findViewById(R.id.asnv_ib_increnace).performClick();
        pop.findViewById(R.id.asnv_ib_increnace).performClick();
        assertEquals("1", ((TextView) pop.findViewById(R.id.asnv_tv_num)).getText().toString());
    }

    /** The count of a sold-out SKU opens its editor, at 1. */
    @Test
    public void soldOutCountOpensItsEditor() throws Exception {
        login();
        View pop = specPop("108", "法律人笔记本");
        pick(pop.findViewById(R.id.standard_ll), 0, 1); // 蓝色
        // Blue A5 has no stock in the seeded data.
        pick(pop.findViewById(R.id.standard_ll), 1, 0); // A5, none in stock
        // Tapping the count opens the number-editing dialog.
        pop.findViewById(R.id.asnv_tv_num).performClick();
        EditText count = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et);
        assertEquals("1", count.getText().toString());
    }

    /** A quantity typed digit by digit past a minimum of 10 is kept. */
    @Test
    public void typedCountAboveMinimum() throws Exception {
        // Any started activity serves as the pop-up's host; it is a SearchActivity only so that a
        // context exists.
        Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditBuyNumPop pop = new EditBuyNumPop(activity);
        pop.setMaxBuyNum(99);
        pop.setCurrentNum(10);
        // The minimum is set after the current count, both at 10, so the field starts at a valid
        // value.
        pop.setMinBuyNum(10);
        int[] result = new int[1];
        pop.setOnResult(num -> result[0] = num);
        pop.show();
        EditText count = pop.findViewById(R.id.dialog_et);
        // The field is cleared and then appended one digit at a time, so it passes through "1",
        // below the minimum, before reaching "15". The result must be 15, so that intermediate
        // value must not be replaced while typing.
        count.setText("");
        count.append("1");
        count.append("5");
        pop.findViewById(R.id.tv_ok).performClick();
        assertEquals(15, result[0]);
    }

    /** A product that didn't load: collect and share do nothing. */
    @Test
    public void collectAndShareBeforeLoad() throws Exception {
        login();
        // Product 999 is not in the seeded store, so the detail request fails and the failure view
        // appears.
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productId", "999")).setup().get();
        View failed = detail.findViewById(R.id.wv_loading_fail);
        Backend.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_collection).performClick();
        detail.findViewById(R.id.share_tv).performClick();
        // Runs the tasks queued on the main looper, so anything the taps posted has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Backend.server.store.list(user, "collections").size());
        // No activity started means share did not open the share screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** All comments of a product, from the evaluations the server keeps for it. */
    @Test
    public void commentsOfAProduct() throws Exception {
        // A single evaluation is attached to product 101 in the store before the detail page is
        // built, so the page's first comment and the comment list both come from it.
        JsonObject comment = new JsonObject();
        comment.addProperty("frommembername", "张三");
        comment.addProperty("content", "印刷清晰，注释详细");
        comment.addProperty("addtime", "2024-05-01 10:00:00");
        comment.addProperty("headpic", "");
        for (JsonElement p : Backend.server.store.object("mall").getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("productid").getAsString().equals("101")) {
                JsonArray comments = new JsonArray();
                comments.add(comment);
                p.getAsJsonObject().add("comments", comments);
            }
        }
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productId", "101")).setup().get();
        TextView first = detail.findViewById(R.id.tv_comment_content);
        Backend.waitFor(() -> "印刷清晰，注释详细".contentEquals(first.getText()));
        // Opens the full comment list; the started intent is checked for its target and then used
        // to build that screen.
        detail.findViewById(R.id.tv_all_comment).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView lv = comments.findViewById(R.id.lv_comment);
        // One row for the one seeded evaluation.
        Backend.waitFor(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_comment_username)).getText().toString());

        // 分享: the detail's share with the image from product.index.share.
        detail.findViewById(R.id.share_tv).performClick();
        // The share screen starts only after the share data has been fetched, so the test waits
        // for an intent to be queued before taking it.
        Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareHelperActivity.class.getName(), intent.getComponent().getClassName());
        ShareData share = (ShareData) intent.getSerializableExtra("shareData");
        assertEquals("民法典注释本", share.getTitle());
        // The share image is a URL ending in the seeded file path.
        assertTrue(share.getImage().endsWith("/files/mall/goods.png"));
    }

    /** A place handed to Baidu Maps: its GCJ-02 latitude and longitude become BD-09 ones. */
    @Test
    public void baiduMapGetsThePlace() throws Exception {
        // Installing a package with the Baidu Maps name makes that app present in the package
        // manager, so the pop-up's Baidu entry can launch it.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The place is given as latitude 39.915 and longitude 116.404.
        ChooseMapPop pop = new ChooseMapPop(activity, "智慧法务", "39.915", "116.404");
        pop.getContentView().findViewById(R.id.tv_baidu_map).performClick();
        String uri = shadowOf(activity).getNextStartedActivity().getData().toString();
        // Takes the text after "destination=latlng:" (19 characters) up to "|name:" and splits it
        // at the comma into latitude and longitude.
        String[] latlng = uri.substring(uri.indexOf("destination=latlng:") + 19, uri.indexOf("|name:", uri.indexOf("destination="))).split(",");
        // 39.915 becomes about 39.92134 and 116.404 about 116.41037, checked to within 0.0001.
        assertEquals(39.92134, Double.parseDouble(latlng[0]), 0.0001);
        assertEquals(116.41037, Double.parseDouble(latlng[1]), 0.0001);
    }

    /**
     * Returns the store's own product object, so edits made through it change what the server
     * returns. Tests therefore edit it before opening the product. An unknown id fails the test
     * with that id as the message.
     */
    private static JsonObject product(String id) {
        for (JsonElement p : Backend.server.store.object("mall").getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("productid").getAsString().equals(id)) return p.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /** Opens the product's detail and, once it has loaded, its spec pop-up from 加入购物车. */
    private static View specPop(String productId, String name) throws Exception {
        // Waiting for the name means the product has loaded, so the add-to-cart tap opens a pop-up
        // that already has its specs.
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productId", productId)).setup().get();
        Backend.waitFor(() -> name.contentEquals(((TextView) detail.findViewById(R.id.tv_product_names)).getText()));
        detail.findViewById(R.id.btn_add_shopping_car).performClick();
        return latestPopup().getContentView();
    }

    /**
     * Robolectric tracks the latest pop-up window application-wide, so this is the one the
     * previous tap opened; the check fails the test if none opened.
     */
    private static PopupWindow latestPopup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        return pop;
    }

    /** Taps value `value` of spec row `row` in the spec popup. */
    private static void pick(ViewGroup specs, int row, int value) {
        // Each child of the spec container is one spec row holding a grid of its values.
        AdapterView<?> grid = specs.getChildAt(row).findViewById(R.id.standard_grid);
        // The item click is sent with no view, and with the value index as both position and id.
        grid.performItemClick(null, value, value);
    }

    /**
     * Reads the adapter's items rather than its views, so no layout is needed.
     */
    private static List<ProductListModel> goods(ProductListActivity list) {
        GridView grid = list.findViewById(R.id.pruduct_grid);
        List<ProductListModel> goods = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) goods.add((ProductListModel) grid.getAdapter().getItem(i));
        return goods;
    }

    private static List<String> names(ProductListActivity list) {
        List<String> names = new ArrayList<>();
        for (ProductListModel m : goods(list)) names.add(m.getProductname());
        return names;
    }

    private static List<Double> prices(ProductListActivity list) {
        List<Double> prices = new ArrayList<>();
        for (ProductListModel m : goods(list)) prices.add(m.getProuctprice());
        // An empty grid fails here instead of at a later get(0).
        assertTrue(prices.size() > 0);
        return prices;
    }
}
