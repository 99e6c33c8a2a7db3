/*
 * Robolectric tests that run the home tab, the city pickers, search, the discover feed, the web
 * view and the invite-code screen against the test backend, which every test starts first with
 * Backend.start. Each test builds real activities and reads views or adapter data. Content loads
 * asynchronously, so before asserting, a test calls Backend.waitFor with a condition on that
 * content, such as a list reaching a set size. Screens opened by clicks are taken from
 * shadowOf(...).getNextStartedActivity() and built from that intent, so the next screen runs with
 * exactly the extras the app passed. One test uses the static DeviceGeocoder shadow so that a
 * simulated location resolves to an address the test chooses.
 */
package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belvarix.wisdomlaw.entity.City;
import com.belvarix.wisdomlaw.entity.DiscoverListModel;
import com.belvarix.wisdomlaw.entity.HomeListModel;
import com.belvarix.wisdomlaw.entity.ShareData;
import com.belvarix.wisdomlaw.fragment.DiscoverSubFragment;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.AllSearchResultActivity;
import com.belvarix.wisdomlaw.main.ChangeCityt2Activity;
import com.belvarix.wisdomlaw.main.ChangeCitytActivity;
import com.belvarix.wisdomlaw.main.MainActivity;
import com.belvarix.wisdomlaw.main.MyCodeActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.ShareHelperActivity;
import com.belvarix.wisdomlaw.main.WebviewActivity;
import com.belvarix.wisdomlaw.value.Config;
import com.belvarix.wisdomlaw.x5web.X5WebView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Application context that the tests use for preferences, intents and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns the data list of a RecyclerView whose adapter is a BaseQuickAdapter. Tests take this
     * list once and then wait on its size, so they rely on it being the adapter's own list that
     * later loads fill. The caller picks T, so a wrong T fails only when elements are read.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> data(View list) {
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) list).getAdapter()).getData();
    }

    /**
     * Gives the list an exact 1080x4000 size and lays it out, because no view holders are bound
     * without a layout pass and findViewHolderForAdapterPosition would return null. A position
     * that does not fit in the 4000-pixel height would also return null and throw on itemView.
     */
    private static void clickItem(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Takes the first child of the xbanner view as its ViewPager and returns that pager's adapter
     * count, so it depends on that child order.
     */
    private static int banners(View home) {
        return ((ViewPager) ((ViewGroup) home.findViewById(R.id.xbanner)).getChildAt(0)).getAdapter().getCount();
    }

    /**
     * Checks the first load for the nationwide default 全国, then a city change through
     * ChangeCityt2Activity and the content seen after resume. The same news list is waited on
     * twice, first for 3 items and then for 4, so the reload must refill the list the adapter
     * already holds.
     */
    @Test
    public void homeShowsTheCityContentAndReloadsForAnotherCity() throws Exception {
        Backend.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View list = main.findViewById(R.id.recyclerView);
        List<HomeListModel> news = data(list);
        // Nothing below is asserted until the news list holds its three items, the sign that the
        // asynchronous home load has arrived.
        Backend.waitFor(() -> news.size() == 3);
        assertEquals("全国", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(1, banners(main.getWindow().getDecorView()));
        assertEquals("4", ((TextView) main.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.view_flipper)).getChildCount());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_taocan)).getAdapter().getItemCount());

        main.findViewById(R.id.tv_city).performClick();
        // Pausing matches the home screen being covered by the picker, so the later resume()
        // replays what the home screen goes through when the picker closes.
        controller.pause();
        // The picker is built from the intent that the city label click started, so any extras the
        // home screen passes reach it.
        ChangeCityt2Activity choose = Robolectric.buildActivity(ChangeCityt2Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        List<City> hot = data(choose.findViewById(R.id.rv_right));
        Backend.waitFor(() -> hot.size() == 3);
        assertEquals("北京", hot.get(0).getName());
        // Tapping the first hot city, 北京, must finish the picker.
        clickItem(choose.findViewById(R.id.rv_right), 0);
        assertTrue(choose.isFinishing());

        controller.resume();
        // After resume, the list grows from 3 to 4 items. The banners (2), the count (2) and the
        // packages (2) all switch to Beijing's figures.
        Backend.waitFor(() -> news.size() == 4);
        assertEquals("北京", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("北京市法律援助申请指南", news.get(2).getTitle());
        assertEquals(2, banners(main.getWindow().getDecorView()));
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rv_taocan)).getAdapter().getItemCount());
    }

    @Test
    public void enterpriseTickerRunsAgainOnReturnToTheHomeTab() throws Exception {
        Backend.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<HomeListModel> news = data(controller.get().findViewById(R.id.recyclerView));
        Backend.waitFor(() -> news.size() == 3);
        // The ticker must be flipping after the first load and again after the pause, stop,
        // restart, start and resume sequence that a covering screen causes.
        ViewFlipper ticker = controller.get().findViewById(R.id.view_flipper);
        assertTrue(ticker.isFlipping());
        // Another screen opened over the home tab, then closed.
        controller.pause().stop();
        controller.restart().start().resume();
        assertTrue(ticker.isFlipping());
    }

    @Test
    public void closedHomeTabNoLongerShowsTheUnreadCount() throws Exception {
        Backend.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = controller.get().findViewById(R.id.tv_msg_num);
        // Runs queued main-thread work so the badge is in a settled state before its visibility
        // and text are recorded.
        shadowOf(Looper.getMainLooper()).idle();
        int visibility = badge.getVisibility();
        String count = badge.getText().toString();
        // A message that comes after the home screen is closed touches none of its views.
        controller.pause().stop().destroy();
        // Feeds a private text message into the IM client after the activity is destroyed. The
        // looper is then idled so anything the message posted runs, and the badge must be
        // unchanged.
        RongIMClient.receive(new Message(Conversation.ConversationType.PRIVATE, "13800000009", new TextMessage("您好")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(visibility, badge.getVisibility());
        assertEquals(count, badge.getText().toString());
    }

    /** The device's geocoder: names every location with the test's address. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Set by the test before the activity starts. Every getFromLocation call returns this one
         * address, whatever the coordinates or maxResults.
         */
        static Address address;

        /**
         * Replaces Geocoder.getFromLocation only in tests that list this class in their shadows
         * config.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(address);
        }
    }

    /**
     * Grants fine location, simulates a GPS fix, and has the shadow geocoder resolve it to the
     * locality 北京市. The shadow ignores the coordinates. The screens are expected to show the
     * locality as 北京, without the trailing 市: on ChangeCitytActivity and as the located entry in
     * the picker. Tapping that entry switches the home tab to Beijing.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = DeviceGeocoder.class)
    public void locatedCityIsOfferedAndTaken() throws Exception {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        DeviceGeocoder.address = new Address(Locale.CHINA);
        DeviceGeocoder.address.setLocality("北京市");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<HomeListModel> news = data(controller.get().findViewById(R.id.recyclerView));
        // Also waits for Config.currentCity to be set, because ChangeCitytActivity is built
        // straight after and must already show the located city.
        Backend.waitFor(() -> Config.currentCity != null && news.size() == 3);

        ChangeCitytActivity list = Robolectric.buildActivity(ChangeCitytActivity.class).setup().get();
        assertEquals("北京", ((TextView) list.findViewById(R.id.tv_current_city)).getText().toString());
        controller.get().findViewById(R.id.tv_city).performClick();
        controller.pause();
        ChangeCityt2Activity choose = Robolectric.buildActivity(ChangeCityt2Activity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        TextView located = choose.findViewById(R.id.tv_dingwei);
        assertEquals("北京", located.getText().toString());
        located.performClick();
        controller.resume();
        Backend.waitFor(() -> news.size() == 4);
        assertEquals("北京", ((TextView) controller.get().findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void cityListTakesAHotCity() throws Exception {
        Backend.start();
        ChangeCitytActivity choose = Robolectric.buildActivity(ChangeCitytActivity.class).setup().get();
        List<City> hot = data(choose.findViewById(R.id.gv_hot_city));
        Backend.waitFor(() -> hot.size() == 3);
        // Taking the second hot city (position 1) must store code 310100 under currentCityCode and
        // close the list.
        clickItem(choose.findViewById(R.id.gv_hot_city), 1);
        assertEquals("310100", AppPrefer.getInstance(app).getString("currentCityCode"));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void searchShowsMatchingArticles() throws Exception {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = main.findViewById(R.id.et_search);
        // A search action with an empty field must start no activity and leave the prompt hint in
        // place.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("请输入关键词搜索", search.getHint().toString());

        search.setText("合同");
        // With 合同 entered, the search action starts AllSearchResultActivity. Its results list must
        // fill with two articles and its no-data view must be hidden.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AllSearchResultActivity result = Robolectric.buildActivity(AllSearchResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        List<HomeListModel> found = data(result.findViewById(R.id.rlv_result));
        Backend.waitFor(() -> found.size() == 2);
        assertEquals("民法典合同编要点解读", found.get(0).getTitle());
        assertEquals(View.GONE, result.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void discoverFeedShowsAndPages() throws Exception {
        Backend.start();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DiscoverSubFragment discover = new DiscoverSubFragment();
        Bundle args = new Bundle();
        args.putString("id", "1");
        discover.setArguments(args);
        // The fragment gets id argument "1" and is committed with commitNow, so its views exist
        // before findViewById runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        List<DiscoverListModel> feed = data(host.findViewById(R.id.recyclerView));
        // rv_head may be missing or have no adapter until the first load arrives, so the wait
        // checks both before data() casts it and reads its adapter.
        Backend.waitFor(() -> feed.size() == 5 && host.findViewById(R.id.rv_head) != null
                && ((RecyclerView) host.findViewById(R.id.rv_head)).getAdapter() != null);
        List<DiscoverListModel> liked = data(host.findViewById(R.id.rv_head));
        Backend.waitFor(() -> liked.size() == 3);
        assertEquals("交通事故责任如何认定", liked.get(0).getTitle());
        assertEquals("以案说法：租房押金纠纷", ((TextView) host.findViewById(R.id.tv_b_title)).getText().toString());

        ((SmartRefreshLayout) host.findViewById(R.id.swipeRefreshLayout)).autoLoadMore();
        Backend.waitFor(() -> feed.size() == 7);
        assertEquals("物业费可以拒交吗", feed.get(6).getTitle());
        // tv_more must refresh the head list so that its first title becomes the article just
        // loaded.
        host.findViewById(R.id.tv_more).performClick();
        Backend.waitFor(() -> liked.get(0).getTitle().equals("物业费可以拒交吗"));
    }

    @Test
    public void webPageGetsTheTokenAndItsBridgeReachesTheApp() throws Exception {
        Backend.start();
        // Logs in seeded user 13800000001 on the backend and stores the token as mtoken. The
        // expected URL below carries this token.
        String token = Backend.server.store.login(Backend.server.store.users.get("13800000001"));
        AppPrefer.getInstance(app).put("mtoken", token);
        String page = Config.SERVER_URL + "files/home/news.html";
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, new Intent(app, WebviewActivity.class).putExtra("url", page)).setup().get();
        // Advances the main looper by 50 ms so that work the activity posts on start runs before
        // the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The X5WebView's getView is cast to the platform WebView so Robolectric's ShadowWebView
        // can report loaded URLs and registered JavaScript interfaces.
        ShadowWebView webView = shadowOf((android.webkit.WebView) ((X5WebView) web.findViewById(R.id.webView1)).getView());
        assertEquals(page + "?mtoken=" + token + "&_v=A1.1.0", webView.getLastLoadedUrl());
        // Requests the loaded URL from the test server and expects 200, so the added mtoken and _v
        // parameters must not stop the page being served.
        HttpURLConnection served = (HttpURLConnection) new URL(webView.getLastLoadedUrl()).openConnection();
        assertEquals(200, served.getResponseCode());

        // Finds the goToApp bridge by reflection, as page script would reach it. setAccessible
        // lets the call go through even if the bridge class is not public.
        Object bridge = webView.getJavascriptInterface("goToApp");
        Method setShareData = bridge.getClass().getMethod("setShareData", String.class, String.class, String.class, String.class);
        setShareData.setAccessible(true);
        setShareData.invoke(bridge, "法律资讯", "智慧法务资讯", "", page);
        // Idles the looper so any main-thread work the bridge posted runs before the share
        // button's visibility is checked. The first argument comes back later as the share title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_subtitle).getVisibility());

        web.findViewById(R.id.tv_subtitle).performClick();
        Intent share = shadowOf(web).getNextStartedActivity();
        assertEquals(ShareHelperActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("法律资讯", ((ShareData) share.getSerializableExtra("shareData")).getTitle());
    }

    @Test
    public void linkToAnotherSiteOpensWithoutTheToken() throws Exception {
        Backend.start();
        AppPrefer.getInstance(app).put("mtoken", Backend.server.store.login(Backend.server.store.users.get("13800000001")));
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, new Intent(app, WebviewActivity.class).putExtra("url", Config.SERVER_URL + "files/home/news.html")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        android.webkit.WebView view = (android.webkit.WebView) ((X5WebView) web.findViewById(R.id.webView1)).getView();
        // Returning true means the app handles the outside link itself. It must open a new
        // WebviewActivity that loads the bare address, with no mtoken added.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.court.gov.cn/"));
        WebviewActivity child = Robolectric.buildActivity(WebviewActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("http://www.court.gov.cn/", shadowOf((android.webkit.WebView) ((X5WebView) child.findViewById(R.id.webView1)).getView()).getLastLoadedUrl());
    }

    @Test
    public void inviteCodeScreenShowsTheServersCode() throws Exception {
        Backend.start();
        AppPrefer.getInstance(app).put("mtoken", Backend.server.store.login(Backend.server.store.users.get("13800000001")));
        MyCodeActivity code = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
        TextView codeText = code.findViewById(R.id.code_tv);
        // The code arrives asynchronously, so the test waits for any text before comparing it with
        // WL1001.
        Backend.waitFor(() -> codeText.length() > 0);
        assertEquals("WL1001", codeText.getText().toString());
        assertEquals("", MyCodeActivity.paste(code));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file where the picture's folder should be: nothing can be written there.
        new File(Environment.getExternalStorageDirectory(), "fzt").createNewFile();
        // Saving the QR image must report 文件未发现 through a toast.
        code.findViewById(R.id.tv_save_qrimg).performClick();
        assertEquals("文件未发现", ShadowToast.getTextOfLatestToast());
    }
}
