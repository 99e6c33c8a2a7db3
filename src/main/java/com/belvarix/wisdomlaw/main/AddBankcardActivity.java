/*
 * Collects a bank account's holder name, card number, branch, bank name and account type, and
 * posts them to the server's add-bank API, closing the screen on success. initView prefills the
 * holder name from the stored user profile. The type popup stores its chosen position in
 * account_type and either refills or clears the fields. While the type is "1", the text watcher on
 * the card number field requests a bank lookup, and the returned string fills the bank name field.
 * The enter button checks three fields in order before requestData runs.
 */
package com.belvarix.wisdomlaw.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.widget.ChooseBankAccoutTypePop;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddBankcardActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * tv_bank_name is an EditText that the lookup result or the user fills; its text is sent as
     * bank_type_name.
     */
    private EditText et_bank_detailname,et_card_name,et_bank_num,tv_bank_name;
    private TextView tv_type_name;
    /**
     * Starts at "1", the personal type, so the prefilled name and the card-number lookup apply
     * before any popup choice; the popup overwrites it with its position as a string.
     */
    private String account_type = "1";

    protected int getLayoutId() {
        return R.layout.activity_add_bankcard;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.tv_enter).setOnClickListener(this);
        et_card_name = find(R.id.et_card_name);
        et_bank_num = find(R.id.et_bank_num);
        et_bank_num.addTextChangedListener(this);
        et_bank_detailname = find(R.id.et_bank_detailname);
        tv_type_name = find(R.id.tv_type_name);
        tv_type_name.setOnClickListener(this);
        tv_bank_name = find(R.id.tv_bank_name);

        //获取姓名,存到文本中
        String name = AppPrefer.getUserModel(mContext).getData().getUserinfo().getRealname();
        // The chain above assumes the stored user model and its nested objects exist; only a null
        // realname is skipped here.
        if (name != null){
            et_card_name.setText(name);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_back://返回
                finish();
                break;
            case R.id.tv_enter://确定
                // Only the first empty field gets a warning; the bank name field is not checked,
                // so it can be sent empty.
                if(et_card_name.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext,"请输入开户名称", FancyToast.WARNING,true);
                }else if (et_bank_num.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext,"请输入银行卡号", FancyToast.WARNING,true);
                }else if (et_bank_detailname.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext,"请输入开户支行名称", FancyToast.WARNING,true);
                }else{
                    requestData();
                }
                break;

            case R.id.tv_type_name:

                ChooseBankAccoutTypePop pop = new ChooseBankAccoutTypePop(mContext, 1, new ChooseBankAccoutTypePop.ChooseSelect() {
                    @Override
                    public void current(int position) {

                        // Position 1 is treated as personal; any other position is labelled as a
                        // company account.
                        tv_type_name.setText( position == 1 ? "个人":"公司账户");
                        et_card_name.setHint(position==1?"请输入姓名":"请输入公司名称");

                        account_type = position + "";
                        if (position == 1){
                            //获取姓名,存到文本中
                            String name = AppPrefer.getUserModel(mContext).getData().getUserinfo().getRealname();
                            if (name != null){
                                et_card_name.setText(name);
                            }
                        }else {

                            // Leaving the personal type clears the name, bank name and card
                            // number; clearing the card number leaves length 0, so the watcher
                            // requests no lookup.
                            et_card_name.setText("");
                            tv_bank_name.setText("");
                            et_bank_num.setText("");
                        }
                    }
                });

                pop.setIsAccoutName(1);
                pop.showAtLocation(v, Gravity.CENTER_HORIZONTAL|Gravity.CENTER,0,0);

                break;
        }
    }


    /**
     * The token comes from preferences, with an empty string if none is stored, and _apiname
     * selects the endpoint. Only the success handler is overridden: it shows a toast and closes
     * the screen.
     */
    public void requestData(){

        Map<String, String> map = new HashMap<>();

        map.put("_apiname", "user.user.addbank");
        map.put("mtoken",AppPrefer.getInstance(mContext).getString("mtoken",""));
        map.put("account_type", account_type);
        map.put("account_name", et_card_name.getText().toString());
        map.put("account_number", et_bank_num.getText().toString());
        map.put("bank_type_name", tv_bank_name.getText().toString());
        map.put("branch", et_bank_detailname.getText().toString());

        HttpRequest.post((Activity) mContext,"",map,new JsonResult(){
            @Override
            public void reqestSuccess(JSONObject object) {
                FancyToast.showToast(mContext,"添加成功", FancyToast.SUCCESS,true);
                finish();

            }
        });
    }

    //个人银行卡查询
    public void requestBankInfo(String account_number){

        Map<String, String> map = new HashMap<>();

        map.put("_apiname", "user.user.checkBankNumber");
        map.put("mtoken",AppPrefer.getInstance(mContext).getString("mtoken",""));
        map.put("account_number", account_number);

        HttpRequest.post((Activity) mContext,"",map,new JsonResult(){
            @Override
            public void reqestSuccess(JSONObject object) {
                // optString writes an empty string into the bank name field when the response has
                // no "data" value.
                tv_bank_name.setText(object.optString("data"));
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Fires on any edit that leaves exactly six characters while the type is personal: typing
        // the sixth digit sends one request, typing a seventh sends none, and deleting back to six
        // sends another.
        if (s.toString().length() == 6 && account_type.equals("1")){
            //通过配粗输入银行
            requestBankInfo(s.toString());
        }
    }
}
