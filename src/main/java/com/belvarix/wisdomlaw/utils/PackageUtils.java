/*
 * Tells whether a package is installed by asking PackageManager for its info.
 */
package com.belvarix.wisdomlaw.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用安装检查
 */
public class PackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; the returned info is not used.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
