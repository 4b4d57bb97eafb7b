// Stand-in for the maker's base library (soldaro_app_base): date formatting.
package cn.soldaro.soldaro_app_base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Dates {

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
