/*
 * Checks in Robolectric that the launcher intent opens MainActivity, that accepting the dialog
 * shown on first start records consent, and that each of the four tab buttons shows exactly one
 * fragment, a different one each time. A second test checks that a request with an unknown token
 * reaches the failure callback. Both tests call Backend.start before building the activity. The
 * texts helper gathers the visible text of a view tree so that the first test can wait until the
 * first screen has loaded.
 */
package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.main.MainActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.widget.WenxinDialog;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its launcher intent and its tab bar switches between the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainWithFourTabs() throws Exception {
        // Called before the activity is built, so the requests the screen makes on setup come
        // after it.
        Backend.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent must name MainActivity, or the rest would test a screen the launcher
        // never opens.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        StringBuilder screen = new StringBuilder();
        // The buffer is cleared on each check so text from an earlier pass cannot satisfy the
        // wait, which ends once the buy label appears.
        Backend.waitFor(() -> {
            screen.setLength(0);
            texts(main.getWindow().getDecorView(), screen);
            return screen.indexOf("立即购买") >= 0;
        });
        System.out.println("First screen shows:" + screen);
        // WenxinDialog.instance is a static field, so the dialog shown by this launch is read
        // without asking the activity for it.
        assertTrue(WenxinDialog.instance.isShowing());
        WenxinDialog.instance.findViewById(R.id.tv_ok).performClick();
        // The default of false means a key that was never written also fails the check.
        assertTrue(AppPrefer.getInstance(main).getBoolean("isPrivacyPolicy", false));

        RadioGroup tabs = main.findViewById(R.id.rg_tab);
        assertEquals(4, tabs.getChildCount());
        Set<Fragment> seen = new HashSet<>();
        // Going from last to first means the first tab is selected last, after another tab.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tabs.check(tabs.getChildAt(i).getId());
            List<Fragment> visible = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) visible.add(f);
            }
            // A second visible fragment would mean the previous tab was not hidden.
            assertEquals(1, visible.size());
            // Set.add returns false for a fragment already seen, so the four checks must show four
            // distinct fragments.
            assertTrue(seen.add(visible.get(0)));
        }
    }

    @Test
    public void serverRefusalReachesRequestFailure() throws Exception {
        Backend.start();
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.index.main");
        params.put("mtoken", "no-such-token");
        // One-element arrays let the anonymous callback store results that the test reads
        // afterwards, since captured locals must be effectively final.
        final int[] failure = {0};
        final boolean[] finished = {false};
        HttpRequest.post(main, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                // -100 marks an unexpected success so it cannot be mistaken for a server code.
                failure[0] = -100;
            }

            @Override
            public void requestFailure(int code, String msg) {
                failure[0] = code;
            }

            @Override
            public void requestFinish() {
                finished[0] = true;
            }
        });
        // Waiting on requestFinish rather than on the code means the assert runs only after the
        // request has completed.
        Backend.waitFor(() -> finished[0]);
        // The refusal must arrive through requestFailure as 104, not as -100 from reqestSuccess,
        // and not as 0, which would mean no callback ran.
        assertEquals(104, failure[0]);
    }

    /**
     * Appends each visible TextView's text in depth-first order; a view that is not VISIBLE is
     * skipped with all its children, so hidden pages cannot satisfy a wait.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
