/*
 * Lets the user apply as a partner by choosing a partner type and a region, then posting the
 * choice to the server. A bottom menu picks the type: its position indexes the label list menus
 * and the role-code list roles. The role code is stored in tv_text1's tag and also sets the
 * CityPicker show type, 1 for code "8" and 2 otherwise. The city picker fills tv_text2 with a
 * slash-joined region path and stores areaId in its tag. requestData reads both tags and the
 * region text.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.widget.CityPicker;
import com.belvarix.wisdomlaw.widget.ListBottomMenuPop;
import com.gyf.immersionbar.ImmersionBar;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//申请合伙人
public class ApplyPartnerActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private TextView tv_text1, tv_text2;
    /**
     * menus and roles are parallel lists, so index i gives both the label and the role code; they
     * must keep the same order and length.
     */
    private List<String> menus,roles;
    private ListBottomMenuPop pop;
    private CityPicker cityPicker;

    protected int getLayoutId() {
        return R.layout.activity_apply_partner;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);
        tv_text1 = find(R.id.tv_text1);
        // The default tag "8" matches the first menu entry, so role "8" is sent if the user never
        // opens the type menu.
        tv_text1.setTag("8");
        tv_text2 = find(R.id.tv_text2);

        tv_text1.setOnClickListener(this);
        tv_text2.setOnClickListener(this);

        menus = new ArrayList<>();
        menus.add("区县合伙人");
        menus.add("市级合伙人");

        roles = new ArrayList<>();
        roles.add("8");
        roles.add("9");

        pop = new ListBottomMenuPop(mContext, "合伙人类型", new ListBottomMenuPop.OnSelect() {
            @Override
            public void getChoose(int position) {
                tv_text1.setText(menus.get(position));
                tv_text1.setTag(roles.get(position));

                if (roles.get(position).equals("8")){
                    // cityPicker is assigned after this callback is created, but the callback runs
                    // only after the user picks from the menu, and by then the field is set.
                    cityPicker.setShowType(1);
                }else {
                    cityPicker.setShowType(2);
                }
            }
        });
        pop.setListMenu(menus);
        cityPicker = new CityPicker(mContext);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_back://返回
                finish();
                break;

            case R.id.btn_submit://提交

                // Compares against the placeholder text "请选择"; once the picker has written a
                // region path, the text differs and submission goes ahead.
                if (tv_text2.getText().toString().equals("请选择")){
                    FancyToast.showToast(mContext,"请选择代理地区", FancyToast.WARNING,true);
                }else {
                    requestData();
                }
                break;

                case R.id.tv_text1:
                    pop.showAtLocation(v, Gravity.CENTER,0,0);
                    break;
                case R.id.tv_text2:
                    cityPicker.showCityPicker();
                    // The listener is attached each time the region field is tapped, right after
                    // the picker is shown; the callback writes the result.
                    cityPicker.setOnChangeCity(new CityPicker.OnChangeCity() {
                        @Override
                        public void callCityInfo(String province,String city,String area,String areaId) {

                            String areaStr = "";
                            // An empty area drops the third segment: province P, city C and area
                            // "" give "P/C", while area A gives "P/C/A".
                            if (area.isEmpty()){
                               areaStr = "";
                            }else {
                                areaStr = "/"+ area;
                            }

                            tv_text2.setText(province+"/"+city+areaStr);
                            // This tag is sent later as area_code.
                            tv_text2.setTag(areaId);

                        }
                    });
                    break;
        }
    }

    public void requestData() {

        Map<String, String> map = new HashMap<>();

        map.put("_apiname", "user.index.applyenter");
        map.put("mtoken",AppPrefer.getInstance(mContext).getString("mtoken",""));
        // role and area_code come from the view tags, not the displayed text; role is the code
        // from the roles list.
        map.put("role",tv_text1.getTag().toString());
        map.put("area",tv_text2.getText().toString());
        map.put("area_code",tv_text2.getTag().toString());

        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject object) {

                FancyToast.showToast(mContext,"提交成功", FancyToast.SUCCESS,true);
                finish();

            }

            // The failure and finish overrides only call the base handlers and add no handling of
            // their own.
            @Override
            public void requestFailure(int errorCode, String reqesultResult) {
                super.requestFailure(errorCode, reqesultResult);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
