/*
 * Loads an existing delivery address from the launching Intent into editable fields, lets the user
 * pick province/city/county from a three-level picker built from the "area.json" asset, and posts
 * either an update or a delete request. initView must run before setData, because setData writes
 * into the views that initView finds. The f_* fields are the shared state: they start from the
 * Intent extras, the picker overwrites f_city and f_areacode, and checkData refreshes the text
 * values just before changeAddress copies them all into the request. Each successful request shows
 * a toast and closes the screen.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.belvarix.wisdomlaw.entity.City;
import com.belvarix.wisdomlaw.entity.County;
import com.belvarix.wisdomlaw.entity.Province;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description :修改收货地址
 */

public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private EditText etPhone;
    private TextView address_area_tv;
    private EditText etAddressDetail;
    /**
     * Values sent on save. They start from the Intent extras and are later replaced by the picker
     * or by checkData.
     */
    private String f_addressId;
    private String f_receivename;
    private String f_mobile;
    private String f_city;
    private String f_areacode;
    private String f_address;
    /**
     * Looked up in setData rather than initView. Its checked state alone decides the "isdefault"
     * value on save.
     */
    CheckBox add_address_setderault;
    private String f_default;
    private Context context;


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Must be assigned before initView(), which builds the picker with this context.
        context = this;
        initView();
        setData();
    }

    private void setData() {

        // The area code comes from the "city_id" extra and the display text from "city". Both are
        // kept unless the picker replaces them.
        f_addressId = getIntent().getStringExtra("address_id");
        f_receivename = getIntent().getStringExtra("realname");
        f_mobile = getIntent().getStringExtra("mobile");
        f_city = getIntent().getStringExtra("city");
        f_address = getIntent().getStringExtra("address");
        f_areacode = getIntent().getStringExtra("city_id");
        f_default = getIntent().getStringExtra("default");
        add_address_setderault = (CheckBox) findViewById(R.id.add_address_setderault);

        etName.setText(f_receivename);
        etPhone.setText(f_mobile);
        address_area_tv.setText(f_city);
        etAddressDetail.setText(f_address);
        // Only the exact string "1" checks the box; any other value leaves it unchecked.
        if (f_default.equals("1")) {//1为默认
            add_address_setderault.setChecked(true);
        } else {
            add_address_setderault.setChecked(false);
        }
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.delete_address_layout).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);

        etName = (EditText) findViewById(R.id.et_address_name);
        etPhone = (EditText) findViewById(R.id.et_address_phone);
        findViewById(R.id.address_area_layout).setOnClickListener(this);
        address_area_tv = (TextView) findViewById(R.id.address_area_tv);
        etAddressDetail = (EditText) findViewById(R.id.add_address_detail);


        pvOptions = new OptionsPickerView(context);
        // listCounty is only set by dataInit, so the asset is parsed only while the picker data
        // has not been built yet.
        if (listCounty == null) {
            String jsonData = getFromAssets("area.json");// 地址的json文件名
            // getFromAssets returns "" when reading fails, and parsing and picker setup are
            // skipped in that case.
            if (jsonData.length() > 1) {
                listProvince = GsonUtils.fromJsonList(jsonData, new TypeToken<List<Province>>() {
                }.getType());
                dataInit((ArrayList<Province>) listProvince);
            }
        }


    }

    private OptionsPickerView pvOptions;
    private List<Province> listProvince;

    /**
     * Indexed [province][city][county], in the same order as listProvince, so picker indices map
     * straight into it.
     */
    private ArrayList<ArrayList<ArrayList<County>>> listCounty;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_address;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.delete_address_layout:
                //弹出删除提示框
                MessageDialog.show(
                        ModifyAddressActivity.this, null, "确认删除收货地址!", getString(R.string.confirm), getString(R.string.cancel)
                ).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        deleteAddress();
                        return false;
                    }
                });

                break;
            case R.id.save_tv:
                changeAddress();
                break;
            case R.id.address_area_layout:
                // Hides the soft keyboard before the picker is shown.
                ViewHelper.hideKeyboard(context, etName);
                pvOptions.show();
                break;
            default:
                break;
        }
    }


    /**
     * 修改收货地址接口
     */
    private void changeAddress() {
        // checkData first copies the current text fields into f_receivename, f_mobile and
        // f_address, so the map below sends the edited values.
        if (checkData()) {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("logisticid", f_addressId);
            mapParams.put("mobile", f_mobile);
            mapParams.put("realname", f_receivename + "");
            mapParams.put("city_id", f_areacode);
            mapParams.put("city", f_city);
            mapParams.put("address", f_address);
            // A checked box sends "1"; an unchecked box sends "-1".
            if (add_address_setderault.isChecked()) {
                mapParams.put("isdefault", "1");
            } else {
                mapParams.put("isdefault", "-1");
            }

            mapParams.put("_apiname", "user.logistics.updateCustomerLogistic");
            mapParams.put("mtoken", AppPrefer.getInstance(mContext)
                    .getString("mtoken", ""));

            // The screen closes only on success; on any other outcome the user stays on the form.
            HttpRequest.post(this, "", mapParams, new JsonResult() {
                @Override
                public void reqestSuccess(JSONObject response) {
                    FancyToast.showToast(mContext, "修改成功", FancyToast.SUCCESS, true);
                    finish();
                }
            });
        }
    }

    /**
     * 删除收货地址接口
     */
    private void deleteAddress() {
        // Deletion is identified only by the address id and the stored login token.
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.logistics.delCustomerLogistic");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("logisticid", f_addressId);

        HttpRequest.post(ModifyAddressActivity.this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                FancyToast.showToast(mContext, "删除成功", FancyToast.SUCCESS, true);
                finish();
            }
        });

    }

    /**
     * Builds parallel lists from the parsed tree: listCity[i] holds the cities of province i, and
     * listCounty[i][j] holds the counties of city j in province i. For example, a first province
     * with two cities of three counties each gives listCity.get(0).size() == 2 and
     * listCounty.get(0).get(1).size() == 3.
     */
    private void dataInit(final ArrayList<Province> list) {
        final ArrayList<ArrayList<City>> listCity = new ArrayList<>();
        listCounty = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ArrayList<City> cities = list.get(i).getArea();
            listCity.add(cities);
            ArrayList<ArrayList<County>> cityCounties = new ArrayList<>();
            for (int j = 0; j < cities.size(); j++) {
                ArrayList<County> counties = cities.get(j).getArea();
                cityCounties.add(counties);
            }
            listCounty.add(cityCounties);
        }
        pvOptions.setPicker(list, listCity, listCounty, true);
        pvOptions.setTitle("请选择");
        pvOptions.setCyclic(false, false, false);// 是否循环
        // The picker opens on the first province, city and county.
        pvOptions.setSelectOptions(0, 0, 0);// 初始默认值
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {// 选择回调
            @Override
            public void onOptionsSelect(int op1, int op2, int op3) {
                // The picker indices are resolved through the same lists. For op1=2, op2=0, op3=1,
                // f_city becomes "<province 2>/<its city 0>/<that city's county 1>", and
                // f_areacode becomes that county's id as a string. Any exception is only printed.
                try {
                    String province = list.get(op1).getName();
                    String city = listCity.get(op1).get(op2).getName();
                    String county = listCounty.get(op1).get(op2).get(op3).getName();
                    f_city = province + "/" + city + "/" + county;
                    address_area_tv.setText(f_city);
                    f_areacode = listCounty.get(op1).get(op2).get(op3).getId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reads the whole asset line by line and joins the lines without separators. Any read failure
     * returns "".
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //验证收货人信息是否适合法
    private boolean checkData() {

        // The text fields are copied into the fields even if validation fails afterwards.
        f_receivename = etName.getText().toString();
        f_mobile = etPhone.getText().toString();
        f_address = etAddressDetail.getText().toString();
        // Checks run in order: name, phone, area, then detail. The first empty value shows a
        // warning and stops. The area is only checked for being non-empty.
        if (f_receivename == null || f_receivename.equals("")) {
            FancyToast.showToast(mContext, "收货人不能为空", FancyToast.WARNING, true);
            return false;
        }
        if (f_mobile == null || f_mobile.equals("")) {
            FancyToast.showToast(mContext, "电话不能为空", FancyToast.WARNING, true);
            return false;
        }
        if (f_city == null || f_city.equals("")) {
            FancyToast.showToast(mContext, "请选择地区", FancyToast.WARNING, true);
            return false;
        }
        if (f_address == null || f_address.equals("")) {
            FancyToast.showToast(mContext, "详细地址不能为空", FancyToast.WARNING, true);
            return false;
        }
        return true;
    }


    /**
     * Both lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
