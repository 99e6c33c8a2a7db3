// Stand-in for com.android.pay.IPayCallBack (payment helper library): the payment outcome.
// Codes as the app reads them: 0 paid, -1 failed, -2 cancelled.
package com.android.pay;

public interface IPayCallBack {
    void payCallBack(int code);
}
