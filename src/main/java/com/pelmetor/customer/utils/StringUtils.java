/*
 * Null-safe text checks used by the forms and the dialog builder.
 */
package com.pelmetor.customer.utils;

public class StringUtils {

    /**
     * Refuses null, blank and the text "null", which SharedPreferenceHelper stores for a null
     * field.
     */
    public static boolean isValid(String text) {
        return isNotBlank(text) && !text.trim().equalsIgnoreCase("null");
    }

    public static boolean isNotBlank(String text) {
        // Whitespace-only text counts as blank: "  " gives false.
        return text != null && text.trim().length() > 0;
    }
}
