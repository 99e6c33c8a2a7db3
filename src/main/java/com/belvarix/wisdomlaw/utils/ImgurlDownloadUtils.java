/*
 * Downloads an image from a URL into a Bitmap, and writes a Bitmap to disk as a PNG.
 * GetImageInputStream reads from the network on the calling thread and hands the result to the
 * callback directly, not through a Handler queue.
 */
package com.belvarix.wisdomlaw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片下载与保存
 */
public class ImgurlDownloadUtils {

    /**
     * 下载图片: what 200 with the Bitmap in obj, else 400.
     */
    public static void GetImageInputStream(String imageurl, Handler.Callback callback) {
        Message msg = Message.obtain();
        try (InputStream in = new URL(imageurl).openStream()) {
            msg.obj = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode, and that case is reported as
            // 400, the same as a network error.
            msg.what = msg.obj != null ? 200 : 400;
        } catch (Exception e) {
            msg.what = 400;
        }
        // The callback runs on the same thread, after the stream has been closed.
        callback.handleMessage(msg);
    }

    public static void SavaImage(Bitmap bitmap, String path) {
        File file = new File(path);
        // Missing parent directories are created before the file is written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
