/*
 * Formats epoch milliseconds as local-time text in the default locale. A fresh SimpleDateFormat is
 * built on each call, so no formatter is shared.
 */
package com.jallaren.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JallaRenTimeTool {

    // pattern null means "yyyy-MM-dd HH:mm:ss".
    public static String timeStampToDate(long millis, String pattern) {
        // Example: pattern null and millis 0 in a UTC zone gives "1970-01-01 00:00:00".
        String p = pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern;
        return new SimpleDateFormat(p, Locale.getDefault()).format(new Date(millis));
    }
}
