/*
 * Keeps one fragment per bottom tab in fragments, each built by newTab on its first showing and
 * later hidden or shown instead of replaced, with current holding the visible tab index (-1 for
 * none). The first intent and every later one from onNewIntent pass through handleIntent, which
 * can drop all fragments and show the current tab again with new ones. On start it also shows the
 * privacy dialog until agreed and, once location permission is held, fills Config's current city
 * on a background thread from the last known location.
 */
package com.belvarix.wisdomlaw.main;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.belvarix.wisdomlaw.entity.City;
import com.belvarix.wisdomlaw.fragment.MainHomeFragment;
import com.belvarix.wisdomlaw.fragment.MainKefuFragment;
import com.belvarix.wisdomlaw.fragment.MainMallNewFragment;
import com.belvarix.wisdomlaw.fragment.MainMineFragment;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.service.MainService;
import com.belvarix.wisdomlaw.utils.CityUtils;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.value.Config;
import com.belvarix.wisdomlaw.widget.WenxinDialog;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页: four bottom tabs (home, mall, service, mine), each a fragment created on first use.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {
    private static final int LOCATION = 1;
    /**
     * The order gives tab indexes 0 to 3, which newTab and fragments follow.
     */
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_mall, R.id.rb_kefu, R.id.rb_mine};
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private RadioGroup rg_tab;
    /**
     * Starts at -1 so the first showTab call is not skipped by its equality check.
     */
    private int current = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        rg_tab = find(R.id.rg_tab);
        // The listener is attached before the check so that the check is routed to showTab.
        rg_tab.setOnCheckedChangeListener(this);
        rg_tab.check(R.id.rb_home);
        handleIntent(getIntent());
        // 隐私政策: asked until agreed; not agreeing closes the app.
        if (!AppPrefer.getInstance(mContext).getBoolean("isPrivacyPolicy", false)) {
            WenxinDialog.getInstance(mContext, new WenxinDialog.Click() {
                @Override
                public void ok() {
                    // Stored so the dialog is not shown on later starts.
                    AppPrefer.getInstance(mContext).put("isPrivacyPolicy", true);
                }

                @Override
                public void cancel() {
                    finish();
                }
            }).show();
        }
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Already granted: the city lookup runs straight away, and the null perms list is not
            // read.
            onPermissionsGranted(LOCATION, null);
        } else {
            // The user's answer returns through onRequestPermissionsResult, which hands it to
            // EasyPermissions to call onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "\"" + getString(R.string.app_name) + "\"需要获取定位权限,请确认", LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 定位: the device's last known location, named by the Geocoder, gives Config.currentCity and
     * currentCityid, the city of that name in city.json that the city screens offer.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only enabled providers are tried; the first one with a last known fix is used, and if
        // none has one nothing is looked up and Config keeps its values.
        for (String provider : lm.getProviders(true)) {
            final Location location = lm.getLastKnownLocation(provider);
            if (location == null) continue;
            // Geocoding and parsing the city.json asset run off the main thread, since
            // getFromLocation can block.
            new Thread() {
                public void run() {
                    try {
                        List<Address> addresses = new Geocoder(mContext, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        // locality may be null, and String.valueOf below turns it into the text
                        // "null" so startsWith does not throw.
                        String locality = addresses.isEmpty() ? null : addresses.get(0).getLocality();
                        List<City> cities = GsonUtils.fromJsonList(CityUtils.getFromAssets(mContext, "city.json"), new TypeToken<List<City>>() {
                        }.getType());
                        for (City city : cities) {
                            // A prefix match, so locality "深圳市" matches the city named "深圳"; the
                            // loop does not stop at a match, so the last matching city in the file
                            // wins.
                            if (String.valueOf(locality).startsWith(city.getName())) {
                                Config.currentCityid = city.getId() + "";
                                Config.currentCity = city.getName();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            // The lookup starts for the first usable provider only.
            return;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * home: back to the home tab, with the tabs made anew when the user has logged out; relogin:
     * the tabs are made anew for the user who just logged in.
     */
    private void handleIntent(Intent intent) {
        // The IM part for the user now logged in; MSG comes from a new-message notification.
        startService(new Intent(this, MainService.class).putExtra("SERVICE_KEY", 102));
        if (intent.getBooleanExtra("MSG", false)) startActivity(new Intent(this, MessageCenterActivity.class));
        // && binds tighter than ||, so this means relogin, or home with no token stored; home
        // while a token is stored does not rebuild.
        if (intent.getBooleanExtra("relogin", false) || intent.getBooleanExtra("home", false)
                && AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                // Old fragments are removed and their slots cleared so showTab builds fresh ones.
                if (fragments[i] != null) ft.remove(fragments[i]);
                fragments[i] = null;
            }
            // Committed at once so the removals are done before showTab adds the new fragment.
            ft.commitNow();
            int tab = current;
            // Reset because showTab returns early when the index equals current, which would
            // otherwise leave the rebuilt tab empty.
            current = -1;
            showTab(tab);
        }
        if (intent.getBooleanExtra("home", false)) {
            // After a rebuild this switches to the home tab through onCheckedChanged.
            rg_tab.check(R.id.rb_home);
        }
    }

    /** The fragment of each tab. */
    private Fragment newTab(int index) {
        // Indexes follow TAB_IDS; 3 and any other value give the mine fragment.
        switch (index) {
            case 0:
                return new MainHomeFragment();
            case 1:
                return new MainMallNewFragment();
            case 2:
                return new MainKefuFragment();
            default:
                return new MainMineFragment();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // An id not in TAB_IDS matches nothing and changes no tab.
            if (TAB_IDS[i] == checkedId) showTab(i);
        }
    }

    private void showTab(int index) {
        // Selecting the tab already shown does nothing.
        if (index == current) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hidden rather than removed, so each tab's fragment keeps its state between switches.
        if (current >= 0 && fragments[current] != null) ft.hide(fragments[current]);
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            ft.add(R.id.fl_content, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commitNow();
        // Updated only after the commit, so during the transaction current still names the tab
        // being hidden.
        current = index;
    }
}
