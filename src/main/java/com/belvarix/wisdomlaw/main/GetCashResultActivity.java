/*
 * Shows the progress of one withdrawal. It posts the "id" extra to user.withdrawals.info, then
 * fills in the amount, bank name with the last four digits, the account holder and a three-step
 * timeline. The status decides which of steps 2 and 3 become fully opaque and which time step 3
 * shows.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarix.wisdomlaw.R;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现进度
 */
public class GetCashResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Withdrawal identifier from the launching intent: a record id from GetCashActivity or an
     * order number from the list screen.
     */
    private String id;
    private TextView tv_cash;
    private TextView tv_status;
    private TextView tv_name;
    private TextView tv_getcash_time1;
    private TextView tv_getcash_time2;
    private TextView tv_getcash_time3;
    private RelativeLayout rl_getcash_step2;
    private RelativeLayout rl_getcash_step3;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_cash_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        id = getIntent().getStringExtra("id");
        findViewById(R.id.rl_back).setOnClickListener(this);
        tv_cash = (TextView) findViewById(R.id.tv_cash);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_getcash_time1 = (TextView) findViewById(R.id.tv_getcash_time1);
        tv_getcash_time2 = (TextView) findViewById(R.id.tv_getcash_time2);
        tv_getcash_time3 = (TextView) findViewById(R.id.tv_getcash_time3);
        rl_getcash_step2 = (RelativeLayout) findViewById(R.id.rl_getcash_step2);
        rl_getcash_step3 = (RelativeLayout) findViewById(R.id.rl_getcash_step3);

        requestData();


    }

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("_apiname", "user.withdrawals.info");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                try {
                    // All nine fields are read with getString, so one missing key throws
                    // JSONException before any view is updated.
                    JSONObject data = json.getJSONObject("data");
                    String amount = data.getString("amount");
                    String bankname = data.getString("bank_name");
                    String bank_number = data.getString("account_number");
                    String accountName = data.getString("account_name");
                    String status = data.getString("status");
                    String statusStr = data.getString("statusStr");
                    String addtime = data.getString("addtime");
                    String due_pay_time = data.getString("due_pay_time");
                    String pay_time = data.getString("pay_time");

                    tv_cash.setText(amount);
                    // Label example: "SomeBank(1234)  Holder". The brackets are empty when the
                    // account number has four or fewer characters.
                    tv_name.setText(bankname + "(" + getBankCardEnd(bank_number) + ")  " + accountName);
                    tv_getcash_time1.setText(addtime);
                    // Steps 1 and 2 both show the submission time.
                    tv_getcash_time2.setText(addtime);
                    // Status "0": step 2 becomes opaque and step 3 shows the expected payout time
                    // as "预计...前".
                    if (status.equals("0")) {
                        tv_status.setText(statusStr);
                        rl_getcash_step2.setAlpha(1f);
                        tv_getcash_time3.setText("预计" + due_pay_time + "前");
                    }
                    // Status "1": both steps 2 and 3 become opaque and step 3 shows the actual pay
                    // time.
                    if (status.equals("1")) {
                        tv_status.setText(statusStr);
                        rl_getcash_step2.setAlpha(1f);
                        rl_getcash_step3.setAlpha(1f);
                        tv_getcash_time3.setText(pay_time);
                    }
                    // Status "2" only sets the status text. Any other status value leaves the
                    // status label and step rows as the layout defines them.
                    if (status.equals("2")) {
                        tv_status.setText(statusStr);
                    }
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
     * Last four characters of the account number, or "" when it has four or fewer characters.
     */
    public String getBankCardEnd(String bankNo) {
        if (bankNo.length() > 4) {
            return bankNo.substring(bankNo.length() - 4, bankNo.length());
        } else {
            return "";
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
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
    protected void onDestroy() {
        super.onDestroy();
    }
}
