// Stand-in for the maker's base library (soldaro_app_base): screen size in pixels.
package cn.soldaro.soldaro_app_base.util;

import android.content.Context;

public class Windows {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
