/*
 * Treats null or zero length as empty; a string of spaces is not empty.
 */
package com.soldaro.treasureguest2.uicomponent.timeselector.Utils;

public class TextUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
