/*
 * Builds a province, city and county picker from a JSON asset and reports the user's choice
 * through OnChangeCity. The constructor reads area.json, parses it with Gson into provinces, and
 * then flattens the nested area lists into parallel lists indexed by province and city position.
 * setShowType rebuilds the picker with either three columns or two, and showCityPicker displays
 * whichever picker was built last.
 */
package com.belvarix.wisdomlaw.widget;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.belvarix.wisdomlaw.entity.City;
import com.belvarix.wisdomlaw.entity.County;
import com.belvarix.wisdomlaw.entity.Province;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    private Context context;

    private OptionsPickerView pvOptions;
    private ArrayList<Province> listProvince;
    private ArrayList<ArrayList<City>> listCity;
    private ArrayList<ArrayList<ArrayList<County>>> listCounty;

    public OnChangeCity onChangeCity;

    public void setOnChangeCity(OnChangeCity onChangeCity) {
        this.onChangeCity = onChangeCity;
    }

    public CityPicker(Context context) {
        this.context = context;
        // listCounty is still null in a new instance, so this check always passes.
        if (listCounty == null) {
            String cityInfo = getFromAssets("area.json");
            // getFromAssets returns "" after a read error. In that case nothing is parsed, no
            // picker is built, and showCityPicker does nothing.
            if (cityInfo.length() > 1) {
                listProvince = (ArrayList) GsonUtils.fromJsonList(cityInfo, new TypeToken<List<Province>>() {
                }.getType());

                listCity = new ArrayList<>();
                listCounty = new ArrayList<>();
                // Example: if province 0 has cities A and B, then listCity[0] = [A, B] and
                // listCounty[0] = [areas of A, areas of B]. The selection (0, 1, 2) therefore
                // means the third county of B.
                for (int i = 0; i < listProvince.size(); i++) {
                    //遍历省份
                    ArrayList<City> area = listProvince.get(i).getArea();
                    listCity.add(area);

                    ArrayList<ArrayList<County>> lc = new ArrayList<>();
                    for (int j = 0; j < area.size(); j++) {
                        //遍历城市
                        lc.add(area.get(j).getArea());
                    }
                    listCounty.add(lc);
                }
                setDate1();
            }
        }
    }

    /**
     * Each call builds a fresh OptionsPickerView that replaces the previous one. Type 1 gives
     * three columns, and every other value gives two.
     */
    public void setShowType(int type) {
//        1:省市区
//        2：省市 其他
        if (type == 1) {
            setDate1();
        } else {
            setDate2();
        }
    }

    private void setDate1() {
        pvOptions = new OptionsPickerView<>(context);

        pvOptions.setPicker(listProvince, listCity, listCounty, true);
        pvOptions.setTitle("请选择");
        pvOptions.setCyclic(false, false, false);
        pvOptions.setSelectOptions(0, 0, 0);

        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Any exception, such as an index past the end of a list, is printed and the
                // callback is skipped.
                try {
                    String provinceName = listProvince.get(options1).getName();
                    String cityName = listCity.get(options1).get(option2).getName();
                    String areaName = listCounty.get(options1).get(option2).get(options3).getName();
                    int areaId = listCounty.get(options1).get(option2).get(options3).getId();

                    if (onChangeCity != null) {
                        // In three-level mode the last argument carries the county id. The
                        // two-level branch below passes the city id there instead, with an empty
                        // area name.
                        onChangeCity.callCityInfo(provinceName, cityName, areaName, String.valueOf(areaId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setDate2() {
        pvOptions = new OptionsPickerView<>(context);

        pvOptions.setPicker(listProvince, listCity, true);
        pvOptions.setTitle("请选择");
        pvOptions.setCyclic(false, false, false);
        pvOptions.setSelectOptions(0, 0);

        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                try {
                    String provinceName = listProvince.get(options1).getName();
                    String cityName = listCity.get(options1).get(option2).getName();
                    int cityId = listCity.get(options1).get(option2).getId();

                    if (onChangeCity != null) {
                        onChangeCity.callCityInfo(provinceName, cityName, "", String.valueOf(cityId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The asset is read line by line and the lines are joined without separators. Any exception
     * leads to the empty-string return below.
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            bufReader.close();
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * This does nothing if the constructor found no usable asset data.
     */
    public void showCityPicker() {
        if (pvOptions != null)
            pvOptions.show();
    }

    public interface OnChangeCity {
        void callCityInfo(String provinceName, String cityName, String areaName, String sqcodes);
    }
}
