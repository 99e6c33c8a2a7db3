/*
 * Sends a form-encoded POST of the given parameters to Config.SERVER_URL and reports the JSON
 * reply through a JsonResult. post can show a LoadingDialog, then runs send on a new thread and
 * reads code and msg from the reply. On the main thread it calls reqestSuccess or requestFailure,
 * then requestFinish after either one. Every request goes to the same URL; which operation is
 * meant travels only in the parameters.
 */
package com.belvarix.wisdomlaw.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.belvarix.wisdomlaw.value.Config;
import com.belvarix.wisdomlaw.widget.LoadingDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求: a form POST to Config.SERVER_URL on a background thread; the answer is handed to the
 * main thread.
 */
public class HttpRequest {
    /**
     * Only a code of exactly 200 counts as success; any other code, including a missing one, goes
     * to requestFailure.
     */
    public static final int SUCCESS = 200;
    /**
     * Used both for a reply without a code field and for any exception while sending or parsing.
     */
    public static final int NETWORK_ERROR = -1;

    /**
     * Bound to the main looper, so the callbacks run on the UI thread and may touch views.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(final Activity activity, String loadingText, final Map<String, String> params, final JsonResult result) {
        // Set before the thread starts so JsonResult code can reach the activity; it may be null.
        result.context = activity;
        // The dialog appears only with a text and a live activity; a null loadingText skips it.
        if (loadingText != null && activity != null && !activity.isFinishing()) {
            LoadingDialog.getInstance(activity).setMessage(loadingText).show();
        }
        new Thread() {
            public void run() {
                int code;
                String msg;
                JSONObject json = null;
                try {
                    json = new JSONObject(send(params));
                    // A reply that is valid JSON but lacks code is treated as a network error,
                    // with whatever msg it carries, empty if none.
                    code = json.optInt("code", NETWORK_ERROR);
                    msg = json.optString("msg");
                } catch (Exception e) {
                    // Any failure ends here with a fixed message and j left null: a timeout, an
                    // HTTP error status that makes getInputStream throw, or a body that is not
                    // JSON.
                    code = NETWORK_ERROR;
                    msg = "网络连接失败";
                }
                final int c = code;
                final String m = msg;
                final JSONObject j = json;
                handler.post(new Runnable() {
                    public void run() {
                        if (c == SUCCESS) {
                            // The success callback gets the whole reply object, not only its data
                            // part.
                            result.reqestSuccess(j);
                        } else {
                            result.requestFailure(c, m);
                        }
                        result.requestFinish();
                    }
                });
            }
        }.start();
    }

    private static String send(Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A separator goes only between pairs: {a=1, b=x y} becomes a=1&b=x+y. Since params is
            // a Map, pair order follows its iteration order.
            if (body.length() > 0) body.append('&');
            // Null values are sent as empty strings rather than as the text null.
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(Config.SERVER_URL).openConnection();
        // Connecting and reading each get 15 seconds; after that the request fails and is reported
        // as a network error.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads 4 KB chunks until end of stream, holding the whole body in memory.
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            // Decoded as UTF-8 whatever charset the response declares.
            return buf.toString("UTF-8");
        } finally {
            // Runs even when reading throws, so the connection is released on every path.
            conn.disconnect();
        }
    }
}
