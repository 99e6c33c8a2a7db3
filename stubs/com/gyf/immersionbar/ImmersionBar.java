// Stand-in for ImmersionBar (com.gyf.immersionbar.ImmersionBar): collects status-bar settings for an
// activity and, on init, applies them to its window: a transparent status bar drawn over by the
// content, dark or light status-bar icons, the content also under the navigation bar when
// fullScreen, the window resized for the keyboard when keyboardEnable; a navigation-bar listener
// hears the bar being shown or hidden. Settings made for an activity are kept for later calls.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();
    private final WeakReference<Activity> activity; // the map's key must stay collectable
    private boolean darkFont, fullScreen, keyboardEnable;
    private OnNavigationBarListener navigationBarListener;

    private ImmersionBar(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** One instance per activity, so later calls keep the settings made before. */
    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            BARS.put(activity, bar);
        }
        return bar;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ImmersionBar setOnNavigationBarListener(OnNavigationBarListener listener) {
        navigationBarListener = listener;
        return this;
    }

    public void init() {
        Window window = activity.get().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullScreen) flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (darkFont) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(flags);
        if (keyboardEnable) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (navigationBarListener != null) {
            final OnNavigationBarListener listener = navigationBarListener;
            decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    listener.onNavigationBarChange((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0);
                }
            });
        }
    }

    /** True when the screen's full size exceeds the size left to the app, i.e. a bar takes room. */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point(), usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return real.x > usable.x || real.y > usable.y;
    }
}
