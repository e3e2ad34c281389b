// Stand-in for the Youmi ad SDK's JsRequestBase: the base of JsRequestConfig.
package com.cy.cy.libs.adsbase.js.callback;

public class JsRequestBase {
}
