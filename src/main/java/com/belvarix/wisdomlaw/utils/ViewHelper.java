/*
 * Screen-size helpers: dp-to-pixel conversion, the real display size, hiding the soft keyboard,
 * and sizing a view as a fraction of the screen width.
 */
package com.belvarix.wisdomlaw.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * 视图工具
 */
public class ViewHelper {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75 is
        // 27.5 + 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕的实际宽高
     */
    public static Point getWindowRealize(Activity activity) {
        Point point = new Point();
        // getRealSize includes system decoration such as the navigation bar, which getSize leaves
        // out.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the given view, so that view must be attached to a window
        // for the call to act.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 高度设为屏幕宽度乘以比例
     */
    public static void setHeight(Context context, View view, float scale) {
        // Needs existing layout params, so the view must already have them from a parent or from
        // code.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The height follows the screen width, e.g. a 1080 px width with scale 0.5 gives 540 px,
        // which keeps the same ratio on every screen.
        params.height = (int) (context.getResources().getDisplayMetrics().widthPixels * scale);
        view.setLayoutParams(params);
    }

    /**
     * 宽度设为屏幕宽度乘以比例
     */
    public static void setWidth(Context context, View view, float scale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The cast truncates, e.g. 1080 px times 0.33 is 356.4, which gives 356.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * scale);
        view.setLayoutParams(params);
    }
}
