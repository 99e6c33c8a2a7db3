/*
 * Receives the result of a WeChat Pay request. On creation and on every new intent it hands the
 * intent to the WeChat API, which calls back into onReq or onResp. onResp turns the response code
 * into an int (0, -1 or -2) and shows a toast for cancel and failure. It then passes that int to
 * the callback held by WXPayHelper and closes the activity.
 */
package com.belvarix.wisdomlaw.main.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.pay.IPayCallBack;
import com.android.pay.WXPayHelper;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	
	private IWXAPI m_WXApi;
    private Context m_Context;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Context = this;
        m_WXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        m_WXApi.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when this activity instance
        // is reused.
        setIntent(intent);
        m_WXApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }


    @Override
    public void onResp(BaseResp baseResp) {
        int resultPay = 0;
        // Only responses whose type is 5 are handled; for any other type nothing is reported and
        // the activity stays open. Error codes other than the three checked below leave resultPay
        // at its initial 0.
        if (baseResp.getType() == 5) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                resultPay=-2;
                ToastUtils.showShort("您取消了支付");
            }
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK){
                resultPay=0;

            }
            if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                resultPay=-1;
                String errStr;
                if (baseResp.errStr == null) {
                    errStr = "";
                }
                else {
                    errStr = baseResp.errStr;
                }
                ToastUtils.showShort("支付失败"+ errStr);
            }
            IPayCallBack iPayCallBack = WXPayHelper.getIPayCallBack();
            // When no callback is registered, the result is not passed on anywhere and only the
            // toasts show it.
            if (iPayCallBack != null) {
                iPayCallBack.payCallBack(resultPay);
            }
            finish();
        }

    }
}
