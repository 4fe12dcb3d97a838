package com.brisavio.common.baseUtils;

/**
 * Small string helpers.
 */
public class StringUtils {

    /** true for null, empty or blank text */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /** the text, or "" for null */
    public static String IsNoString(String text) {
        return text == null ? "" : text;
    }
}
