// Stand-in for the maker's base library (soldaro_app_base): app facts from the PackageManager.
package cn.soldaro.soldaro_app_base.util;

import android.content.Context;

public class Apps {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
