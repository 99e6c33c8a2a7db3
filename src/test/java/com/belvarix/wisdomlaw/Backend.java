package com.belvarix.wisdomlaw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.value.Config;
import com.belvarix.wisdomlaw.widget.LoadingDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** Starts a fresh stand-in server for each test and waits for the app's answers. */
public class Backend {
    public static BackendServer server;

    public static BackendServer start() throws Exception {
        LoadingDialog.instance = null;
        Config.currentCity = null;
        if (server != null) server.stop();
        server = new BackendServer(new File("stubs/server"));
        Config.SERVER_URL = server.start(0);
        return server;
    }

    /** Calls the stand-in server directly as the user whose mtoken the app keeps: params in key, value pairs. */
    public static JsonObject call(String api, String... params) {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", api);
        map.put("mtoken", AppPrefer.getInstance(RuntimeEnvironment.getApplication()).getString("mtoken", ""));
        for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
        return JsonParser.parseString(server.call(map, Config.SERVER_URL)).getAsJsonObject();
    }

    /** The view of the tab that MainActivity shows (the tabs' layouts share some ids). */
    public static View shownTab(AppCompatActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getView();
        }
        return null;
    }

    /** Pulls down the refresh layout (R.id.swipeRefreshLayout) inside the view. */
    public static void pull(View view) {
        SmartRefreshLayout layout = view.findViewById(R.id.swipeRefreshLayout);
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
