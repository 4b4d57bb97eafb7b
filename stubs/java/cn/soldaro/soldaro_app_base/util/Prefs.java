// Stand-in for the maker's base library (soldaro_app_base): static wrapper over one SharedPreferences file.
package cn.soldaro.soldaro_app_base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static final String NAME = "soldaro_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }
}
