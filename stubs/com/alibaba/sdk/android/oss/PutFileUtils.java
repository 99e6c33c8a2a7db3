/*
 * Stand-in for the OSS upload helper, which can't be had: it sends the file to the backend
 * stand-in (server.BackendServer), which keeps it under the policy's dir, and reports what 200
 * (stored) or 400 (failed) to the callback on the main thread.
 */
package com.alibaba.sdk.android.oss;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvarix.wisdomlaw.entity.AliPostImginfoModel;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class PutFileUtils {

    public static void putFile(Activity activity, final AliPostImginfoModel model, final File file, final String suffix, final Handler.Callback callback) {
        new Thread() {
            public void run() {
                final Message msg = Message.obtain();
                msg.what = 400;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(model.getHost() + model.getDir() + suffix).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("PUT");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(Files.readAllBytes(file.toPath()));
                    }
                    if (conn.getResponseCode() == 200) msg.what = 200;
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        callback.handleMessage(msg);
                    }
                });
            }
        }.start();
    }
}
