// Stand-in for com.android.pay.WXPayHelper (WeChat Pay helper): no payment service can be reached
// here, so every payment ends unpaid: the callback gets -1 (failed). The callback stays readable
// through getIPayCallBack, where the app's WeChat result screen looks for it.
package com.android.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WXPayHelper {
    private static IPayCallBack iPayCallBack;

    public WXPayHelper(Context context, String payJson, IPayCallBack callBack) {
        iPayCallBack = callBack;
    }

    public static IPayCallBack getIPayCallBack() {
        return iPayCallBack;
    }

    public void sendPayReq() {
        final IPayCallBack callBack = iPayCallBack;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.payCallBack(-1);
                }
            }
        });
    }
}
