// Stand-in for the Youmi ad SDK's StringUtils.
package com.cy.cy.libs.core.util;

public class StringUtils {

    /** Trimmed text, or null for null or blank text. */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        return text.length() == 0 ? null : text;
    }

    public static boolean isAnyEmpty(String[] texts) {
        for (String text : texts) {
            if (text == null || text.length() == 0) {
                return true;
            }
        }
        return false;
    }
}
