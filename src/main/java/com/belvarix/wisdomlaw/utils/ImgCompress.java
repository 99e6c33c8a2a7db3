/*
 * Compresses an image to JPEG and copies the result to a target file while a loading dialog is
 * shown. It then reports to the callback with message code 200 on success or 400 on failure. All
 * of this runs on the calling thread before saveImg returns.
 */
package com.belvarix.wisdomlaw.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.widget.LoadingDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

public class ImgCompress {

    public static void saveImg(Activity activity, File localFile, File file, Handler.Callback listener) {
        // Any existing target is deleted first, so the copy always writes a fresh file.
        if (file.getAbsoluteFile().exists()) file.delete();
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        LoadingDialog.getInstance(activity).setMessage(activity.getString(R.string.compressing)).show();

        Message msg = Message.obtain();
        try {
            // Compressor scales the image to fit within 720 by 1280 at quality 75 and writes it
            // into the cache directory. The copy's boolean result then picks 200 or 400.
            if (FileUtils.copyFile(new Compressor(activity)
                    .setMaxWidth(720)
                    .setMaxHeight(1280)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(activity.getCacheDir().getPath())
                    .compressToFile(localFile).getPath(), file.getPath())) {
                msg.what = 200;
            } else {
                msg.what = 400;
            }
        } catch (IOException e) {
            e.printStackTrace();
            msg.what = 400;
        }
        // The dialog is dismissed before the callback, so the handler runs with the dialog already
        // gone.
        LoadingDialog.dismissDialog();
        listener.handleMessage(msg);
    }
}
