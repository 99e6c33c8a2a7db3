package com.belvarix.wisdomlaw.http;

import com.belvarix.wisdomlaw.widget.LoadingDialog;
import com.shashank.sony.fancytoastlib.FancyToast;

import org.json.JSONObject;

import android.content.Context;

/**
 * 接口回调: the whole {code, msg, data} envelope goes to reqestSuccess, any other code or a
 * network error to requestFailure, and requestFinish follows both.
 */
public abstract class JsonResult {
    Context context;

    public abstract void reqestSuccess(JSONObject jsonObject);

    public void requestFailure(int code, String msg) {
        if (context != null && msg != null && !msg.isEmpty()) {
            FancyToast.showToast(context, msg, FancyToast.ERROR, true);
        }
    }

    public void requestFinish() {
        LoadingDialog.dismissDialog();
    }
}
