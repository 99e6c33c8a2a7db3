/*
 * Collects name, phone, an area picked in CityPicker and a detail line, checks them, and posts
 * them to user.logistics.updateCustomerLogistic. The picked area lives in f_city and f_areacode,
 * which only the picker callback sets. On success it toasts and closes; a failure falls to
 * JsonResult's default toast and the loading dialog is dismissed in requestFinish.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.belvarix.wisdomlaw.widget.CityPicker;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新增收货地址: the same fields as ModifyAddressActivity, sent without a logisticid.
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private EditText etPhone;
    private TextView address_area_tv;
    private EditText etAddressDetail;
    private CheckBox add_address_setderault;
    private CityPicker cityPicker;
    /**
     * Stays null until the picker answers, which is how addAddress tells that no area was chosen;
     * for province "A", city "B", area "C" it becomes "A/B/C".
     */
    private String f_city;
    /**
     * The code string the picker reports as sqcodes, sent as city_id.
     */
    private String f_areacode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
        findViewById(R.id.address_area_layout).setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_address_name);
        etPhone = (EditText) findViewById(R.id.et_address_phone);
        address_area_tv = (TextView) findViewById(R.id.address_area_tv);
        etAddressDetail = (EditText) findViewById(R.id.add_address_detail);
        add_address_setderault = (CheckBox) findViewById(R.id.add_address_setderault);
        cityPicker = new CityPicker(this);
        cityPicker.setOnChangeCity(new CityPicker.OnChangeCity() {
            @Override
            public void callCityInfo(String provinceName, String cityName, String areaName, String sqcodes) {
                f_city = provinceName + "/" + cityName + "/" + areaName;
                f_areacode = sqcodes;
                address_area_tv.setText(f_city);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.address_area_layout:
                // The keyboard is hidden first so it does not cover the picker.
                ViewHelper.hideKeyboard(mContext, etName);
                cityPicker.showCityPicker();
                break;
            case R.id.save_tv:
                addAddress();
                break;
        }
    }

    private void addAddress() {
        String name = etName.getText().toString();
        String mobile = etPhone.getText().toString();
        String address = etAddressDetail.getText().toString();
        // Checks run in this order and only the first failing one shows a toast; the texts are not
        // trimmed, so a field of spaces passes.
        if (name.isEmpty()) {
            FancyToast.showToast(mContext, "收货人不能为空", FancyToast.WARNING, true);
        } else if (mobile.isEmpty()) {
            FancyToast.showToast(mContext, "电话不能为空", FancyToast.WARNING, true);
        } else if (f_city == null) {
            FancyToast.showToast(mContext, "请选择地区", FancyToast.WARNING, true);
        } else if (address.isEmpty()) {
            FancyToast.showToast(mContext, "详细地址不能为空", FancyToast.WARNING, true);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("_apiname", "user.logistics.updateCustomerLogistic");
            params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
            params.put("realname", name);
            params.put("mobile", mobile);
            params.put("city_id", f_areacode);
            params.put("city", f_city);
            params.put("address", address);
            // Checked sends "1", unchecked sends "-1".
            params.put("isdefault", add_address_setderault.isChecked() ? "1" : "-1");
            HttpRequest.post(this, "", params, new JsonResult() {
                @Override
                public void reqestSuccess(JSONObject response) {
                    FancyToast.showToast(mContext, "添加成功", FancyToast.SUCCESS, true);
                    finish();
                }
            });
        }
    }
}
