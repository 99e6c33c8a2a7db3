// Stand-in for com.android.pay.AliPayHelper (Alipay payment helper): no payment service can be
// reached here, so every payment ends unpaid: the callback gets -1 (failed).
package com.android.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AliPayHelper {
    private final IPayCallBack callBack;

    public AliPayHelper(Context context, String param, IPayCallBack callBack) {
        this.callBack = callBack;
    }

    public void startPay() {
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
