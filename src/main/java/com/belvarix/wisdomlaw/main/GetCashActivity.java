/*
 * Withdrawal form. On start it loads the default bank account, the withdrawable balance and the
 * fee rate. The user then types an amount, which is capped at the balance and shows a live fee
 * preview. They can switch card through ChooseBankcardActivity and then submit. Submitting checks
 * name authentication, the fund password and a bound card before a password popup calls
 * requestGetCash. When that succeeds, GetCashResultActivity opens with the new record id and this
 * screen closes. Fields id, account_number, amountD and withdrawAmount are shared by the load
 * callback, the card-picker result, the text watcher and the submit request.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.belvarix.wisdomlaw.R;
import com.belvarix.wisdomlaw.entity.BankcardModel;
import com.belvarix.wisdomlaw.entity.UserModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.MD5Util;
import com.belvarix.wisdomlaw.widget.InputPasswordPop;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class GetCashActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView btn_submit;
    private EditText et_money;
    private TextView tv_bank_name;
    private TextView tv_bank_endnum;
    private TextView tv_cash_all;
    private TextView tv_get_all;
    private RelativeLayout rl_change_c;
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Withdrawable balance parsed from cashamount and used as the upper bound for input. It stays
     * 0 until the load succeeds, so any amount typed before then is capped to 0.0.
     */
    private double amountD = 0.00;
    /**
     * Amount sent as "amount" on submit, kept in step with the input field by afterTextChanged and
     * the withdraw-all button.
     */
    private double withdrawAmount = 0.00;
    /**
     * Bank card id sent as "bankid"; null or empty blocks submission with a bind-card prompt.
     */
    private String id;
    private TextView tv_bank_type;
    private RelativeLayout rl_card;
    private String cashamount;
    private TextView tv_titlestr_content;
    private TextView tv_titlestr;
    private int type = 1;
    private String account_number;
    private double userWithdrawals;
    /**
     * Fee rate as a percentage, read from "personPro" and applied by showPersonPro.
     */
    private double personPro;
    private double personLimit;
    private double sxf;
    private TextView tv_personPro;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_cash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);
        find(R.id.rl_back).setOnClickListener(this);
        find(R.id.tv_record).setOnClickListener(this);
        find(R.id.tv_submit).setOnClickListener(this);
        btn_submit = (TextView) find(R.id.btn_submit);
        tv_bank_type = (TextView) find(R.id.tv_bank_type);
        tv_bank_type.setOnClickListener(this);
        et_money = (EditText) find(R.id.et_money);
        et_money.addTextChangedListener(this);
        tv_bank_name = (TextView) find(R.id.tv_bank_name);
        tv_bank_endnum = (TextView) find(R.id.tv_bank_endnum);
        tv_cash_all = (TextView) find(R.id.tv_cash_all);
        tv_get_all = (TextView) find(R.id.tv_get_all);
        rl_change_c = (RelativeLayout) find(R.id.rl_change_c);
        tv_titlestr = (TextView) find(R.id.tv_titlestr);
        tv_titlestr_content = (TextView) find(R.id.tv_titlestr_content);
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        rl_card.setOnClickListener(this);
        tv_get_all.setOnClickListener(this);
        tv_personPro = (TextView) findViewById(R.id.tv_personPro);
        // Runs last, after every view is looked up, so the callback can fill them.
        requestData();
    }

    /**
     * Loads the default card and balance. Each getString throws JSONException on a missing key,
     * which skips every later step. So a response without "defaultBank" leaves the balance label
     * unset and amountD at 0.
     */
    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.withdrawals.index");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("type", "-1");
        HttpRequest.post(this, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                try {
                    JSONObject data = json.getJSONObject("data");
                    JSONObject defaultBank = data.getJSONObject("defaultBank");
                    id = defaultBank.getString("id");
                    String bank_name = defaultBank.getString("bank_name");
                    String account_type = defaultBank.getString("account_type");
                    account_number = defaultBank.getString("account_number");
                    cashamount = data.getString("cashamount");
                    tv_bank_type.setOnClickListener(GetCashActivity.this);
                    // A card is shown only when both its id and bank name are non-empty; otherwise
                    // the name label becomes a prompt to add a card and the tail-number line is
                    // hidden.
                    if (!id.isEmpty() && !bank_name.isEmpty()) {
                        tv_bank_endnum.setVisibility(View.VISIBLE);
                        tv_bank_name.setText(bank_name);
                        // account_type "1" gets the personal-account label and any other value the
                        // enterprise label, followed by the last four digits, e.g. "...(尾号1234)".
                        tv_bank_endnum.setText((account_type.equals("1") ? "个人账户" : "企业账户") + "(尾号" + getBankCardEnd(account_number) + ")");
                    } else {
                        //没有银行卡
                        tv_bank_endnum.setVisibility(View.GONE);
                        tv_bank_name.setText("点击添加银行卡");

                    }

                    userWithdrawals = data.optDouble("userWithdrawals");
                    personLimit = data.optDouble("personLimit");
                    personPro = data.optDouble("personPro");
                    tv_titlestr.setText(data.optString("titlestr"));
                    tv_titlestr_content.setText(data.optString("content"));
                    tv_cash_all.setText(cashamount);
                    // Parsed last, so amountD is set only when every earlier read succeeded.
                    amountD = Double.parseDouble(cashamount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * Sends the withdrawal with the password MD5-hashed. The amount is the double's string form,
     * so 100 is sent as "100.0" and 100.5 as "100.5".
     */
    public void requestGetCash(String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.withdrawals.add");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("amount", withdrawAmount + "");
        map.put("bankid", id);
        map.put("paypwd", MD5Util.getMD5Str(pwd));
        // Sends "-1" when the account-type label reads "个人账户", otherwise "1".
        map.put("accountType", tv_bank_type.getText().toString().equals("个人账户") ? "-1" : "1");
        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                try {
                    JSONObject data = json.getJSONObject("data");
                    // Local id, the new withdrawal record's id, shadows the card-id field and is
                    // handed to the result screen.
                    String id = data.getString("id");
                    //跳转结果页面
                    FancyToast.showToast(mContext, "提交成功", FancyToast.SUCCESS, true);
                    Intent intent = new Intent(mContext, GetCashResultActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    // Closes the form so Back from the result screen does not return to it.
                    finish();
                } catch (Exception e) {

                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_get_all:
                // Sets withdrawAmount to the full balance; setText then re-enters
                // afterTextChanged, which recomputes the same value and refreshes the fee.
                withdrawAmount = amountD;
                et_money.setText(amountD + "");
                et_money.setSelection(et_money.getText().toString().length());
                break;
            case R.id.rl_card:
                Intent intent = new Intent(mContext, ChooseBankcardActivity.class);
                intent.putExtra("account_number", account_number);
                // Request code 100; the chosen card comes back through onActivityResult with
                // result code 101.
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_record:
                startActivity(new Intent(mContext, GetCashListActivity.class));
                break;
            case R.id.tv_submit:
                // Only empty text stops here; the value itself has already been capped by
                // afterTextChanged.
                if (et_money.getText().length() == 0) {
                    FancyToast.showToast(mContext, "金额有误请重新输入", FancyToast.WARNING, true);
                    return;
                }

                UserModel user = AppPrefer.getUserModel(mContext);
                // isnameauth "0" means real-name verification is not done; the dialog's confirm
                // button opens AuthNameActivity and submission stops.
                if (user != null && user.getData().getUserinfo().getIsnameauth().equals("0")) {
                    MessageDialog.show(this, null, "请完成实名认证", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            Intent intent = new Intent().setClass(mContext, AuthNameActivity.class);
                            startActivity(intent);
                            return false;
                        }
                    });
                    return;
                }
                // payDec "0" means no fund password is set; confirm opens SecurityCenterActivity
                // instead of continuing.
                if (user.getData().getUserinfo().getPayDec().equals("0")) {
                    MessageDialog.show(this, null, "您还未设置资金密码，请前往安全中心设置", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            startActivity(new Intent(mContext, SecurityCenterActivity.class));
                            return false;
                        }
                    });
                    return;
                }

                if (id == null || id.isEmpty()) {
                    FancyToast.showToast(mContext, "请先绑定银行卡", FancyToast.WARNING, true);
                    return;
                }
                // The popup hands the entered password to requestGetCash, which is the only route
                // to the submit request.
                InputPasswordPop inputPasswordPop = new InputPasswordPop(mContext, new InputPasswordPop.OnResult() {
                    @Override
                    public void password(String pwd) {
                        requestGetCash(pwd);
                    }
                });
                inputPasswordPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the result code the card chooser returns, and the selected card is read from the
        // "address" extra. A null card leaves the current selection unchanged.
        if (resultCode == 101) {
            BankcardModel bankcardModel = (BankcardModel) data.getSerializableExtra("address");
            if (bankcardModel == null) {
                return;
            }
            id = bankcardModel.getId();
            tv_bank_endnum.setVisibility(View.VISIBLE);
            tv_bank_name.setText(bankcardModel.getBank_name());
            // Here a non-"1" account type is labelled "对公账户", unlike the label used in
            // requestData.
            tv_bank_endnum.setText((bankcardModel.getAccount_type().equals("1") ?
                    "个人账户"
                    : "对公账户") + "(尾号" + getBankCardEnd(bankcardModel.getAccount_number()) + ")");
            // Kept so the next launch of the chooser receives the currently selected account
            // number.
            account_number = bankcardModel.getAccount_number();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Normalises the typed text before parsing: ".5" becomes "0.5" and "12." becomes "12". Empty
     * text gives 0.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (et_money.getText().toString().length() > 0) {
            String input = et_money.getText().toString();
            // 补全前导0，去掉末尾的小数点
            if (input.length() > 0 && input.charAt(0) == '.') {
                input = "0" + input;
            }
            if (input.length() > 0 && input.charAt(input.length() - 1) == '.') {
                input = input.substring(0, input.length() - 1);
            }
            if (input.length() == 1 && input.charAt(0) == '.') {
                input = "0";
            }
            withdrawAmount = Double.parseDouble(input);
        } else {
            withdrawAmount = 0.00d;
        }
        // Caps the amount at the balance. With a balance of 50.5, typing 80 rewrites the field to
        // "50.5". The setText re-enters this method with 50.5, which is not greater than amountD,
        // so it stops after one round.
        if (withdrawAmount > amountD) {
            withdrawAmount = amountD;
            et_money.setText(amountD + "");
            et_money.setSelection(et_money.getText().toString().length());
        }
        showPersonPro(withdrawAmount);
    }

    /**
     * Fee is amount × rate / 100, shown to two decimals. For example, 200 at a rate of 0.5 gives
     * 1.0, displayed as "手续费 1.00元".
     */
    public void showPersonPro(double mon) {
        try {
            DecimalFormat dF = new DecimalFormat("0.00");
            sxf = mon * (personPro / 100);
            LogUtils.e("personPro=" + personPro);
            tv_personPro.setText("手续费 " + dF.format(sxf) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last four characters only when the number is longer than four. "6222021234"
     * gives "1234", but a number of four or fewer characters gives "".
     */
    public String getBankCardEnd(String bankNo) {
        if (bankNo.length() > 4) {
            return bankNo.substring(bankNo.length() - 4, bankNo.length());
        } else {
            return "";
        }

    }
}
