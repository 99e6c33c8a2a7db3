/*
 * Opens a screen chosen by a numeric type code passed as a string, putting value into the Intent
 * under the key that screen reads. Codes 1, 2 and 5 carry value; codes 6 and 11 carry nothing.
 * value2 is not read. Any other code opens nothing, and failures are printed rather than thrown.
 */
package com.belvarix.wisdomlaw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvarix.wisdomlaw.main.LoginActivity;
import com.belvarix.wisdomlaw.main.MalOutsideCategoryActivity;
import com.belvarix.wisdomlaw.main.OrderDetailActivity;
import com.belvarix.wisdomlaw.main.ProductDetailActivity;
import com.belvarix.wisdomlaw.main.WebviewActivity;

public class EnterByTypeUtils {

    public static void enterType(Context activity, String type, String value, String value2) {
        try {
            Intent intent = new Intent();
            Class goal = null;
            // A null or non-numeric type makes parseInt throw NumberFormatException, which the
            // catch below absorbs, so nothing opens.
            switch (Integer.parseInt(type)){
                case 1://商品详情
                    intent.putExtra("productId", value);
                    goal = ProductDetailActivity.class;
                    break;
                case 2://图文详情
                    intent.putExtra("url",value);
                    goal = WebviewActivity.class;
                    break;
                case 5://订单详情
                    intent.putExtra("ORDER_NUM",value);
                    goal = OrderDetailActivity.class;
                    break;
                case 6://商品分类
                    goal = MalOutsideCategoryActivity.class;
                    break;
                case 11://登录页
                    goal = LoginActivity.class;
                    break;
            }

            // goal stays null for codes with no case, for example 3 or 7, and that skips the
            // launch.
            if(goal != null){
                // The context must really be an Activity. Otherwise the cast on the next line
                // throws ClassCastException, which is caught and printed.
                intent.setClass(activity, goal);
                ((Activity)activity).startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
