/*
 * Two null-tolerant string helpers: a blank test and a null-to-empty conversion.
 */
package com.brisavio.common.baseUtils;

/**
 * Small string helpers.
 */
public class StringUtils {

    /** Returns true for null, empty or blank text. */
    public static boolean isEmpty(CharSequence text) {
        // trim() drops spaces and control characters, so text of only blanks and newlines counts
        // as empty.
        return text == null || text.toString().trim().length() == 0;
    }

    /** Returns the text, or "" for null. */
    public static String IsNoString(String text) {
        return text == null ? "" : text;
    }
}
