/*
 * Identifies a JavaScript callback by the page URL and function name it belongs to, plus an
 * optional request code. The three-argument constructor and fromJson both normalize the two
 * strings and then call computeHash. computeHash derives the int hash used by equals and hashCode
 * and sets the valid flag, so changing pageUrl or functionName without recomputing would leave the
 * hash stale. toJson and fromJson round-trip the three strings through a JSONObject so items can
 * be stored and restored.
 */
package com.cy.cy.libs.adsbase.js.callback;

import com.cy.cy.libs.adsbase.AdsStrings;
import com.cy.cy.libs.core.crypto.HashUtils;
import com.cy.cy.libs.core.data.model.json.JsonStorable;
import com.cy.cy.libs.core.util.JsonUtils;
import com.cy.cy.libs.core.util.StringUtils;

import org.json.JSONObject;

public class JsCallbackItem implements JsonStorable {
    private String pageUrl;
    private String functionName;
    private int hash;
    private String requestCode;
    /**
     * Becomes true only when computeHash sees both a non-null page URL and a non-null function
     * name. The no-argument constructor leaves it false until fromJson runs.
     */
    private boolean valid;

    public JsCallbackItem() {
        valid = false;
    }

    public JsCallbackItem(String url, String function) {
        this(null, url, function);
    }

    public JsCallbackItem(String requestCodeValue, String url, String function) {
        valid = false;
        this.requestCode = requestCodeValue;
        setPageUrl(url);
        setFunctionName(function);
        computeHash();
    }

    private void setPageUrl(String url) {
        pageUrl = StringUtils.normalize(url);
    }

    private void setFunctionName(String function) {
        functionName = StringUtils.normalize(function);
    }

    /**
     * Appends whichever of the two normalized strings are present to a fixed seed, digests the
     * result and keeps that digest's String.hashCode. Two items with the same URL and function
     * therefore share one hash, whatever their request code.
     */
    private void computeHash() {
        String input = AdsStrings.callbackHashSeed();
        if (pageUrl != null) {
            input += pageUrl;
        }

        if (functionName != null) {
            input += functionName;
        }

        input = HashUtils.digest(input);
        hash = input.hashCode();
        valid = pageUrl != null && functionName != null;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getFunctionName() {
        return functionName;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Two distinct items count as equal when their hash values match; the request code is not
     * compared. A null argument, or one that is not a JsCallbackItem, yields false.
     */
    public boolean equals(Object other) {
        boolean result = false;
        if (other != null) {
            if (other == this) {
                result = true;
            } else if (other instanceof JsCallbackItem) {
                try {
                    result = ((JsCallbackItem) other).hash == hash;
                } catch (Throwable error) {
                    result = super.equals(other);
                }

            }
        }
        return result;
    }

    @Override
    public void fromJson(String rawData) {
        // When the raw text does not parse, JsonUtils.parse returns null and every field keeps its
        // previous value.
        JSONObject json = JsonUtils.parse(rawData);
        if (json != null) {
            requestCode = JsonUtils.optString(json, "", null);
            setPageUrl(JsonUtils.optString(json, "", null));
            setFunctionName(JsonUtils.optString(json, "", null));
            computeHash();
        }
    }

    public int hashCode() {
        return hash;
    }

    @Override
    public boolean isUsable() {
        return isValid();
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "", requestCode);
        JsonUtils.put(json, "", pageUrl);
        JsonUtils.put(json, "", functionName);
        return json.toString();
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("JsModel_CallBack_Item {\n");
        builder.append("  mRequestCode=\"").append(requestCode).append('"').append("\n");
        builder.append("  mReceiveCallBack_PageUrl=\"").append(pageUrl).append('"').append("\n");
        builder.append("  mCallBackFunctionName=\"").append(functionName).append('"').append("\n");
        builder.append("  mThisHashCode=").append(hash).append("\n");
        builder.append("").append(valid).append("\n");
        builder.append('}');
        return builder.toString();
    }
}
