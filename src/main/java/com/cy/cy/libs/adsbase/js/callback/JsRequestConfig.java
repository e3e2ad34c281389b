/*
 * Holds the per-request settings and collaborators for a JavaScript-driven request: URL, handler,
 * listener, payload, tracker, timeouts, index and a retry counter. The constructor fixes the two
 * timeouts and starts the state at 0. All other fields are filled through setters and read back
 * through getters, with isRunning interpreting the state number.
 */
package com.cy.cy.libs.adsbase.js.callback;

import com.cy.cy.libs.adsbase.AdsStrings;
import com.cy.cy.libs.adsbase.task.model.RequestPayload;

public class JsRequestConfig extends JsRequestBase {
    private int state;
    private com.cy.cy.libs.adsbase.stats.api.event.Tracker tracker;

    private String url;
    private com.cy.cy.libs.adsbase.js.base.api.JsHandler handler;
    private com.cy.cy.libs.adsbase.js.base.api.JsListener listener;
    private RequestPayload payload;
    /**
     * The constructor always overwrites this initial value, since the two-argument constructor is
     * the only one declared.
     */
    private int readTimeout = 100;
    private int connectTimeout = 0;
    /**
     * There is no setter for this field, so it stays 17 for every instance.
     */
    private int maxRetries = 17;
    private int index;
    private int retryCount = 0;
    public static final String value = AdsStrings.requestConfigValue();

    public void setState(int value) {
        state = value;
    }

    public void setTracker(com.cy.cy.libs.adsbase.stats.api.event.Tracker value) {
        tracker = value;
    }

    public void setPayload(RequestPayload updatedPayload) {
        payload = updatedPayload;
    }

    public void setListener(com.cy.cy.libs.adsbase.js.base.api.JsListener value) {
        listener = value;
    }

    public void setHandler(com.cy.cy.libs.adsbase.js.base.api.JsHandler value) {
        handler = value;
    }

    public void setUrl(String value) {
        url = value;
    }

    /**
     * Only states 1 through 4 count as running; 0, which the constructor sets, and any other
     * number do not.
     */
    public boolean isRunning() {
        return state == 2 || state == 1 || state == 4 || state == 3;
    }

    public String getUrl() {
        return url;
    }

    public void setRetryCount(int value) {
        retryCount = value;
    }

    public int getState() {
        return state;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public com.cy.cy.libs.adsbase.js.base.api.JsHandler getHandler() {
        return handler;
    }

    public com.cy.cy.libs.adsbase.js.base.api.JsListener getListener() {
        return listener;
    }

    public int getIndex() {
        return index;
    }

    public RequestPayload getPayload() {
        return payload;
    }

    public com.cy.cy.libs.adsbase.stats.api.event.Tracker getTracker() {
        return tracker;
    }

    public JsRequestConfig(int connectTimeout, int readTimeout) {
        state = 0;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

}
