/*
 * Lets the user pick how to pay one order (balance, WeChat or Alipay) and then carries the payment
 * through. Each time the screen resumes, it asks the server which methods to show and what amount
 * is due. If no method is chosen yet, it preselects the first visible one. The pay button first
 * requires a fund password to be set. It then either opens a password popup for a balance payment
 * or fetches third-party payment parameters and hands them to the matching SDK helper. Outcomes
 * are reported through iPayCallBack or the back dialog, which set a result code with result 220
 * and close the screen.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pay.AliPayHelper;
import com.android.pay.IPayCallBack;
import com.android.pay.WXPayHelper;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.utils.MD5Util;
import com.belvarix.wisdomlaw.widget.InputPasswordPop;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ezy.ui.view.RoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePayActivity extends BaseActivity implements View.OnClickListener {
  private RoundButton btn_pay;
  private ImageView iv_choose_wechat, iv_choose_ali, iv_choose_balance;
  private Context context;
  private LinearLayout ll_alipay, ll_weichat, ll_balance;
  /**
   * Parsed from the payment-method response and replaced on each refresh.
   */
  private List<Paytmethod> paytmethods;
  /**
   * 是否安装微信
   */
  private boolean isInstallWeiChat;

  /**
   * Order number and type come from the intent extras "orderNo" and "orderType". orderType
   * defaults to 1, and only type 1 reports a result when the user abandons payment.
   */
  private String orderNo;
  private int orderType;

  /**
   * These values are stored in currentPayType. -1 means no method is chosen, and in that case the
   * pay button does nothing.
   */
  public final static int PAY_BALANCE = 1;   //余额支付
  public final static int PAY_WEICHAT = 2;   //微信支付
  public final static int PAY_ALIPAY = 3;   //支付宝支付

  /**
   * 当前选择的支付方式
   */
  private int currentPayType = -1;
  private InputPasswordPop inputPp;
  private TextView tv_balance_not, tv_balance,amount_tv;

  @Override protected int getLayoutId() {
    return R.layout.activity_choosepay;
  }

  @Override protected void initView(Bundle bundle) {
    super.initView(bundle);
    context = this;
    paytmethods = new ArrayList<>();
    findViewById(R.id.tv_back).setOnClickListener(this);
    orderNo = getIntent().getStringExtra("orderNo");
    orderType = getIntent().getIntExtra("orderType", 1);
    btn_pay = findViewById(R.id.btn_pay);
    btn_pay.setOnClickListener(this);
    ll_balance = findViewById(R.id.ll_pay_balance);
    ll_balance.setOnClickListener(this);
    ll_weichat = findViewById(R.id.ll_pay_weichat);
    ll_weichat.setOnClickListener(this);
    ll_alipay = findViewById(R.id.ll_pay_alipay);
    ll_alipay.setOnClickListener(this);

    iv_choose_balance = findViewById(R.id.iv_choose_balance);
    iv_choose_wechat = findViewById(R.id.iv_choose_wechat);
    iv_choose_ali = findViewById(R.id.iv_choose_ali);

    tv_balance_not = findViewById(R.id.tv_balance_not);
    tv_balance = findViewById(R.id.tv_balance);
    amount_tv = findViewById(R.id.amount_tv);

    // The install flag is set only here. On a device where the check fails, it stays false and
    // choosing WeChat only shows a warning toast when paying.
    final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null); //初始化微信api
    wxapi.registerApp("WX_APP_ID_PLACEHOLDER"); //注册appid
    if (wxapi.isWXAppInstalled() || wxapi.isWXAppInstalled()) {
      isInstallWeiChat = true;
    }
  }

  /**
   * Abandon confirmation. On OK, callers with orderType 1 receive resultCode -2 with result 220.
   * Other order types get no result set before the activity finishes.
   */
  @Override public void onBackPressed() {
    MessageDialog.show(this, null, "确定要放弃付款吗？", getString(R.string.confirm),
        getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
      @Override public boolean onClick(BaseDialog baseDialog, View v) {
        if (orderType == 1) {
          Intent intent = new Intent();
          intent.putExtra("resultCode", -2);
          setResult(220, intent);
        }
        finish();
        return false;
      }
    });
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_back:
        MessageDialog.show(this, null, "确定要放弃付款吗？", getString(R.string.confirm),
            getString(R.string.cancel))
            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
              @Override public boolean onClick(BaseDialog baseDialog, View v) {
                if (orderType == 1) {
                  Intent intent = new Intent();
                  intent.putExtra("resultCode", -2);
                  setResult(220, intent);
                }

                finish();
                return false;
              }
            });
        break;

      case R.id.btn_pay:
        //处理点击确认付款
        if (AppPrefer.getUserModel(context).getData().getUserinfo().getPayDec().equals("0")) {
          MessageDialog.show(this, null, "您还未设置资金密码，请前往安全中心设置",
              getString(R.string.confirm), getString(R.string.cancel))
              .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override public boolean onClick(BaseDialog baseDialog, View v) {
                  ChoosePayActivity.this.startActivity(
                      new Intent(ChoosePayActivity.this.mContext, SecurityCenterActivity.class));
                  return false;
                }
              });
          return;
        }

        // The choice made by a row click, or by the automatic default in requestPlayMethod,
        // decides the route. Balance goes through the password popup; the other two ask the server
        // for payment parameters.
        switch (currentPayType) {
          case -1:
            break;
          case PAY_BALANCE:
            balancePay();
            break;
          case PAY_WEICHAT:
            if (!isInstallWeiChat) {
              FancyToast.showToast(mContext, "请安装微信app", FancyToast.WARNING, true);
            } else {
              requestPlayInfo(orderNo, "weixin");
            }
            break;
          case PAY_ALIPAY:
            requestPlayInfo(orderNo, "ali");
            break;
        }
        break;
      case R.id.ll_pay_balance:
        // The selected type changes even when setChooseView leaves the icons untouched because of
        // the tag check.
        btn_pay.setText("确认付款");
        setChooseView(iv_choose_balance);
        currentPayType = PAY_BALANCE;
        break;
      case R.id.ll_pay_weichat:
        btn_pay.setText("确认付款");
        setChooseView(iv_choose_wechat);
        currentPayType = PAY_WEICHAT;
        break;
      case R.id.ll_pay_alipay:
        btn_pay.setText("确认付款");
        setChooseView(iv_choose_ali);
        currentPayType = PAY_ALIPAY;
        break;
    }
  }

  /**
   * Does nothing when the image's tag text is non-empty. Otherwise it clears the check icon from
   * all three rows and puts it on the given one, so the rows this method touches end with one
   * checked.
   */
  public void setChooseView(ImageView view) {
    if (view.getTag().toString().length() > 0) {
      return;
    }

    iv_choose_wechat.setImageResource(0);
    iv_choose_ali.setImageResource(0);
    iv_choose_balance.setImageResource(0);
    view.setImageResource(R.mipmap.ic_pay_check);
  }

  /**
   * 获取支付信息
   */
  private void requestPlayInfo(String orderNo, String paytype) {
    Map<String, String> maps = new HashMap<>();
    maps.put("orderno", orderNo);
    maps.put("pay_type", paytype);
    maps.put("_apiname", "pay.pay.request");
    maps.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
    // The response branch is picked from currentPayType at reply time, not from the paytype
    // argument. Alipay gets the "param" string inside "data"; WeChat gets the whole "data" object
    // serialized to JSON. A parse error is only logged, so the user sees nothing happen.
    HttpRequest.post(this, "", maps, new JsonResult() {
      @Override public void reqestSuccess(JSONObject data) {
        try {
          switch (currentPayType) {
            case PAY_ALIPAY:
              aliPay(data.getJSONObject("data").getString("param"));
              break;

            case PAY_WEICHAT:
              weichatPay(data.getJSONObject("data").toString());
              break;
            default:
              break;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Shared by both SDK helpers and the balance flow. Code -2 returns without finishing, leaving
   * the screen open for another try, and code 0 shows a success toast. Every code other than -2,
   * including failures, is passed back as the "resultCode" extra with result 220, and the activity
   * closes.
   */
  IPayCallBack iPayCallBack = new IPayCallBack() {

    @Override public void payCallBack(int code) {
      if (code == -2) {
        return;
      }
      if (code == 0) {
        FancyToast.showToast(mContext, "支付成功", FancyToast.SUCCESS, true);
      }
      Intent intent = new Intent();
      intent.putExtra("resultCode", code);
      setResult(220, intent);
      finish();
    }
  };

  /**
   * 支付宝支付
   *
   * @param param 支付参数
   */
  public void aliPay(String param) {
    AliPayHelper aliPayHelper = new AliPayHelper(context, param, iPayCallBack);
    aliPayHelper.startPay();
  }

  /**
   * 微信支付
   *
   * @param momentoStr :json字符串
   */
  public void weichatPay(String momentoStr) {
    WXPayHelper wxPayHelper = new WXPayHelper(context, momentoStr, iPayCallBack);
    wxPayHelper.sendPayReq();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onPause() {
    super.onPause();
  }

  /**
   * Refreshing here means that returning from the security center or a password reset reloads the
   * methods and amount. An already chosen method keeps its currentPayType, since the default only
   * applies while it is -1.
   */
  @Override protected void onResume() {
    super.onResume();
    requestPlayMethod();
  }

  private void requestPlayMethod() {
    Map<String, String> maps = new HashMap<>();
    maps.put("orderno", orderNo);
    maps.put("_apiname", "pay.pay.paytmethod");
    maps.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
    HttpRequest.post(this, "", maps, new JsonResult() {
      @Override public void reqestSuccess(JSONObject data) {
        try {

          JSONObject jsonObject = data.getJSONObject("data");

          JSONArray jsonArray = jsonObject.getJSONArray("paytmethod");
          paytmethods = GsonUtils.fromJsonList(jsonArray.toString(),
              new TypeToken<List<Paytmethod>>() {
              }.getType());
          // Rows are shown or hidden by isshow being "1". Because each default guard checks for
          // -1, the first shown method in server order wins. For example, with weixin then ali
          // both visible, WeChat is checked and Alipay is only made visible.
          for (int i = 0; i < paytmethods.size(); i++) {
            Paytmethod p = paytmethods.get(i);
            if (p.getCode().equals("ali")) {
              if (p.getIsshow().equals("1")) {
                ll_alipay.setVisibility(View.VISIBLE);
                if(currentPayType == -1){
                  setChooseView(ChoosePayActivity.this.iv_choose_ali);
                  currentPayType = PAY_ALIPAY;
                }

              } else {
                ll_alipay.setVisibility(View.GONE);
              }
            }
            if (p.getCode().equals("weixin")) {
              if (p.getIsshow().equals("1")) {
                ll_weichat.setVisibility(View.VISIBLE);
                if(currentPayType == -1){
                  setChooseView(iv_choose_wechat);
                  currentPayType = PAY_WEICHAT;
                }
              } else {
                ll_weichat.setVisibility(View.GONE);
              }
            }
            // The balance row's two labels come from this entry's status and payname texts.
            if (p.getCode().equals("blance")) {
              if (p.getIsshow().equals("1")) {
                ll_balance.setVisibility(View.VISIBLE);
                tv_balance_not.setText(p.getStatus());
                tv_balance.setText(p.getPayname());
                if(currentPayType == -1) {
                  setChooseView(iv_choose_balance);
                  currentPayType = PAY_BALANCE;
                }
              } else {
                ll_balance.setVisibility(View.GONE);
              }
            }
          }

          // optString yields an empty string when the key is missing. So a missing amount shows
          // "¥0", while "12.50" shows "¥12.50".
          String payAmount = jsonObject.optString("pay_amount");


          if(!TextUtils.isEmpty(payAmount)){
            amount_tv.setText(  "¥" + payAmount  );
          } else {
            amount_tv.setText("¥0");
          }


        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  public void balancePay() {
    // Waits 100 ms on the main thread before showing the popup centred over the pay button. The
    // entered password is passed straight into requestPlayBalance.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        inputPp = new InputPasswordPop(context, new InputPasswordPop.OnResult() {
          @Override public void password(String password) {
            requestPlayBalance(password);
          }
        });
        inputPp.showAtLocation(btn_pay, Gravity.CENTER, 0, 0);
      }
    }, 100);
  }

  /**
   * 余额支付
   */
  private void requestPlayBalance(String paypwd) {
    Map<String, String> maps = new HashMap<>();
    maps.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
    maps.put("orderno", orderNo);
    // Only the MD5 hash of the entered password goes into the request map.
    maps.put("paypwd", MD5Util.getMD5Str(paypwd));
    maps.put("_apiname", currentPayType == PAY_BALANCE ? "pay.pay.balancepay" : "");
    HttpRequest.post(this, "", maps, new JsonResult() {
      // On success, payCallBack(0) sets the result and finishes. The popup is dismissed afterward
      // only if the activity is not destroyed and the popup is still showing.
      @Override public void reqestSuccess(JSONObject data) {
        FancyToast.showToast(mContext, "支付成功", FancyToast.SUCCESS, true);
        iPayCallBack.payCallBack(0);
        if (!isDestroyed() && inputPp != null && inputPp.isShowing()) {
          inputPp.dismiss();
        }
      }

      @Override public void requestFailure(int code, String msg) {
        super.requestFailure(code, msg);
        // Server code 50000 is treated as three wrong password attempts and offers the password
        // reset screen with type 4. Other failures get only the base handling.
        if (code == 50000) {
          MessageDialog.show(ChoosePayActivity.this, null, "密码输入错误三次,请重新设置!",
              getString(R.string.confirm), getString(R.string.cancel))
              .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override public boolean onClick(BaseDialog baseDialog, View v) {
                  Intent intent =
                      new Intent().setClass(mContext, PasswordLoginVerityActivity.class);
                  intent.putExtra("type", 4);
                  ChoosePayActivity.this.startActivity(intent);
                  return false;
                }
              });
        }
      }
    });
  }

  /**
   * One payment-method entry as deserialized by Gson from the "paytmethod" array. Its code is
   * matched against "ali", "weixin" and "blance", and canchoose is never read in this activity.
   */
  public class Paytmethod {
    private String isshow;
    private String code;
    private String payname;
    private String canchoose;

    public String getIsshow() {
      return isshow;
    }

    public void setIsshow(String isshow) {
      this.isshow = isshow;
    }

    public String getCode() {
      return code;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public String getPayname() {
      return payname;
    }

    public void setPayname(String payname) {
      this.payname = payname;
    }

    public String getCanchoose() {
      return canchoose;
    }

    public void setCanchoose(String canchoose) {
      this.canchoose = canchoose;
    }

    private String status;

    public String getStatus(){
      return status;
    }

    public void setStatus(String status){
       this .status = status;
    }

  }
}
