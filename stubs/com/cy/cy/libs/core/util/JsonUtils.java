// Stand-in for the Youmi ad SDK's JsonUtils: JSONObject reads and writes that do not throw.
package com.cy.cy.libs.core.util;

import org.json.JSONObject;

public class JsonUtils {

    /** null when text is not a JSON object. */
    public static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : defaultValue;
    }

    public static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }
}
